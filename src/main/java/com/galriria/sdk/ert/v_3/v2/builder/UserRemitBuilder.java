/*
 * Builds a request to send an amount to a user's bank card, either as plain signed JSON or wrapped
 * through CipherWrapper. build starts from the parent's build(merchantId), copies each non-blank
 * field into the JSON under its own name, and adds an "hmac" over all fields in a fixed order.
 * encryptBuild and bothEncryptBuild start from the parent's assembleBuild instead, and both switch
 * to the partner-aware wrap when partnerId is not blank. generateHmac and orderGenerateHmac both
 * take their key from partnerId when it is not blank and from merchantId otherwise.
 */
package com.galriria.sdk.ert.v_3.v2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public final class UserRemitBuilder extends BuilderSupport {
    private String merchantId;
    private String requestId;
    private String amount;
    private String userFeeAmount;
    private String accountName;
    private String bankCardNumber;
    private String bankBranch;
    private String provinceCode;
    private String cityCode;
    private String userId;
    private String notifyUrl;
    private String remark;
    private String partnerId;

    public UserRemitBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Replaces the merchant id given to the constructor. The JSON base, the key fallback and the
     * wrap target all read this field.
     */
    public UserRemitBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public UserRemitBuilder setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public UserRemitBuilder setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
        return this;
    }

    public UserRemitBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public UserRemitBuilder setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
        return this;
    }

    public UserRemitBuilder setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public UserRemitBuilder setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
        return this;
    }

    public UserRemitBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public UserRemitBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public UserRemitBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public UserRemitBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public UserRemitBuilder setUserFeeAmount(String userFeeAmount) {
        this.userFeeAmount = userFeeAmount;
        return this;
    }

    public UserRemitBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    /**
     * A blank value (null, empty or only whitespace) is left out of the JSON, yet generateHmac
     * still reads it. A remark of "  " is therefore absent from the JSON, while its two spaces are
     * part of the signed source.
     */
    public JSONObject build() {
        final JSONObject json = super.build(merchantId);

        if (StringUtils.isNotBlank(this.requestId)) json.put("requestId", this.requestId);
        if (StringUtils.isNotBlank(this.amount)) json.put("amount", this.amount);
        if (StringUtils.isNotBlank(this.userFeeAmount)) json.put("userFeeAmount", this.userFeeAmount);
        if (StringUtils.isNotBlank(this.accountName)) json.put("accountName", this.accountName);
        if (StringUtils.isNotBlank(this.bankCardNumber)) json.put("bankCardNumber", this.bankCardNumber);
        if (StringUtils.isNotBlank(this.bankBranch)) json.put("bankBranch", this.bankBranch);
        if (StringUtils.isNotBlank(this.provinceCode)) json.put("provinceCode", this.provinceCode);
        if (StringUtils.isNotBlank(this.cityCode)) json.put("cityCode", this.cityCode);
        if (StringUtils.isNotBlank(this.userId)) json.put("userId", this.userId);
        if (StringUtils.isNotBlank(this.notifyUrl)) json.put("notifyUrl", this.notifyUrl);
        if (StringUtils.isNotBlank(this.remark)) json.put("remark", this.remark);
        if (StringUtils.isNotBlank(this.partnerId)) json.put("partnerId", this.partnerId);

        // Put last, but generateHmac reads the fields rather than the JSON, so its position does
        // not change the value.
        json.put("hmac", generateHmac());
        return json;
    }

    /**
     * Joins thirteen fields in this fixed order with no separators. Both forms of defaultString
     * turn null into "". With merchantId "M1", requestId "R7", amount "10.00" and the rest null,
     * the source is "M1R710.00" and the key is the one for "M1".
     */
    private String generateHmac()
    {
        StringBuilder hmacSource = new StringBuilder();
        hmacSource.append(StringUtils.defaultString(this.merchantId))
                .append(StringUtils.defaultString(this.requestId, ""))
                .append(StringUtils.defaultString(this.amount, ""))
                .append(StringUtils.defaultString(this.userFeeAmount, ""))
                .append(StringUtils.defaultString(this.accountName, ""))
                .append(StringUtils.defaultString(this.bankCardNumber, ""))
                .append(StringUtils.defaultString(this.bankBranch, ""))
                .append(StringUtils.defaultString(this.provinceCode, ""))
                .append(StringUtils.defaultString(this.cityCode, ""))
                .append(StringUtils.defaultString(this.userId, ""))
                .append(StringUtils.defaultString(this.notifyUrl, ""))
                .append(StringUtils.defaultString(this.remark, ""))
                .append(StringUtils.defaultString(this.partnerId, ""));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(StringUtils.isBlank(this.partnerId) ? this.merchantId : this.partnerId));
    }

    /**
     * Signs with the keyed override. A non-blank partnerId selects bothEncryptWrap; otherwise
     * encryptWrap is used for the merchant alone.
     */
    public JSONObject encryptBuild() {
        final JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());

        if (StringUtils.isNotBlank(this.partnerId)) return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
        return CipherWrapper.encryptWrap(this.merchantId, json);
    }

    /**
     * Same key choice as generateHmac, applied to the parent's source string instead of the local
     * concatenation.
     */
    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(StringUtils.isBlank(this.partnerId) ? this.merchantId : this.partnerId));
    }

    /**
     * An hmac failure is rethrown as UnknownException. Both branches use bothEncryptWrap,
     * differing only in whether the partner id is passed.
     */
    public JSONObject bothEncryptBuild() {
        final JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(this.partnerId)) {
            return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
        }
        return CipherWrapper.bothEncryptWrap(this.merchantId, json);
    }

    /**
     * Passes the parent's source string, as UTF-8 bytes, to RSAUtils.encryptSHA and ignores the
     * partner-or-merchant key used by the override.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
