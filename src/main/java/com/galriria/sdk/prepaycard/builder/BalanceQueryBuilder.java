/*
 * Builds the signed request for a prepaid card balance query from a merchant id, request id, card
 * number and password. Setters return the builder so calls chain. build() gives a plain JSON body
 * with an "hmac" entry, and encryptBuild() gives a body passed through CipherWrapper for the
 * merchant. Both sign with SignUtils.signMd5, using the key that ConfigurationUtils returns for
 * the same merchant id.
 */
package com.galriria.sdk.prepaycard.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.StringUtils;

public class BalanceQueryBuilder extends BuilderSupport {

    private String merchantId;

    private String requestId;

    private String cardNo;

    private String password;

    public BalanceQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public BalanceQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public BalanceQueryBuilder setCardNo(String cardNo) {
        this.cardNo = cardNo;
        return this;
    }

    public BalanceQueryBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public JSONObject build() {
        // Blank fields are left out of the JSON, but the hmac below still covers whatever raw
        // values were set.
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId))
            json.put("requestId", requestId);
        if (StringUtils.isNotBlank(cardNo))
            json.put("cardNo", cardNo);
        if (StringUtils.isNotBlank(password))
            json.put("password", password);
        json.put("hmac", generateHmac());
        return json;
    }

    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // Joins merchantId, requestId, cardNo and password in this fixed order, with null read as
        // empty. For example, "M1", "R7", null and "p" give the source "M1R7p".
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId))
                .append(StringUtils.defaultString(cardNo, ""))
                .append(StringUtils.defaultString(password, ""));

        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject encryptBuild() {    	
        JSONObject json = super.assembleBuild();
        // The hmac is put into the assembled body before that body is handed to encryptWrap.
        json.put("hmac", this.orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        // Signs the source string from the base class with this merchant's hmac key.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }
}
