/*
 * Gathers the fields of a payment confirmation through chained setters and returns them as a
 * wrapped JSON request. bothEncryptBuild starts from the parent's assembleBuild output and adds an
 * "hmac" entry from bothOrderGenerateHmac. It then wraps the JSON with
 * CipherWrapper.bothEncryptWrap, passing the partner id only when it is not blank.
 * orderGenerateHmac signs the parent's source string with the key configured for merchantId.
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

/**
 * * @功能：快速收单确认支付API
 */
public final class ReceiptPaymentBuilder extends BuilderSupport {

    /**
     * No constructor is declared, so merchantId stays null until setMerchantId is called. Both the
     * key lookup and the two wraps read this field.
     */
    private String merchantId;
    private String requestId;
    private String sms;
    private String cvv;
    private String expiredYear;
    private String expiredMonth;
    private String clientIp;
    private String partnerId;

    public ReceiptPaymentBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public ReceiptPaymentBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public ReceiptPaymentBuilder setSms(String sms) {
        this.sms = sms;
        return this;
    }

    public ReceiptPaymentBuilder setCvv(String cvv) {
        this.cvv = cvv;
        return this;
    }

    public ReceiptPaymentBuilder setExpiredYear(String expiredYear) {
        this.expiredYear = expiredYear;
        return this;
    }

    public ReceiptPaymentBuilder setExpiredMonth(String expiredMonth) {
        this.expiredMonth = expiredMonth;
        return this;
    }

    public ReceiptPaymentBuilder setClientIp(String clientIp) {
        this.clientIp = clientIp;
        return this;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public ReceiptPaymentBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    /**
     * The key always comes from merchantId, whatever partnerId holds.
     */
    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * A failure while computing the hmac becomes an UnknownException. After that, the partner
     * check chooses between the two bothEncryptWrap overloads.
     */
    public JSONObject bothEncryptBuild() {
        final JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }


    /**
     * Uses the parent's source string rather than the keyed override, encoded as UTF-8 before
     * RSAUtils.encryptSHA.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
