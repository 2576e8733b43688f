/*
 * Carries a WeChat configuration report: a config type and config info tied to an earlier report
 * through reportRequestId. Its setters return this for chaining. The build methods add an "hmac"
 * entry to the BuilderSupport.assembleBuild map and pass the map to CipherWrapper under
 * merchantId, adding partnerId when it is not blank.
 */
package com.galriria.sdk.serviceprovider.v3_0.report.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class WeChatConfigReportBuilder extends BuilderSupport {

    private String partnerId;
    private String merchantId;
    /**
     * Kept apart from requestId, which is this request's own id; the setter stores it unchanged.
     */
    private String reportRequestId;
    private String requestId;
    private String configType;
    private String configInfo;

    public WeChatConfigReportBuilder(String merchantId){
        this.merchantId = merchantId;
    }

    @Override
    protected String orderGenerateHmac(){
        // Signs with the HMAC key for whatever merchantId holds when this runs.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * A blank partnerId such as "" sends the map to encryptWrap(merchantId, json); otherwise
     * bothEncryptWrap also receives the partnerId.
     */
    public JSONObject encryptBuild(){
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());

        if(StringUtils.isNotBlank(this.partnerId)){
            return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
        }

        return CipherWrapper.encryptWrap(this.merchantId, json);
    }

    public JSONObject bothEncryptBuild(){
        JSONObject json = super.assembleBuild();
        try{
            // The entry is a byte array from the SHA step; checked failures are rethrown as
            // UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        }catch(Exception e){
            throw new UnknownException(e);
        }

        if(StringUtils.isNotBlank(this.partnerId)){
            return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
        }

        return CipherWrapper.bothEncryptWrap(this.merchantId, json);
    }

    /**
     * Digests the superclass string directly, so the MD5 override and merchant key play no part
     * here.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    public WeChatConfigReportBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public WeChatConfigReportBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public WeChatConfigReportBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public WeChatConfigReportBuilder setConfigType(String configType) {
        this.configType = configType;
        return this;
    }

    public WeChatConfigReportBuilder setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
        return this;
    }

    public WeChatConfigReportBuilder setReportRequestId(String reportRequestId) {
        this.reportRequestId = reportRequestId;
        return this;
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

    public String getConfigType() {
        return configType;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public String getReportRequestId() {
        return reportRequestId;
    }
}
