/*
 * Builds the signed request for querying a destroyed prepaid card by merchant id, request id, card
 * number and card type. Setters return the builder so calls chain. build() gives a plain JSON body
 * with an "hmac" entry, and encryptBuild() gives the body wrapped by CipherWrapper for the
 * merchant. Both sign with SignUtils.signMd5, using the key ConfigurationUtils gives for the
 * merchant id.
 */
package com.galriria.sdk.prepaycard.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.StringUtils;

public class DestroyCardQueryBuilder extends BuilderSupport {

    private String merchantId;

    private String requestId;

    private String cardNo;

    private String cardType;

    public DestroyCardQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public DestroyCardQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public DestroyCardQueryBuilder setCardNo(String cardNo) {
        this.cardNo = cardNo;
        return this;
    }

    public DestroyCardQueryBuilder setCardType(String cardType) {
        this.cardType = cardType;
        return this;
    }

    public JSONObject build() {
        // Only non-blank fields reach the JSON, and they go in as requestId, cardNo, cardType.
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId))
            json.put("requestId", requestId);
        if (StringUtils.isNotBlank(cardNo))
            json.put("cardNo", cardNo);
        if (StringUtils.isNotBlank(cardType))
            json.put("cardType", cardType);
        json.put("hmac", generateHmac());
        return json;
    }

    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // The hmac order differs from the JSON order: cardType comes before cardNo. For example,
        // "M1", "R7", "T2" and "C9" give "M1R7T2C9", and nulls become empty strings.
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId))
                .append(StringUtils.defaultString(cardType))
                .append(StringUtils.defaultString(cardNo));

        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject encryptBuild() {    	
        JSONObject json = super.assembleBuild();
        // The hmac is added to the body from assembleBuild before CipherWrapper wraps it for this
        // merchant.
        json.put("hmac", this.orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        // Signs the base class's source string with the merchant's hmac key.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }
}
