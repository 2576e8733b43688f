/*
 * Collects the fields of a quick-recharge order through chained setters and turns them into a
 * request JSON object in one of three forms. build adds each non-blank field to the base object
 * from BuilderSupport and signs a fixed concatenation of the fields with MD5 and the merchant's
 * HMAC key. encryptBuild and bothEncryptBuild instead take the object and source string assembled
 * by BuilderSupport. encryptBuild signs with MD5 and bothEncryptBuild with RSAUtils.encryptSHA,
 * and each hands the result to CipherWrapper to be wrapped under the merchant. Setters must run
 * before any build method, since each method reads the fields at call time.
 */
package com.galriria.sdk.qc.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 快捷充值下单
 */
public final class OrderBuilder extends BuilderSupport {
    //商户号
    private String merchantId;
    //请求凭据
    private String requestId;
    //用户手机
    private String mobileNum;
    //充值金额
    private String amount;
    //回调通知
    private String notifyUrl;
    //订单备注(可选)
    private String remark;
    //支付密码(可选)
    private String tradePassCode;

    /**
     * merchantId is fixed at construction and selects both the HMAC key from ConfigurationUtils
     * and the CipherWrapper wrapping; every setter returns this so calls can chain.
     */
    public OrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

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
     * Null, empty or whitespace-only values are left out of the JSON, but generateHmac still
     * concatenates every field, so the signature does not depend on which keys were omitted.
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)) json.put("requestId", requestId);
        if (StringUtils.isNotBlank(mobileNum)) json.put("mobileNum", mobileNum);
        if (StringUtils.isNotBlank(amount)) json.put("amount", amount);
        if (StringUtils.isNotBlank(notifyUrl)) json.put("notifyUrl", notifyUrl);
        if (StringUtils.isNotBlank(remark)) json.put("remark", remark);
        if (StringUtils.isNotBlank(tradePassCode)) json.put("tradePassCode", tradePassCode);
        json.put("hmac", generateHmac());
        return json;
    }

    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // The order of appends fixes the signed string, and only remark and tradePassCode are
        // turned into empty text when null; for example M1, R1, 139, 10.00 and cb with no remark
        // or passcode give "M1R113910.00cb".
        hmacSource.append(merchantId).append(requestId).append(mobileNum).append(amount).append(notifyUrl).append(StringUtils.defaultString(remark)).append(StringUtils.defaultString(tradePassCode));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }


    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // orderGenerateHmac resolves to the override below, so the hmac here is MD5-signed.
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        // Takes the unsigned source string from BuilderSupport and adds only the signing step with
        // the merchant's key.
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }


    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        // Checked exceptions from hashing or the charset lookup are rethrown unchecked as
        // UnknownException, so callers need no throws clause.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }


    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calling super skips the MD5 override, so the SHA digest from RSAUtils covers the raw
        // UTF-8 bytes of the source string, and the hmac entry becomes a byte array rather than
        // text.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
