/*
 * Builds an encrypted query for a refund, keyed by merchant id and request id. encryptBuild adds
 * an MD5 "hmac" signed with the merchant's configured HMAC key and wraps through encryptWrap.
 * bothEncryptBuild adds the SHA bytes from RSAUtils and wraps through bothEncryptWrap. Both start
 * from the superclass assembleBuild JSON, and both read merchantId only when called.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public final class OnlinePayRefundQueryBuilder extends BuilderSupport {
    private String merchantId;
    private String requestId;

    public OnlinePayRefundQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public OnlinePayRefundQueryBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public OnlinePayRefundQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // The hmac is put after assembly, so it sits inside the payload that encryptWrap receives.
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * Turns the superclass string into an MD5 signature using the HMAC key ConfigurationUtils
     * returns for merchantId.
     */
    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Any exception thrown while building the SHA value becomes UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * Hashes the superclass string, not this class's MD5 result, because super bypasses the
     * override. The charset-name overload of getBytes is why throws Exception is declared.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
