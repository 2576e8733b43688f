/*
 * Builds an encrypted request to validate a wallet's payment password, carrying the auth type,
 * notify URL and timeout. A build method gets the JSON from the superclass assembleBuild and adds
 * an "hmac" entry. encryptBuild uses an MD5 signature under the merchant's configured HMAC key
 * with encryptWrap. bothEncryptBuild uses SHA bytes from RSAUtils with bothEncryptWrap. Unlike the
 * other builders here, this class is not final, so a subclass can override orderGenerateHmac and
 * change what encryptBuild signs.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public class PayPasswordValidateBuilder extends BuilderSupport {
    private String merchantId;
    private String requestId;
    private String walletId;
    private String notifyUrl;
    /**
     * Auth type is held as a raw string, and this class checks nothing about its value.
     */
    private String authType;
    private String timeout;

    public PayPasswordValidateBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public PayPasswordValidateBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public PayPasswordValidateBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public PayPasswordValidateBuilder setWalletId(String walletId) {
        this.walletId = walletId;
        return this;
    }

    public PayPasswordValidateBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public PayPasswordValidateBuilder setAuthType(String authType) {
        this.authType = authType;
        return this;
    }

    /**
     * Returns void, so it cannot be chained like the other setters. It must be called as a
     * separate statement before building.
     */
    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // Signing happens here, after the setters, so the fields set beforehand are what gets
        // signed.
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * Because the class is not final, this MD5 step can be replaced by a subclass.
     * bothOrderGenerateHmac is unaffected, because it calls super directly.
     */
    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Exceptions from encoding or hashing are rethrown as the unchecked UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * Hashes the UTF-8 bytes of the superclass string, not the MD5 value above.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
