/*
 * Builds a configuration-change request and returns it as a wrapped JSON payload for a merchant,
 * optionally on behalf of a partner. encryptBuild signs the superclass's order HMAC string with
 * MD5 under the merchant's configured key, while bothEncryptBuild stores the bytes from
 * RSAUtils.encryptSHA instead. Each puts its signature under "hmac" and then picks a CipherWrapper
 * call by whether partnerId is blank. There is no constructor, so merchantId stays null until
 * setMerchantId is called, and it must be set before either build method because it selects both
 * the HMAC key and the wrap.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.ConfigInfo;

import org.apache.commons.lang3.StringUtils;

public class ConfigChangeBuilder extends BuilderSupport {

    private String partnerId;
    private String merchantId;
    private String requestId;
    private String notifyUrl;
    private String configType;
    private ConfigInfo configInfo;


    /**
     * Wraps the superclass string rather than replacing it, so the signed content stays whatever
     * the superclass assembles.
     */
    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        // A null or blank partnerId, such as "" or "  ", falls through to the merchant-only
        // encryptWrap.
        if(StringUtils.isNotBlank(this.partnerId)){
            return CipherWrapper.bothEncryptWrap(merchantId,partnerId,json);
        }
        return CipherWrapper.encryptWrap(merchantId,json);
    }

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
     * getBytes with a named charset declares a checked exception, which is why this method has a
     * throws clause that bothEncryptBuild converts to UnknownException.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }
}
