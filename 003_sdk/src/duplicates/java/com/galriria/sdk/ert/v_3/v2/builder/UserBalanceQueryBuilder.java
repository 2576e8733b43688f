/*
 * Builds a user balance query in the fully wrapped form. The BuilderSupport common parameters get
 * an RSAUtils.encryptSHA digest as hmac, and the result is passed to CipherWrapper.bothEncryptWrap
 * for merchantId.
 */
package com.galriria.sdk.ert.v_3.v2.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

/**
 * 用户余额查询
 */
public final class UserBalanceQueryBuilder extends BuilderSupport {

    /**
     * 商户号
     */
    private String merchantId;

    /**
     * 用户号
     */
    private String userId;

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * There is no constructor taking merchantId, so this setter is the only way to set the value
     * that bothEncryptBuild passes to CipherWrapper.
     */
    public UserBalanceQueryBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public UserBalanceQueryBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            // Checked exceptions from the encoding or digest step are rethrown as the unchecked
            // UnknownException.
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }


    /**
     * 公共参数生成HMAC
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Digests the unsigned super string, not the MD5-signed result of the override below.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    /**
     * 公共参数生成HMAC
     */
    @Override
    protected String orderGenerateHmac(){
        // MD5-signs the common-parameter string with the key looked up for merchantId, which is
        // set only through setMerchantId.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }
}
