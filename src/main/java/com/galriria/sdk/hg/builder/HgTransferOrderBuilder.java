/*
 * Builds a signed transfer request under a merchant, naming fromMember, toMember, amount and
 * currency. Chained setters fill the fields. build starts from the BuilderSupport base object,
 * adds each non-blank field, and then attaches an MD5 hmac that generateHmac builds from the same
 * fields in a fixed order with the merchant's configured key.
 */
package com.galriria.sdk.hg.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;

import org.apache.commons.lang3.StringUtils;

public final class HgTransferOrderBuilder extends BuilderSupport {

    private String requestId;
    private String merchantId;
    private String fromMember;
    private String toMember;
    private String amount;
    private String currency;

    public HgTransferOrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public HgTransferOrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

	public HgTransferOrderBuilder setFromMember(String fromMember) {
        this.fromMember = fromMember;
        return this;
    }

    public HgTransferOrderBuilder setToMember(String toMember) {
        this.toMember = toMember;
        return this;
    }
    
    public HgTransferOrderBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public HgTransferOrderBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    /**
     * Each field is sent only when not blank; the hmac is computed afterwards from the fields
     * themselves, with null entering the signature as an empty string.
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        if (StringUtils.isNotBlank(fromMember)) {
            json.put("fromMember", fromMember);
        }
        if (StringUtils.isNotBlank(toMember)) {
            json.put("toMember", toMember);
        }
        if (StringUtils.isNotBlank(amount)) {
            json.put("amount", amount);
        }
        if (StringUtils.isNotBlank(currency)) {
            json.put("currency", currency);
        }
        json.put("hmac", this.generateHmac());
        return json;
    }

    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // The order is merchantId, requestId, fromMember, toMember, amount, currency, with no
        // separators; for example, M1, R1, A, B, 5 and CNY sign M1R1AB5CNY.
        hmacSource.append(StringUtils.defaultString(this.merchantId))
                .append(StringUtils.defaultString(this.requestId))
                .append(StringUtils.defaultString(this.fromMember, ""))
                .append(StringUtils.defaultString(this.toMember, ""))
                .append(StringUtils.defaultString(this.amount, ""))
                .append(StringUtils.defaultString(this.currency, ""))
                ;

        // The signing key comes from configuration for this merchantId.
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(this.merchantId));
    }

}
