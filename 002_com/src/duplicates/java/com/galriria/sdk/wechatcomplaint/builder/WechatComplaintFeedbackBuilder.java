/*
 * Collects a merchant's feedback on a WeChat Pay complaint in a fluent builder and turns it into a
 * signed request object. orderGenerateHmac adds an MD5 signature, keyed by the merchant's
 * configured HMAC key, over the signature string from BuilderSupport. bothEncryptBuild takes the
 * assembled JSON and adds an "hmac" field hashed from that parent string. It then passes the
 * result to CipherWrapper, using the partner-aware overload when a partner ID is set.
 */
package com.galriria.sdk.wechatcomplaint.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class WechatComplaintFeedbackBuilder extends BuilderSupport {

    /**
     * 商户号
     */
    private String merchantId;

    /**
     * 交易编号
     */
    private String requestId;

    /**
     * 商户系统内部订单号
     */
    private String merchantOrderNumber;

    /**
     * 微信支付订单号
     */
    private String wechatOrderNumber;

    /**
     * 商家反馈内容
     */
    private String feedbackContent;

    /**
     * 商户反馈凭证,多张图片的Media_id list
     */
    private String feedbackImages;

    /**
     * 是否需要走确认流程
     */
    private Boolean launchConfirmProcess;

    /**
     * 商户测试账号, 不为空时按该账号加密请求
     */
    private String partnerId;


    /**
     * The merchant ID given here also picks the HMAC key in orderGenerateHmac and the encryption
     * identity in bothEncryptBuild.
     */
    public WechatComplaintFeedbackBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public WechatComplaintFeedbackBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public WechatComplaintFeedbackBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public String getMerchantOrderNumber() {
        return merchantOrderNumber;
    }

    public WechatComplaintFeedbackBuilder setMerchantOrderNumber(String merchantOrderNumber) {
        this.merchantOrderNumber = merchantOrderNumber;
        return this;
    }

    public String getWechatOrderNumber() {
        return wechatOrderNumber;
    }

    public WechatComplaintFeedbackBuilder setWechatOrderNumber(String wechatOrderNumber) {
        this.wechatOrderNumber = wechatOrderNumber;
        return this;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public WechatComplaintFeedbackBuilder setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
        return this;
    }

    public String getFeedbackImages() {
        return feedbackImages;
    }

    public WechatComplaintFeedbackBuilder setFeedbackImages(String feedbackImages) {
        this.feedbackImages = feedbackImages;
        return this;
    }

    public Boolean getLaunchConfirmProcess() {
        return launchConfirmProcess;
    }

    public WechatComplaintFeedbackBuilder setLaunchConfirmProcess(Boolean launchConfirmProcess) {
        this.launchConfirmProcess = launchConfirmProcess;
        return this;
    }

    public String getPartnerId() { return partnerId;  }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a setter chain and must be
     * called as its own statement before bothEncryptBuild.
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    @Override
    protected String orderGenerateHmac() {
        // Takes the parent's signature string first, then MD5-signs it with the key
        // ConfigurationUtils.getHmacKey returns for merchantId.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 商户请求乱码, 密文还原数据使用
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            // Checked failures from the byte encoding or the SHA step are rethrown as the
            // unchecked UnknownException, so callers need no throws clause.
            throw new UnknownException(e);
        }

        // isNotBlank treats null, "" and whitespace such as "  " alike, so any of these takes the
        // merchant-only wrap.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            return CipherWrapper.bothEncryptWrap(merchantId, json);
        }
    }
    /**
     * 签名加密
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Reads super.orderGenerateHmac(), so this hash covers the parent's string and not the MD5
        // result of this class's override; the string becomes UTF-8 bytes before hashing.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
