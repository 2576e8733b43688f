/*
 * Collects the fields of a currency exchange order and builds the request for
 * CipherWrapper.bothEncryptWrap. The constructor sets only merchantId; every other field is null
 * until its chainable setter is called. bothEncryptBuild assembles the inherited JSON, adds an
 * hmac digest of the inherited signing string and wraps the result under the merchant id. Any
 * failure in that step becomes UnknownException.
 */
package com.galriria.sdk.currencyexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import java.math.BigDecimal;

public class ExchangeOrderBuilder extends BuilderSupport {

    /**
     * 商户订单号
     */
    private String orderNo;
    /**
     * 商户号
     */
    private String merchantId;
    /**
     * 购买币种
     */
    private String buyCurrency;
    /**
     * 出售币种
     */
    private String sellCurrency;
    /**
     * 交易方向 0：买入 1：卖出
     */
    private String side;
    /**
     * 交易金额
     */
    private BigDecimal tradeAmount;
    /**
     * 清算日，T0，T1
     */
    private String settleDay;
    /**
     * 结汇方式：保留字段
     */
    private String exchangeMode;
    /**
     * 回调地址
     */
    private String callbackUrl;

    /**
     * The merchant id is the one value needed up front, since it goes to both the hmac key lookup
     * and bothEncryptWrap.
     */
    public ExchangeOrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    protected String orderGenerateHmac() {
        // Keyed MD5 signature of the base string, using the key ConfigurationUtils returns for the
        // current merchantId; bothEncryptBuild does not call it.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // The hmac is stored as the byte array from encryptSHA, not as a string.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Naming the charset as a string makes getBytes throw a checked exception, hence this
        // throws clause, which the caller catches.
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

    /**
     * The field note says 0 means buy and 1 means sell; nothing here checks the value, so any
     * string is accepted.
     */
    public ExchangeOrderBuilder setSide(String side) {
        this.side = side;
        return this;
    }

    public BigDecimal getTradeAmount() {
        return tradeAmount;
    }

    /**
     * The amount is kept as a BigDecimal, so no rounding happens here; scale and precision are
     * whatever the caller passes.
     */
    public ExchangeOrderBuilder setTradeAmount(BigDecimal tradeAmount) {
        this.tradeAmount = tradeAmount;
        return this;
    }

    public String getSettleDay() {
        return settleDay;
    }

    /**
     * The settle day is stored as given, with no check against the T0 and T1 values in the field
     * note.
     */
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
