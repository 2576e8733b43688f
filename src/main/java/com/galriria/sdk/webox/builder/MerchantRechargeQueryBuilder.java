/*
 * Builds an encrypted query request for a merchant's recharge, in two output forms. The caller
 * sets ids through the setters and then calls one build method. encryptBuild adds an MD5 signature
 * made with the merchant's configured HMAC key and wraps the JSON with the merchant's cipher.
 * bothEncryptBuild adds an SHA value from RSAUtils and wraps with both the merchant id and the
 * partner id. merchantId is read only at build time, so calling setMerchantId later changes which
 * key is used.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public final class MerchantRechargeQueryBuilder extends BuilderSupport {
    private String merchantId;
    private String partnerId;
    private String requestId;
    private String walletId;

    public MerchantRechargeQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public MerchantRechargeQueryBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained. partnerId is passed only to
     * bothEncryptWrap.
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public MerchantRechargeQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public MerchantRechargeQueryBuilder setWalletId(String walletId) {
        this.walletId = walletId;
        return this;
    }

    @Deprecated
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * Turns the superclass string into its MD5 signature. The key is looked up through
     * ConfigurationUtils by the current merchantId.
     */
    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Any exception from the SHA step, checked or not, is rethrown as UnknownException, so
            // this method declares none.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
    }

    /**
     * Calls super.orderGenerateHmac directly, so the input is the superclass string, not the MD5
     * output of the override above.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
