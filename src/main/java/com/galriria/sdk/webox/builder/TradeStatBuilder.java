/*
 * Builds the request for weekly, monthly or quarterly recharge and withdrawal statistics and
 * red-packet trade statistics. Base fields from assembleBuild get an "hmac" entry, then
 * CipherWrapper.bothEncryptWrap wraps them for the constructor's merchant.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * 充值提现统计(周/月/季)及红包交易统计
 */
public class TradeStatBuilder extends BuilderSupport {
    private String merchantId;

    public TradeStatBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Added before wrapping. Checked failures are rethrown as UnknownException, so
            // bothEncryptBuild has no throws clause.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Returns RSAUtils.encryptSHA over the UTF-8 bytes of orderGenerateHmac().
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
