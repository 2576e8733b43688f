/*
 * Builds the encrypted request for a payment-channel interface report that carries merchant
 * contact details. Values arrive through chained setters, with the merchant id fixed at
 * construction. encryptBuild adds an MD5 hmac keyed per merchant and picks encryptWrap or
 * bothEncryptWrap. bothEncryptBuild adds an encryptSHA hash and always uses bothEncryptWrap. In
 * both builds, a non-blank partnerId selects the overload that takes the merchant and partner ids.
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
public class WeChatApiReportBuilder extends BuilderSupport {
    private String partnerId;
    private String merchantId;
    private String requestId;
    private String channelType;

    private String distributorNo;
    private String merchantShortName;
    private String servicePhone;
    private String contact;
    private String contactPhone;
    private String contactEmail;
    private String merchantRemark;
    private String mcc;

    /**
     * The merchant id chooses the HMAC key and is passed to every wrap call. A later setMerchantId
     * replaces it for both.
     */
    public WeChatApiReportBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * 二次进件必选回调
     *
     * @return
     */
    protected String orderGenerateHmac() {
        // Keys the MD5 signature with ConfigurationUtils.getHmacKey(merchantId), so signing
        // depends on configuration for that id.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 生成请求参数
     *
     * @return 一次进件
     */
    public JSONObject encryptBuild() {
        // Fields from the base class's assembleBuild are signed and then wrapped. The hmac is
        // added before wrapping, so it is encrypted too.
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        // Null, empty or whitespace-only partnerId counts as absent. When present, even this
        // first-pass build uses the two-party bothEncryptWrap.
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
            // Puts the raw SHA bytes from RSAUtils.encryptSHA under "hmac". Any exception, such as
            // the checked one getBytes declares, becomes UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        // Even without a partner, this build uses bothEncryptWrap, unlike encryptBuild, which
        // falls back to encryptWrap.
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 二次进件必选回调
     *
     * @return
     * @throws Exception
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Hashes super's unsigned string, bypassing the MD5-keyed orderGenerateHmac of this class.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    /**
     * Setters return this for chaining. The order of calls does not matter, as each only stores
     * its value.
     */
    public WeChatApiReportBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public WeChatApiReportBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public WeChatApiReportBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public WeChatApiReportBuilder setChannelType(String channelType) {
        this.channelType = channelType;
        return this;
    }

    public WeChatApiReportBuilder setDistributorNo(String distributorNo) {
        this.distributorNo = distributorNo;
        return this;
    }

    public WeChatApiReportBuilder setMerchantShortName(String merchantShortName) {
        this.merchantShortName = merchantShortName;
        return this;
    }

    public WeChatApiReportBuilder setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
        return this;
    }

    public WeChatApiReportBuilder setContact(String contact) {
        this.contact = contact;
        return this;
    }

    public WeChatApiReportBuilder setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
        return this;
    }

    public WeChatApiReportBuilder setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
        return this;
    }

    public WeChatApiReportBuilder setMerchantRemark(String merchantRemark) {
        this.merchantRemark = merchantRemark;
        return this;
    }

    public WeChatApiReportBuilder setMcc(String mcc) {
        this.mcc = mcc;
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

    public String getChannelType() {
        return channelType;
    }

    public String getDistributorNo() {
        return distributorNo;
    }

    public String getMerchantShortName() {
        return merchantShortName;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getContact() {
        return contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getMerchantRemark() {
        return merchantRemark;
    }

    public String getMcc() {
        return mcc;
    }
}
