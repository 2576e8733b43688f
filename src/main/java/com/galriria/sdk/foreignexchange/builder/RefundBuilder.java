/*
 * Assembles a refund request against an earlier transaction in one of three forms. build() writes
 * the builder's own fields into the base message and signs them with MD5 under the merchant's HMAC
 * key. encryptBuild() MD5-signs the base class string and hands the base payload to
 * CipherWrapper.encryptWrap. bothEncryptBuild() stores an RSAUtils.encryptSHA result instead and
 * uses CipherWrapper.bothEncryptWrap. The setters only store values, and every form reads the
 * fields when it is called, so set them first.
 */
package com.galriria.sdk.foreignexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class RefundBuilder extends BuilderSupport {
    private String merchantId;
    private String requestId;// 请求账单号
    private String amount;// 交易金额
    private String orderId;// 订单账单ID,此处填写原交易号
    private String remark;// 交易备注
    private String notifyUrl;// 回调地址

    /**
     * merchantId is fixed here and also picks the HMAC key through ConfigurationUtils.getHmacKey
     * in every signing path.
     */
    public RefundBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * 请求账单号
     *
     * @param requestId 请求账单号
     * @return RefundBuilder
     */
    public RefundBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * 交易金额
     *
     * @param amount 交易金额
     * @return RefundBuilder
     */
    public RefundBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    /**
     * 订单账单ID,此处填写原交易号
     *
     * @param orderId 订单账单ID
     * @return RefundBuilder
     */
    public RefundBuilder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    /**
     * 交易备注
     *
     * @param remark 备注
     * @return RefundBuilder
     */
    public RefundBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    /**
     * 回调地址
     *
     * @param notifyUrl notifyUrl
     */
    public void setNotifyUrl(String notifyUrl) {
        // This setter returns void, unlike the others, so it cannot sit inside a setter chain and
        // must be called as its own statement.
        this.notifyUrl = notifyUrl;
    }

    /**
     * 带签名的交易请求报文
     */
    public JSONObject build() {
        JSONObject json = super.build(this.merchantId);
        // Blank values are left out of the message, but generateMd5Hmac still feeds them in, with
        // null as "". A value made only of spaces is therefore signed but not sent.
        if (StringUtils.isNotBlank(requestId)) json.put("requestId", requestId);
        if (StringUtils.isNotBlank(amount)) json.put("amount", amount);
        if (StringUtils.isNotBlank(orderId)) json.put("orderId", orderId);
        if (StringUtils.isNotBlank(notifyUrl)) json.put("notifyUrl", notifyUrl);
        if (StringUtils.isNotBlank(remark)) json.put("remark", remark);
        // The hmac is computed from the fields, not from json, so it follows generateMd5Hmac's
        // concatenation order and not the insertion order above.
        json.put("hmac", generateMd5Hmac());
        return json;
    }

    private String generateMd5Hmac() {
        StringBuilder hmacSource = new StringBuilder();
        // Fields are joined with no separator in the fixed order merchantId, requestId, amount,
        // orderId, notifyUrl, remark. For example, M1, R1, 10.00, a null orderId, a null notifyUrl
        // and remark x give "M1R110.00x". Any change to this order changes the signature the
        // receiver must reproduce.
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId))
                .append(ObjectUtils.defaultIfNull(amount, ""))
                .append(StringUtils.defaultString(orderId))
                .append(StringUtils.defaultString(notifyUrl))
                .append(StringUtils.defaultString(remark));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject encryptBuild() {
        JSONObject payload = super.assembleBuild();
        // Calls this class's override, so the base string is MD5-signed with the merchant's key
        // before wrapping.
        payload.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, payload);
    }

    @Override
    protected String orderGenerateHmac() {
        // super.orderGenerateHmac() supplies the source string, and this override adds only the
        // keyed MD5 step.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject payload = super.assembleBuild();
        try {
            // The hmac stored here is a byte array, not the String stored by the other two paths.
            // Checked failures from the UTF-8 encoding or from encryptSHA are rethrown as the
            // unchecked UnknownException.
            payload.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, payload);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls super directly, so this path skips the MD5 override and hashes the UTF-8 bytes of
        // the unsigned base string.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
