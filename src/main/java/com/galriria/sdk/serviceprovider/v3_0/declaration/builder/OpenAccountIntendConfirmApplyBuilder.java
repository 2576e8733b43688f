/*
 * Builds the request that applies for open-account intent confirmation. It carries identity fields
 * (name, mobile, ID number), store details, an expiry, a notify address and a channel type. The
 * setters return this, so the fields can be set in one chain after the constructor supplies
 * merchantId. encryptBuild adds an MD5 "hmac" keyed by the merchant's hmac key. bothEncryptBuild
 * adds an RSAUtils.encryptSHA digest of the parent's signing string. In both methods a non-blank
 * partnerId switches the wrap to bothEncryptWrap with both ids.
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

/**
 * Setters return the builder and getters are plain reads, so the wrap chosen at build time depends
 * only on the final values of merchantId and partnerId.
 */
public class OpenAccountIntendConfirmApplyBuilder extends BuilderSupport {
    /** 服务商商户号 **/
    private String partnerId;
    /** 商户号 **/
    private String merchantId;
    /** 请求号 **/
    private String requestId;
    /** 报备请求号**/
    private String reportRequestId;
    /** 申请过期时间 **/
    private String applyTimeout;
    /** 通知地址 **/
    private String notifyUrl;
    /** 真实姓名 **/
    private String name;
    /** 手机号 **/
    private String mobile;
    /** 身份证号 **/
    private String idCardNumber;
    /** 微商户业务类型 **/
    private String microBizType;
    /** 商户门店名称 **/
    private String storeName;
    /** 门头照 **/
    private String storeHeaderCopy;
    /** 内景照 **/
    private String storeIndoorCopy;
    /** 上送渠道类型 **/
    private String channelType;


    /**
     * The merchant id is set at construction, so a chain such as new
     * OpenAccountIntendConfirmApplyBuilder(id).setRequestId(r).setName(n) is ready to build
     * without a separate setMerchantId call.
     */
    public OpenAccountIntendConfirmApplyBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * MD5-signs the parent's signing string with the hmac key configured for the current
     * merchantId.
     */
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(this.merchantId));
    }

    /**
     * The MD5 path. Here the partner check changes only the wrap, not the signature: the hmac is
     * the merchant-keyed MD5 value either way.
     */
    public JSONObject encryptBuild() {
        JSONObject unSignedParams = super.assembleBuild();
        // The signature is computed and stored before the branch, so both wrap choices receive the
        // same signed map.
        unSignedParams.put("hmac", this.orderGenerateHmac());
        // If partnerId is non-blank (say "P1"), the MD5-signed map goes to bothEncryptWrap with
        // both ids. If it is null, empty or only spaces, encryptWrap is used with the merchant id
        // alone.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(this.merchantId,this.partnerId, unSignedParams);
        }
        return CipherWrapper.encryptWrap(this.merchantId, unSignedParams);
    }

    /**
     * The RSA path: it signs with the byte array from bothOrderGenerateHmac, and both of its
     * branches call bothEncryptWrap.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject unSignedParams = super.assembleBuild();
        try {
            // A failure while encoding or hashing surfaces as UnknownException, so no checked
            // exception escapes the method.
            unSignedParams.put("hmac", this.bothOrderGenerateHmac());
        } catch(Exception e) {
            throw new UnknownException(e);
        }
        // The same isNotBlank rule as in encryptBuild decides between the two-id and one-id forms
        // of bothEncryptWrap.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(this.merchantId,this.partnerId, unSignedParams);
        }
        return CipherWrapper.bothEncryptWrap(this.merchantId, unSignedParams);
    }

    /**
     * Hashes the UTF-8 bytes of the parent's signing string. It goes through super, so the
     * merchant-keyed MD5 override plays no part.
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

    public String getReportRequestId() {
        return reportRequestId;
    }

    public String getApplyTimeout() {
        return applyTimeout;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getMicroBizType() {
        return microBizType;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreHeaderCopy() {
        return storeHeaderCopy;
    }

    public String getStoreIndoorCopy() {
        return storeIndoorCopy;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getChannelType() {
        return channelType;
    }

    /**
     * An empty or all-space value counts as absent when a build picks its wrap, the same as null.
     */
    public OpenAccountIntendConfirmApplyBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    /**
     * Replaces the constructor's id. The hmac key and the wrap both read this field at build time.
     */
    public OpenAccountIntendConfirmApplyBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public OpenAccountIntendConfirmApplyBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public OpenAccountIntendConfirmApplyBuilder setReportRequestId(String reportRequestId) {
        this.reportRequestId = reportRequestId;
        return this;
    }

    public OpenAccountIntendConfirmApplyBuilder setApplyTimeout(String applyTimeout) {
        this.applyTimeout = applyTimeout;
        return this;
    }

    public OpenAccountIntendConfirmApplyBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public OpenAccountIntendConfirmApplyBuilder setMicroBizType(String microBizType) {
        this.microBizType = microBizType;
        return this;
    }

    public OpenAccountIntendConfirmApplyBuilder setStoreName(String storeName) {
        this.storeName = storeName;
        return this;
    }

    public OpenAccountIntendConfirmApplyBuilder setStoreHeaderCopy(String storeHeaderCopy) {
        this.storeHeaderCopy = storeHeaderCopy;
        return this;
    }

    public OpenAccountIntendConfirmApplyBuilder setStoreIndoorCopy(String storeIndoorCopy) {
        this.storeIndoorCopy = storeIndoorCopy;
        return this;
    }

    public OpenAccountIntendConfirmApplyBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public OpenAccountIntendConfirmApplyBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public OpenAccountIntendConfirmApplyBuilder setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
        return this;
    }

    public OpenAccountIntendConfirmApplyBuilder setChannelType(String channelType) {
        this.channelType = channelType;
        return this;
    }
}
