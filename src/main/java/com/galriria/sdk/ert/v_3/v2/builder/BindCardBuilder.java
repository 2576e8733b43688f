/*
 * Collects card-binding fields for one merchant, with chainable setters, and produces signed
 * requests through BuilderSupport. The merchant id from the constructor or setMerchantId is read
 * at call time. It picks the HMAC key in orderGenerateHmac and is passed to
 * CipherWrapper.bothEncryptWrap in bothEncryptBuild.
 */
package com.galriria.sdk.ert.v_3.v2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public final class BindCardBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    private String bankCardNumber;
    private String idCardNumber;
    private String phoneNumber;
    private String bankCode;
    private String name;
    private String userId;
    private String bankCardType;
    private String redirectUrl;
    private String callbackUrl;
    private String notifyUrl;


    public BindCardBuilder setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
        return this;
    }

    public BindCardBuilder setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
        return this;
    }

    public BindCardBuilder setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public BindCardBuilder setBankCode(String bankCode) {
        this.bankCode = bankCode;
        return this;
    }

    public BindCardBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public BindCardBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public BindCardBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public BindCardBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public BindCardBuilder setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
        return this;
    }

    public BindCardBuilder setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public BindCardBuilder setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

    public BindCardBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public BindCardBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Takes the base class's signing string unchanged and MD5-signs it with the key
     * ConfigurationUtils returns for the current merchant id.
     */
    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    /**
     * 组装请求，并同时进行框架商户加密和签名，返回请求参数
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // The signature is added after the fields are assembled and before wrapping, so the
            // wrapped payload carries it. Any failure while hashing, including the UTF-8 encoding
            // step, is rethrown as an unchecked UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * Calls super.orderGenerateHmac, not this class's override, so the SHA digest covers the raw
     * field string rather than the MD5 signature. The bytes go into "hmac" as they are.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
