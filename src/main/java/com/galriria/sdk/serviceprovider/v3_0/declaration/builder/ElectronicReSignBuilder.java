/*
 * Builds an electronic re-sign request in two styles. build() writes only the non-blank ids and
 * the notify URL into the superclass's JSON for the merchant, then signs their plain
 * concatenation. encryptBuild and bothEncryptBuild instead sign the superclass's order HMAC string
 * and wrap the payload through CipherWrapper using the merchant id alone. The setters turn blank
 * input into null, so to build() an unset field and a blank one look the same.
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

public class ElectronicReSignBuilder extends BuilderSupport {


    private String merchantId;
    private String subMerchantId;
    private String requestId;
    private String eSignNotifyUrl;

    /**
     * Unlike setMerchantId, the constructor stores the id as given, without turning a blank value
     * into null.
     */
    public ElectronicReSignBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public ElectronicReSignBuilder setMerchantId(String merchantId) {
        this.merchantId = StringUtils.isBlank(merchantId) ? null : merchantId;
        return this;
    }

    public ElectronicReSignBuilder setSubMerchantId(String subMerchantId) {
        this.subMerchantId = StringUtils.isBlank(subMerchantId) ? null : subMerchantId;
        return this;
    }

    public ElectronicReSignBuilder setRequestId(String requestId) {
        this.requestId = StringUtils.isBlank(requestId) ? null : requestId;
        return this;
    }

    public ElectronicReSignBuilder seteSignNotifyUrl(String eSignNotifyUrl) {
        this.eSignNotifyUrl = StringUtils.isBlank(eSignNotifyUrl) ? null : eSignNotifyUrl;
        return this;
    }

    /**
     * Each optional field is added only when non-blank, so absent values are left out of the JSON
     * rather than written as empty strings.
     */
    public JSONObject build(){
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(this.merchantId)) {
            json.put("merchantId", this.merchantId);
        }
        if (StringUtils.isNotBlank(this.subMerchantId)) {
            json.put("subMerchantId", this.subMerchantId);
        }
        if (StringUtils.isNotBlank(this.requestId)) {
            json.put("requestId", this.requestId);
        }
        if (StringUtils.isNotBlank(this.eSignNotifyUrl)) {
            json.put("eSignNotifyUrl", this.eSignNotifyUrl);
        }
        json.put("hmac", generateHmac());
        return json;
    }
    
    /**
     * Concatenates merchantId, subMerchantId, requestId and eSignNotifyUrl in that fixed order,
     * with null treated as empty, and then signs the result. For example, merchantId "M1",
     * subMerchantId null, requestId "R9" and no URL give the signed source "M1R9", so reordering
     * the appends changes every signature.
     */
    private String generateHmac() {
    	StringBuilder hmacSource = new StringBuilder();
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(subMerchantId))
                .append(StringUtils.defaultString(requestId))
                .append(StringUtils.defaultString(eSignNotifyUrl));
        
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }
    
    /**
     * Ignores the fields build() writes and the concatenated HMAC, relying on the superclass's
     * assembled JSON and its order HMAC string instead.
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }


    /**
     * Unlike encryptBuild, the hmac value here is the byte result of RSAUtils.encryptSHA, and any
     * failure is rethrown as UnknownException.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }


}
