/*
 * Collects the fields of a complaint feedback request and turns them into a signed, encrypted JSON
 * body. bothEncryptBuild assembles the JSON through the inherited assembleBuild, adds an hmac
 * entry from bothOrderGenerateHmac, and wraps the result with CipherWrapper.bothEncryptWrap. It
 * picks the partner form of that wrap only when partnerId is non-blank. The setters return the
 * builder for chaining, except setPartnerId.
 */
package com.galriria.sdk.wechatcomplaint.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 微信投诉反馈
 *
 */
public class WechatComplaintFeedbackBuilder extends BuilderSupport {
    // 商家编号
    private String merchantId;
    // 商家下单请求号
    private String requestId;

    // 商家订单号
    private String merchantOrderNumber;
    // 微信订单号
    private String wechatOrderNumber;
    // 反馈内容
    private String feedbackContent;
    // 反馈图片
    private String feedbackImages;
    // 是否发起协商
    private Boolean launchConfirmProcess;
    // 合作商分润方编号
    private String partnerId;

    public WechatComplaintFeedbackBuilder(String merchantId) {
        // The merchant id given here is used both for the HMAC key lookup in orderGenerateHmac and
        // as the merchant argument of the encryption wrap, unless setMerchantId replaces it.
        this.merchantId = merchantId;
    }

    /**
     * 商家编号
     */
    public String getMerchantId() {
        return merchantId;
    }

    /**
     * 商家编号
     */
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

    /**
     * 商家订单号
     */
    public String getMerchantOrderNumber() {
        return merchantOrderNumber;
    }

    /**
     * 商家订单号
     */
    public WechatComplaintFeedbackBuilder setMerchantOrderNumber(String merchantOrderNumber) {
        this.merchantOrderNumber = merchantOrderNumber;
        return this;
    }

    /**
     * 微信订单号
     */
    public String getWechatOrderNumber() {
        return wechatOrderNumber;
    }

    /**
     * 微信订单号
     */
    public WechatComplaintFeedbackBuilder setWechatOrderNumber(String wechatOrderNumber) {
        this.wechatOrderNumber = wechatOrderNumber;
        return this;
    }

    /**
     * 反馈内容
     */
    public String getFeedbackContent() {
        return feedbackContent;
    }

    /**
     * 反馈内容
     */
    public WechatComplaintFeedbackBuilder setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
        return this;
    }

    /**
     * 反馈图片
     */
    public String getFeedbackImages() {
        return feedbackImages;
    }

    /**
     * 反馈图片
     */
    public WechatComplaintFeedbackBuilder setFeedbackImages(String feedbackImages) {
        this.feedbackImages = feedbackImages;
        return this;
    }

    /**
     * 是否发起协商
     */
    public Boolean getLaunchConfirmProcess() {
        return launchConfirmProcess;
    }

    /**
     * 是否发起协商
     */
    public WechatComplaintFeedbackBuilder setLaunchConfirmProcess(Boolean launchConfirmProcess) {
        this.launchConfirmProcess = launchConfirmProcess;
        return this;
    }

    /**
     * 合作商分润方编号
     */
    public String getPartnerId() {
        return partnerId;
    }

    /**
     * 合作商分润方编号
     */
    public void setPartnerId(String partnerId) {
        // Returns void, so this call can only end a setter chain, never sit in the middle of one.
        this.partnerId = partnerId;
    }

    /**
     * 订单生成哈希
     */
    @Override
    protected String orderGenerateHmac() {
        // Signs the parent's HMAC string with MD5, using the key ConfigurationUtils holds for
        // merchantId. The key is looked up at call time, so a later setMerchantId changes which
        // key is used.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 认证加密建立
     */
    public JSONObject bothEncryptBuild() {
        // The hmac entry must be in the JSON before wrapping, because bothEncryptWrap receives the
        // finished object. Any checked exception from hashing is rethrown as UnknownException.
        JSONObject json = assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        // A non-blank partnerId selects the three-argument wrap. Null, empty or whitespace-only
        // values fall back to the merchant-only wrap.
        if (StringUtils.isNotBlank(this.partnerId)) {
            return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
        }
        return CipherWrapper.bothEncryptWrap(this.merchantId, json);
    }

    /**
     * 认证加密订单生成哈希
     * @return
     * @throws Exception
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        // Calls super.orderGenerateHmac directly, so the MD5 override above is not used here. The
        // parent's string is encoded as UTF-8 bytes and passed to RSAUtils.encryptSHA, and the
        // returned byte array becomes the hmac value.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
