/*
 * Collects the parameters of a currency exchange order and builds a payload from them through
 * BuilderSupport. Only the merchant id is required at construction. The order number, currencies,
 * side, amount, settle day, mode and callback URL are filled in afterwards through setters that
 * each return this. bothEncryptBuild takes the base assembled JSON and adds an "hmac" byte array,
 * computed by RSAUtils.encryptSHA over the UTF-8 bytes of the base signing string. It then wraps
 * the JSON with CipherWrapper.bothEncryptWrap under the merchant id.
 */
package com.galriria.sdk.currencyexchange.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import java.math.BigDecimal;

/**
 * 换汇订单的请求参数模型
 */
public class ExchangeOrderBuilder extends BuilderSupport {

    private String orderNo;

    private String merchantId;

    private String buyCurrency;

    private String sellCurrency;

    private String side;

    /**
     * This is the only BigDecimal field among these builders; every other amount in them is a
     * String.
     */
    private BigDecimal tradeAmount;

    private String settleDay;

    private String exchangeMode;

    private String callbackUrl;

    /**
     * Every other field starts as null and stays null unless its setter is called; nothing here
     * rejects a missing value before a build.
     */
    public ExchangeOrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    protected String orderGenerateHmac() {
        // MD5 signature of the base string, keyed by the value ConfigurationUtils returns for the
        // current merchantId.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Any failure from hashing or from UTF-8 encoding surfaces as UnknownException, an
            // unchecked exception holding the cause.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // super is called explicitly, so this hash never includes the MD5 signing step of the
        // override.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    public String getOrderNo() {
        return orderNo;
    }

    public ExchangeOrderBuilder setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public ExchangeOrderBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public String getBuyCurrency() {
        return buyCurrency;
    }

    public ExchangeOrderBuilder setBuyCurrency(String buyCurrency) {
        this.buyCurrency = buyCurrency;
        return this;
    }

    public String getSellCurrency() {
        return sellCurrency;
    }

    public ExchangeOrderBuilder setSellCurrency(String sellCurrency) {
        this.sellCurrency = sellCurrency;
        return this;
    }

    public String getSide() {
        return side;
    }

    public ExchangeOrderBuilder setSide(String side) {
        this.side = side;
        return this;
    }

    public BigDecimal getTradeAmount() {
        return tradeAmount;
    }

    public ExchangeOrderBuilder setTradeAmount(BigDecimal tradeAmount) {
        this.tradeAmount = tradeAmount;
        return this;
    }

    public String getSettleDay() {
        return settleDay;
    }

    public ExchangeOrderBuilder setSettleDay(String settleDay) {
        this.settleDay = settleDay;
        return this;
    }

    public String getExchangeMode() {
        return exchangeMode;
    }

    public ExchangeOrderBuilder setExchangeMode(String exchangeMode) {
        this.exchangeMode = exchangeMode;
        return this;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public ExchangeOrderBuilder setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }
}
