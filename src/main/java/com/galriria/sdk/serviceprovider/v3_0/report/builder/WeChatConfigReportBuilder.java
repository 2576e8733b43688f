/*
 * Builds the encrypted request that submits configuration info for an existing report. It holds
 * config type, info, app type and the id of the earlier report request. encryptBuild adds an MD5
 * hmac keyed by the merchant's HMAC key, while bothEncryptBuild adds an encryptSHA hash. A
 * non-blank partnerId makes either build use the wrap that takes both ids; without one, they fall
 * back to encryptWrap or the single-id bothEncryptWrap.
 */
package com.galriria.sdk.serviceprovider.v3_0.report.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能：微信接口配置信息申请提交请求构建类
 */
public class WeChatConfigReportBuilder extends BuilderSupport {
    private String partnerId;
    private String merchantId;
    private String reportRequestId;
    private String requestId;
    private String configType;
    private String configInfo;
    private String appType;

    /**
     * The constructor's merchantId is used both to look up the HMAC key and in each CipherWrapper
     * call.
     */
    public WeChatConfigReportBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * 二次进件必选回调
     *
     * @return
     */
    protected String orderGenerateHmac() {
        // Wraps super's string in an MD5 signature keyed per merchant. Only encryptBuild uses it.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 生成请求参数
     *
     * @return 一次进件
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        // isNotBlank means null or whitespace-only values take the single-merchant path. A set
        // partnerId takes bothEncryptWrap even in the first-pass build.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * 生成请求参数
     *
     * @return 二次进件
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Stores the SHA hash bytes, not a string, as hmac. Checked failures from hashing are
            // rethrown unchecked as UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        // With no partner, the single-id bothEncryptWrap is used here, whereas encryptBuild uses
        // encryptWrap.
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 二次进件必选回调
     *
     * @return
     * @throws Exception
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Uses the base string directly, so the MD5 signing in orderGenerateHmac above plays no
        // part in this hash.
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

    public WeChatConfigReportBuilder setAppType(String appType) {
        this.appType = appType;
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

    public String getAppType() {
        return appType;
    }
}
