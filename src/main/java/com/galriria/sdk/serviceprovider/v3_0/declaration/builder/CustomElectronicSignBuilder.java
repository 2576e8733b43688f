/*
 * Builds a custom electronic-sign request for a merchant fixed at construction, with fluent
 * setters that return the builder so calls can be chained. Either build method takes the
 * superclass's assembled JSON, adds an "hmac" entry and wraps the result through CipherWrapper.
 * encryptBuild uses an MD5 signature keyed by the merchant's configured HMAC key, and
 * bothEncryptBuild uses the bytes from RSAUtils.encryptSHA over the superclass's order HMAC
 * string. A non-blank partnerId switches either path to the partner-aware bothEncryptWrap.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class CustomElectronicSignBuilder  extends BuilderSupport {

    private String partnerId;
    private String merchantId;
    private String requestId;
    private String templateName;
    private String notifyUrl;


    /**
     * The merchant id given here decides which HMAC key and which wrap are used, unless
     * setMerchantId replaces it before building.
     */
    public CustomElectronicSignBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * The signature is computed after assembleBuild and before wrapping, so a setter called later
     * has no effect on a payload already returned.
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        if(StringUtils.isNotBlank(this.partnerId)){
            return CipherWrapper.bothEncryptWrap(merchantId,partnerId,json);
        }
        return CipherWrapper.encryptWrap(merchantId,json);
    }

    /**
     * Encoding or signing failures are rethrown unchecked as UnknownException, so callers need no
     * throws clause.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if(StringUtils.isNotBlank(this.partnerId)){
            return CipherWrapper.bothEncryptWrap(merchantId,partnerId,json);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * Reads the unsigned superclass string, not the MD5 override, and encodes it as UTF-8 before
     * RSAUtils.encryptSHA.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public CustomElectronicSignBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public CustomElectronicSignBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public CustomElectronicSignBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public CustomElectronicSignBuilder setTemplateName(String templateName) {
        this.templateName = templateName;
        return this;
    }

    public CustomElectronicSignBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }
}
