/*
 * Collects the fields for a payment-channel interface report and turns them into an encrypted JSON
 * request. Fields are set through chained setters, with the merchant id given at construction.
 * encryptBuild puts an MD5 hmac keyed by the merchant's HMAC key into the JSON. bothEncryptBuild
 * instead puts in a hash from RSAUtils.encryptSHA and always uses the "both" wrap of
 * CipherWrapper. In both modes, a non-blank partnerId switches to the three-argument wrap that
 * takes the merchant and partner ids.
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
 * 功能：支付宝接口配置信息申请提交请求构建类
 */
public class AliPayApiReportBuilder extends BuilderSupport {
    private String partnerId;
    private String merchantId;
    private String requestId;
    private String channelType;

    private String distributorNo;
    private String merchantShortName;
    private String name;
    private String mobile;
    private String email;
    private String tag;
    private String type;
    private String servicePhone;
    private String indirectLevel;
    private String idCardNo;

    /**
     * merchantId is passed to ConfigurationUtils.getHmacKey and to every CipherWrapper call, so
     * changing it with setMerchantId changes both the signing key and the wrap.
     */
    public AliPayApiReportBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * 二次进件必选回调
     *
     * @return
     */
    protected String orderGenerateHmac() {
        // Signs the base class's string with MD5, keyed by this merchant's HMAC key. Only
        // encryptBuild uses this value.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 生成请求参数
     *
     * @return 一次进件
     */
    public JSONObject encryptBuild() {
        // The hmac goes into the assembled JSON before wrapping, so it is encrypted along with the
        // other fields.
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        // StringUtils.isNotBlank treats null, "" and whitespace-only values as unset. A set
        // partnerId uses bothEncryptWrap even in this first-pass build; an unset one falls through
        // to encryptWrap.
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
            // Here the hmac value is a byte array rather than a string. Any checked exception from
            // hashing is rethrown as UnknownException, so callers need no throws clause.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        // With no partnerId, the two-argument bothEncryptWrap is used, not the encryptWrap used in
        // encryptBuild.
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 二次进件必选回调
     *
     * @return
     * @throws Exception
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Hashes the base class's unkeyed string as UTF-8 bytes. It calls super directly, so the
        // MD5 override above is not applied here.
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

    public String getChannelType() {
        return channelType;
    }

    public String getDistributorNo() {
        return distributorNo;
    }

    public String getMerchantShortName() {
        return merchantShortName;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getIndirectLevel() {
        return indirectLevel;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    /**
     * Each setter returns this so calls can be chained, for example new
     * AliPayApiReportBuilder(m).setPartnerId(p).setRequestId(r).
     */
    public AliPayApiReportBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public AliPayApiReportBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public AliPayApiReportBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public AliPayApiReportBuilder setChannelType(String channelType) {
        this.channelType = channelType;
        return this;
    }

    public AliPayApiReportBuilder setDistributorNo(String distributorNo) {
        this.distributorNo = distributorNo;
        return this;
    }

    public AliPayApiReportBuilder setMerchantShortName(String merchantShortName) {
        this.merchantShortName = merchantShortName;
        return this;
    }

    public AliPayApiReportBuilder setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
        return this;
    }

    public AliPayApiReportBuilder setIndirectLevel(String indirectLevel) {
        this.indirectLevel = indirectLevel;
        return this;
    }

    public AliPayApiReportBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public AliPayApiReportBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public AliPayApiReportBuilder setEmail(String email) {
        this.email = email;
        return this;
    }

    public AliPayApiReportBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public AliPayApiReportBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public AliPayApiReportBuilder setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
        return this;
    }

}
