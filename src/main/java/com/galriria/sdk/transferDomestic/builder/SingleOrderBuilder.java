/*
 * Builds a single-payee order: chained setters fill the amount, URLs, remark and a
 * TransferDomesticPayee, and one of three build methods turns them into a request JSONObject.
 * build() adds the non-blank fields plus the payee to the parent's base object and signs the order
 * fields followed by six payee fields with the merchant's HMAC key. encryptBuild() and
 * bothEncryptBuild() start from the parent's assembleBuild() and differ in the hmac value, a
 * merchant-key signature or RSAUtils.encryptSHA bytes, and in the CipherWrapper call, which a
 * non-blank partnerId switches to the partner-aware form.
 */
package com.galriria.sdk.transferDomestic.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.TransferDomesticPayee;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class SingleOrderBuilder extends BuilderSupport {
    private String merchantId;
    private String requestId;
    private String currency;
    private String amount;
    private String notifyUrl;
    private String callbackUrl;
    private String remark;
    /**
     * Held by reference, so the same object goes into the JSON and its fields into the signature;
     * changing it between build() calls changes both.
     */
    private TransferDomesticPayee payee;

    private String partnerId;


    public SingleOrderBuilder(final String merchantId) {
        this.merchantId = merchantId;
    }

    public SingleOrderBuilder setRequestId(final String requestId) {
        this.requestId = requestId;
        return this;
    }

    public SingleOrderBuilder setAmount(final String amount) {
        this.amount = amount;
        return this;
    }

    public SingleOrderBuilder setCurrency(final String currency) {
        this.currency = currency;
        return this;
    }

    public SingleOrderBuilder setNotifyUrl(final String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public SingleOrderBuilder setCallbackUrl(final String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

    public SingleOrderBuilder setRemark(final String remark) {
        this.remark = remark;
        return this;
    }

    public SingleOrderBuilder setPayee(TransferDomesticPayee payee) {
        this.payee = payee;
        return this;
    }
    public String getPartnerId() {
        return partnerId;
    }

    public SingleOrderBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public JSONObject build() {
        final JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        if (StringUtils.isNotBlank(amount)) {
            json.put("amount", amount);
        }
        if (StringUtils.isNotBlank(currency)) {
            json.put("currency", currency);
        }
        if (StringUtils.isNotBlank(notifyUrl)) {
            json.put("notifyUrl", notifyUrl);
        }
        if (StringUtils.isNotBlank(callbackUrl)) {
            json.put("callbackUrl", callbackUrl);
        }
        if (StringUtils.isNotBlank(remark)) {
            json.put("remark", remark);
        }

        // Put even when payee is null, unlike the other fields, which are skipped when blank.
        json.put("payee", payee);

        json.put("hmac", generateHmac());
        return json;
    }

    private String generateHmac() {

        final StringBuilder hmacSource = new StringBuilder();
        // Order fields come first, in a fixed order with nulls as empty strings: merchantId M1,
        // requestId R1, amount 5.00 and nothing else set give M1R15.00.
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId))
                .append((String) ObjectUtils.defaultIfNull(amount, ""))
                .append(StringUtils.defaultString(currency, ""))
                .append(StringUtils.defaultString(notifyUrl, ""))
                .append(StringUtils.defaultString(callbackUrl, ""))
                .append(StringUtils.defaultString(remark, ""));

        // A null payee adds nothing; otherwise name, bank card number, bank name, branch bank
        // name, province and city are appended in that order, each null as empty.
        if (payee != null) {
            hmacSource.append(StringUtils.defaultString(payee.getName()))
                    .append(StringUtils.defaultString(payee.getBankCardNum()))
                    .append(StringUtils.defaultString(payee.getBankName()))
                    .append(StringUtils.defaultString(payee.getBranchBankName()))
                    .append(StringUtils.defaultString(payee.getProvince()))
                    .append(StringUtils.defaultString(payee.getCity()));
        }
        return SignUtils.signMd5(hmacSource.toString(),ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject encryptBuild(){
        final JSONObject json = super.assembleBuild();
        // orderGenerateHmac resolves to the override below, so this is the merchant-key signature
        // of the parent's source.
        json.put("hmac", orderGenerateHmac());

        if (StringUtils.isNotBlank(partnerId)){
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }else{
            return CipherWrapper.encryptWrap(merchantId, json);
        }
    }

    @Override
    protected String orderGenerateHmac(){
        return SignUtils.signMd5(super.orderGenerateHmac(),ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild(){
        final JSONObject json = super.assembleBuild();
        // Digest failures are wrapped in UnknownException.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(partnerId)){
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }else{
            // Without a partner the two-sided wrapper is still used, unlike encryptBuild.
            return CipherWrapper.bothEncryptWrap(merchantId, json);
        }
    }

    /**
     * Uses super.orderGenerateHmac() to get the unsigned source, then digests its UTF-8 bytes; the
     * byte array, not a String, becomes the hmac value.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        String orderString = super.orderGenerateHmac();
        return RSAUtils.encryptSHA(orderString.getBytes("UTF-8"));
    }

}
