/*
 * Builds the signed request that places a prepaid card payment order. It takes order fields such
 * as amount, currency, callback addresses and client IP, plus any number of non-bank cards.
 * Setters store values, and all of them except setClientIp return the builder so calls chain.
 * build() gives a plain JSON body whose "hmac" is an MD5 signature over the order fields followed
 * by each card's number, password and amount. encryptBuild() instead signs the base class's source
 * string and passes the result through CipherWrapper. Both use the hmac key that
 * ConfigurationUtils returns for the merchant.
 */
package com.galriria.sdk.prepaycard.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.NonBankCard;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 下单builder
 */
public final class OrderBuilder extends BuilderSupport {

    private String merchantId;

    private String amount;

    private String currency;

    private String requestId;

    private String notifyUrl;

    private String callbackUrl;

    private String remark;

    private String cardType;
    
    private String clientIp;

    /**
     * Cards keep the order in which they were added, and that order decides the hmac source.
     * Adding the same card twice signs it twice.
     */
    private List<NonBankCard> nonBankCards = new LinkedList<NonBankCard>();

    public OrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public OrderBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public OrderBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public OrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public OrderBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public OrderBuilder setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

    public OrderBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public OrderBuilder setCardType(String cardType) {
        this.cardType = cardType;
        return this;
    }
    
    /**
     * This setter returns void, so it has to be called as its own statement and cannot sit inside
     * a chain.
     */
    public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

    public OrderBuilder addNonBankCard(NonBankCard nonBankCard) {
        this.nonBankCards.add(nonBankCard);
        return this;
    }

    public JSONObject build() {
        // Each scalar field is added only when it is non-blank.
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(amount))
            json.put("amount", amount);
        if (StringUtils.isNotBlank(currency))
            json.put("currency", currency);
        if (StringUtils.isNotBlank(requestId))
            json.put("requestId", requestId);
        if (StringUtils.isNotBlank(notifyUrl))
            json.put("notifyUrl", notifyUrl);
        if (StringUtils.isNotBlank(callbackUrl))
            json.put("callbackUrl", callbackUrl);
        if (StringUtils.isNotBlank(remark))
            json.put("remark", remark);

        if (StringUtils.isNotBlank(cardType))
            json.put("cardType", cardType);
        
        if (StringUtils.isNotBlank(clientIp))
            json.put("clientIp", clientIp);

        // The card list is always added, even when it is empty.
        json.put("nonBankCards", nonBankCards);

        json.put("hmac", generateHmac());
        return json;
    }

    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // The eight scalar fields are appended in this fixed order, with null written as an empty
        // string, and clientIp follows them.
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(amount, ""))
                .append(StringUtils.defaultString(currency, ""))
                .append(StringUtils.defaultString(requestId, ""))
                .append(StringUtils.defaultString(notifyUrl, ""))
                .append(StringUtils.defaultString(callbackUrl, ""))
                .append(StringUtils.defaultString(remark, ""))
                .append(StringUtils.defaultString(cardType, ""));
        hmacSource.append(StringUtils.defaultString(clientIp, ""));
        // Each card adds its number, its password and then its amount, using the amount's string
        // form. For example, one card "C1", "pw", 50 after merchant "M1" and nothing else set
        // gives "M1C1pw50".
        if (nonBankCards != null) {
            for (NonBankCard nonBankCard : nonBankCards) {
                hmacSource.append(StringUtils.defaultString(nonBankCard.getCardNo()))
                        .append(StringUtils.defaultString(nonBankCard.getCardPassword(), ""))
                        .append((Object) ObjectUtils.defaultIfNull(nonBankCard.getAmount(), ""));
            }
        }

        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject encryptBuild() {    	
        JSONObject json = super.assembleBuild();
        // The hmac goes into the body from assembleBuild before encryptWrap wraps it for the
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
