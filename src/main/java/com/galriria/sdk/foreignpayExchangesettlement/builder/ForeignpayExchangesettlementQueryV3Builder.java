/*
 * Builds the foreign exchange settlement order query: the parent assembles its fields into JSON,
 * an hmac entry is added, and CipherWrapper wraps the result under merchantId.
 */
package com.galriria.sdk.foreignpayExchangesettlement.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * 境外收款结汇订单查询
 */
public class ForeignpayExchangesettlementQueryV3Builder extends BuilderSupport {

    private String merchantId; // 商户ID
    private String requestId; // 请求号

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        // Any failure in computing the hmac, including the checked encoding exception, is rethrown
        // as UnknownException, so callers handle no checked exception.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // The parent's order string is turned into UTF-8 bytes before RSAUtils.encryptSHA receives
        // them.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

}
