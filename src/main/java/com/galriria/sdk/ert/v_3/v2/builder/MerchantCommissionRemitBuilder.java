/*
 * Builds a commission remittance request for a merchant, optionally on behalf of a partner.
 * Whether partnerId is blank decides which id's HMAC key signs in build and encryptBuild, and
 * which CipherWrapper overload encryptBuild and bothEncryptBuild call. build() assembles the
 * non-blank fields with a locally computed MD5 signature. The other two paths use the base class's
 * assembled fields and signing string.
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

public final class MerchantCommissionRemitBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    /**
     * Kept as a string and never parsed, so it is sent and signed exactly as given: "10.00" and
     * "10" sign differently.
     */
    private String amount;
    private String accountType;
    private String bankCardNumber;
    private String notifyUrl;
    private String remark;
    private String partnerId;

    public MerchantCommissionRemitBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public MerchantCommissionRemitBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public MerchantCommissionRemitBuilder setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
        return this;
    }

    public MerchantCommissionRemitBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public MerchantCommissionRemitBuilder setAccountType(String accountType) {
        this.accountType = accountType;
        return this;
    }

    public MerchantCommissionRemitBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public MerchantCommissionRemitBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public MerchantCommissionRemitBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public MerchantCommissionRemitBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    /**
     * Each field is added only when not blank, so a caller that leaves a field unset sends no key
     * for it rather than a null.
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        if (StringUtils.isNotBlank(amount)) {
            json.put("amount", amount);
        }
        if (StringUtils.isNotBlank(accountType)) {
            json.put("accountType", accountType);
        }
        if (StringUtils.isNotBlank(bankCardNumber)) {
            json.put("bankCardNumber", bankCardNumber);
        }
        if (StringUtils.isNotBlank(notifyUrl)) {
            json.put("notifyUrl", notifyUrl);
        }
        if (StringUtils.isNotBlank(remark)) {
            json.put("remark", remark);
        }
        if (StringUtils.isNotBlank(partnerId)) {
            json.put("partnerId", partnerId);
        }
        json.put("hmac", generateHmac());
        return json;
    }

    /**
     * The source joins merchantId, requestId, bankCardNumber, amount, accountType, notifyUrl,
     * remark and partnerId, with nulls as empty strings. For example, merchant "M1", request "R1"
     * and amount "5" with the rest unset give "M1R15". With no partner, that string is signed with
     * M1's key; a non-blank partnerId switches to the partner's key.
     */
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId, ""))
                .append(StringUtils.defaultString(bankCardNumber, ""))
                .append(StringUtils.defaultString(amount,""))
                .append(StringUtils.defaultString(accountType,""))
                .append(StringUtils.defaultString(notifyUrl,""))
                .append(StringUtils.defaultString(remark,""))
                .append(StringUtils.defaultString(partnerId,""));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(StringUtils.isBlank(partnerId) ? merchantId : partnerId));
    }

    /**
     * 组装请求，并进行商户加密和签名，返回请求参数
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        // With a partner set, even this single-encryption path goes through the three-argument
        // bothEncryptWrap; only requests without a partner use encryptWrap.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        // Chooses the key the same way as generateHmac, partner first when non-blank, so both MD5
        // paths sign with the same id's key.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(StringUtils.isBlank(partnerId) ? merchantId : partnerId));
    }

    /**
     * 组装请求，并同时进行框架商户加密和签名，返回请求参数
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        // Always wrapped by bothEncryptWrap; a non-blank partnerId only adds it as the extra
        // argument.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Digests the base signing string with no key, so the partner or merchant choice affects
        // only the wrapping, not this value.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
