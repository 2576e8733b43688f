/*
 * Collects quick-payment order fields through chained setters and turns them into a request JSON
 * with an integrity value under the key hmac. There are three outputs. build() adds each non-blank
 * field plus an MD5 signature over all fields. encryptBuild() takes the parent's assembled JSON,
 * adds an MD5 signature of the parent's source string and wraps the result with
 * CipherWrapper.encryptWrap. bothEncryptBuild() does the same, but with an SHA value from RSAUtils
 * and CipherWrapper.bothEncryptWrap. Every build method reads the fields when it is called, so
 * setters must run first.
 */
package com.galriria.sdk.qc.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 快捷交易下单参数构建类
 */
public final class OrderBuilder extends BuilderSupport {

    /**
     * 商户号
     */
    private String merchantId;
    /**
     * 流水号
     */
    private String requestId;
    /**
     * 手机号
     */
    private String mobileNum;
    /**
     * 交易金额
     */
    private String amount;
    /**
     * 通知地址
     */
    private String notifyUrl;
    /**
     * 备注
     */
    private String remark;

    /**
     * Trade pass code, handled like the other optional fields and placed last in the signature
     * string.
     */
    private String tradePassCode;

    /**
     * @param merchantId 商户号
     */
    public OrderBuilder(String merchantId) {
        // The merchant id is fixed at construction and also selects the HMAC key used when
        // signing.
        this.merchantId = merchantId;
    }

    /**
     * @param requestId 流水号
     * @return
     */
    public OrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public OrderBuilder setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
        return this;
    }

    public OrderBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public OrderBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public OrderBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public OrderBuilder setTradePassCode(String tradePassCode) {
        this.tradePassCode = tradePassCode;
        return this;
    }

    /**
     * 构建
     *
     * @return
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId))
            json.put("requestId", requestId);
        if (StringUtils.isNotBlank(mobileNum))
            json.put("mobileNum", mobileNum);
        if (StringUtils.isNotBlank(amount))
            json.put("amount", amount);
        if (StringUtils.isNotBlank(notifyUrl))
            json.put("notifyUrl", notifyUrl);
        if (StringUtils.isNotBlank(remark))
            json.put("remark", remark);
        if (StringUtils.isNotBlank(tradePassCode))
            json.put("tradePassCode", tradePassCode);
        // Blank fields are left out of the JSON, but generateHmac still includes them as empty
        // strings, so the signed string always keeps its fixed field order.
        json.put("hmac", generateHmac());
        return json;
    }

    /**
     * 生成hmac
     *
     * @return
     */
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // Fields are joined with no separator, with null treated as empty. For example, merchantId
        // M1, requestId R9, amount 10.00 and the rest null give the source M1R910.00, which is
        // MD5-signed with M1's HMAC key.
        hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(requestId))
                .append(StringUtils.defaultString(mobileNum)).append(StringUtils.defaultString(amount))
                .append(StringUtils.defaultString(notifyUrl)).append(StringUtils.defaultString(remark))
                .append(StringUtils.defaultString(tradePassCode));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 客户端加密
     *
     * @return
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // The signature comes from the override below rather than generateHmac, so it covers the
        // parent's source string, not this class's fields joined here.
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * 生成hmac MD5
     *
     * @return
     */
    @Override
    protected String orderGenerateHmac() {
        // The parent's source string is signed with this merchant's HMAC key.
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }


    /**
     * 客户双端加密
     *
     * @return
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        // The SHA step declares Exception, including the UTF-8 lookup, so any failure reaches the
        // caller as the unchecked UnknownException.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 生成hmac SHA
     *
     * @return
     * @throws Exception
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // The parent's source string is encoded as UTF-8 and hashed by RSAUtils.encryptSHA with no
        // HMAC key. The resulting byte array, not a string, becomes the hmac value.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
