/*
 * Assembles a bank-card binding request as a JSON object, in one of three forms chosen by which
 * build method the caller invokes. Fields are filled through chained setters, each returning this,
 * and the merchant ID is first set by the constructor. build() sends the fields in plain form with
 * an MD5 signature over nine of them. encryptBuild() and bothEncryptBuild() instead start from the
 * superclass's assembled parameters, attach a signature derived from the superclass's HMAC source,
 * and hand the result to CipherWrapper for encryption. Every string signature uses the merchant's
 * HMAC key, looked up from ConfigurationUtils by merchantId.
 */
package com.galriria.sdk.ert.v_3.v2.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public final class BindCardBuilder extends BuilderSupport {
    /**
     * First piece of the HMAC source; it is also passed to super.build and selects the HMAC key
     * and the cipher wrapping for this merchant.
     */
    private String merchantId;
    /**
     * 商户订单号,同一商户下必须唯一
     */
    private String requestId;
    /**
     * 银行卡号码
     */
    private String bankCardNumber;
    /**
     * 身份证号码
     */
    private String idCardNumber;
    /**
     * 手机号码
     */
    private String phoneNumber;
    /**
     * 银行编码
     */
    private String bankCode;

    /**
     * 银行卡持有人姓名
     */
    private String name;

    /**
     * 用户号
     */
    private String userId;

    /**
     * 银行卡类型
     * CREDIT：信用卡
     * DEBIT：借记卡
     */
    private String bankCardType;

    /**
     * 支付渠道代码
     */
    private String channelCode;
    /**
     * 页面重定向地址
     */
    private String redirectUrl;
    /**
     * 回调地址
     */
    private String callbackUrl;
    /**
     * 异步通知地址
     */
    private String notifyUrl;

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    /**
     * Setters store the value as given with no validation; blank handling happens only when
     * build() runs.
     */
    public BindCardBuilder setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
        return this;
    }

    public BindCardBuilder setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
        return this;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public BindCardBuilder setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public String getBankCode() {
        return bankCode;
    }

    public BindCardBuilder setBankCode(String bankCode) {
        this.bankCode = bankCode;
        return this;
    }

    public String getName() {
        return name;
    }

    public BindCardBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public BindCardBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public BindCardBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public BindCardBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public BindCardBuilder setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
        return this;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public BindCardBuilder setChannelCode(String channelCode) {
        this.channelCode = channelCode;
        return this;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public BindCardBuilder setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public BindCardBuilder setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public BindCardBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    /**
     * Sets merchantId, which setMerchantId can later replace; the value in place when a build
     * method runs is used for both the payload and the key lookup.
     */
    public BindCardBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Starts from the superclass's base JSON for this merchant and adds only fields that are not
     * null, empty or whitespace-only, so unset fields are absent rather than sent as empty
     * strings.
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);

        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        if (StringUtils.isNotBlank(bankCardNumber)) {
            json.put("bankCardNumber", bankCardNumber);
        }
        if (StringUtils.isNotBlank(idCardNumber)) {
            json.put("idCardNumber", idCardNumber);
        }
        if (StringUtils.isNotBlank(phoneNumber)) {
            json.put("phoneNumber", phoneNumber);
        }
        if (StringUtils.isNotBlank(bankCode)) {
            json.put("bankCode", bankCode);
        }
        if (StringUtils.isNotBlank(name)) {
            json.put("name", name);
        }
        if (StringUtils.isNotBlank(userId)) {
            json.put("userId", userId);
        }
        if (StringUtils.isNotBlank(bankCardType)) {
            json.put("bankCardType", bankCardType);
        }
        if (StringUtils.isNotBlank(channelCode)) {
            json.put("channelCode", channelCode);
        }
        if (StringUtils.isNotBlank(redirectUrl)) {
            json.put("redirectUrl", redirectUrl);
        }
        if (StringUtils.isNotBlank(callbackUrl)) {
            json.put("callbackUrl", callbackUrl);
        }
        if (StringUtils.isNotBlank(notifyUrl)) {
            json.put("notifyUrl", notifyUrl);
        }

        // Computed after all fields are added; the signature covers merchantId through
        // bankCardType only, so channelCode and the three URLs are sent but do not enter it.
        json.put("hmac", generateHmac());
        return json;
    }

    /**
     * Concatenates nine fields in fixed order with no separators, turning null into an empty
     * string. For example, merchantId M1, requestId R9 and every other field null give the source
     * M1R9, which is then MD5-signed with the merchant's key.
     */
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId))
                .append(StringUtils.defaultString(bankCardNumber))
                .append(StringUtils.defaultString(idCardNumber))
                .append(StringUtils.defaultString(phoneNumber))
                .append(StringUtils.defaultString(bankCode))
                .append(StringUtils.defaultString(name))
                .append(StringUtils.defaultString(userId))
                .append(StringUtils.defaultString(bankCardType))
        ;
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * The body comes from the superclass's assembleBuild() rather than the per-field puts of
     * build(); the hmac comes from the override below, and CipherWrapper.encryptWrap then encrypts
     * the whole object for merchantId.
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * 公共参数生成HMAC
     */
    @Override
    protected String orderGenerateHmac() {
        // Signs the superclass's HMAC source string, not this builder's nine-field source, with
        // MD5 under the merchant's key.
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    /**
     * Here the hmac is a byte array rather than a string, and any checked exception from hashing
     * or UTF-8 encoding is rethrown as the unchecked UnknownException, so callers need no try
     * block.
     */
    public  JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }


    /**
     * 公共参数生成HMAC
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls super.orderGenerateHmac() directly, bypassing the MD5 override above, so the SHA
        // input is the superclass's raw source encoded as UTF-8 bytes.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
