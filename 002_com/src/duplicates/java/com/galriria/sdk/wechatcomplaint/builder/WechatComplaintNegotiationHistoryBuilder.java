/*
 * Holds a merchant ID, a request ID and two order numbers in a fluent builder and turns them into
 * a signed, encrypted request object. The overridden orderGenerateHmac MD5-signs the
 * BuilderSupport signature string with the merchant's configured key. bothEncryptBuild adds an
 * "hmac" field, hashed from the parent string, to the assembled JSON and encrypts it through
 * CipherWrapper.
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

public class WechatComplaintNegotiationHistoryBuilder extends BuilderSupport {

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
     * 商户测试账号, 不为空时按该账号加密请求
     */
    private String partnerId;


    /**
     * merchantId drives both the HMAC key lookup and the CipherWrapper call, so it should be set
     * before either build path runs.
     */
    public WechatComplaintNegotiationHistoryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public WechatComplaintNegotiationHistoryBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public WechatComplaintNegotiationHistoryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public String getMerchantOrderNumber() {
        return merchantOrderNumber;
    }

    public WechatComplaintNegotiationHistoryBuilder setMerchantOrderNumber(String merchantOrderNumber) {
        this.merchantOrderNumber = merchantOrderNumber;
        return this;
    }

    public String getWechatOrderNumber() {
        return wechatOrderNumber;
    }

    public WechatComplaintNegotiationHistoryBuilder setWechatOrderNumber(String wechatOrderNumber) {
        this.wechatOrderNumber = wechatOrderNumber;
        return this;
    }

    public String getPartnerId() { return partnerId;  }

    /**
     * Being void, this setter breaks a fluent chain; set the partner ID in a separate statement.
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    @Override
    protected String orderGenerateHmac() {
        // Wraps the parent string in an MD5 signature keyed by this merchant's HMAC key from
        // ConfigurationUtils.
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
            // Any failure while hashing, including the checked encoding exception, reaches the
            // caller as UnknownException.
            throw new UnknownException(e);
        }

        // A null, empty or whitespace-only partnerId sends the request down the merchant-only
        // encryption path.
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
        // The SHA input is the parent's signature string, bypassing this class's MD5 override,
        // encoded as UTF-8.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
