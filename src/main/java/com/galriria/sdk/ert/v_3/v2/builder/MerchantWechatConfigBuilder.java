/*
 * Builds a WeChat configuration request for an onboarded merchant. Chained setters fill the
 * fields, and bothEncryptBuild then attaches a SHA-based hash of BuilderSupport's signing string
 * and wraps the JSON with CipherWrapper. Only merchantId is read by this class's methods: it
 * selects the HMAC key and identifies the sender to the wrapper.
 */
package com.galriria.sdk.ert.v_3.v2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/** 
 * 描述：微信入网配置
 */
public final class MerchantWechatConfigBuilder extends BuilderSupport {
    
    private String merchantId;//请求方商户号
    private String bankMerchantId;//入网商户编号
    private String reportType;//报备类型
    private String merchantCode;//微信报备商户号
    private String configType;//配置类型
    private String configInfo;//配置信息
    private String notifyUrl;//通知地址

    public MerchantWechatConfigBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public MerchantWechatConfigBuilder setBankMerchantId(String bankMerchantId) {
        this.bankMerchantId = bankMerchantId;
        return this;
    }

    public MerchantWechatConfigBuilder setReportType(String reportType) {
        this.reportType = reportType;
        return this;
    }

    public MerchantWechatConfigBuilder setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
        return this;
    }

    public MerchantWechatConfigBuilder setConfigType(String configType) {
        this.configType = configType;
        return this;
    }

    public MerchantWechatConfigBuilder setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
        return this;
    }

    public MerchantWechatConfigBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    /**
     * Applies MD5 keyed by merchantId to the parent's signing string. Nothing in this class calls
     * it.
     */
    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(),
                ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * The hash is placed under "hmac" as raw bytes before the object is wrapped. Any failure while
     * hashing surfaces as UnknownException.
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

    /**
     * Hashes the parent's signing string directly, so the keyed MD5 above never applies on the
     * bothEncryptBuild path.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
