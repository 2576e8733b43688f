/*
 * Holds the merchant, wallet, merchant QR and notify URL for creating a payment, in a
 * BuilderSupportWrap subclass. Values go in through chainable setters and come out through
 * getters. getMerchantId and getPartnerId are overridden, and the partner id is fixed at null.
 */
package com.galriria.sdk.webox.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * 被扫支付接口创建
 */
public class ConnectPayCreateBuilder extends BuilderSupportWrap {


    private String merchantId;

    private String walletId;

    private String merchantQR;

    private String notifyUrl;

    /**
     * merchantId is required from the start and is what getMerchantId reports.
     */
    public ConnectPayCreateBuilder(final String merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    public String getMerchantId() {
        return merchantId;
    }

    public ConnectPayCreateBuilder setMerchantId(final String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    /**
     * This always returns null, so this builder never supplies a partner id through it.
     */
    @Override
    public String getPartnerId() {
        return null;
    }

    public String getWalletId() {
        return walletId;
    }

    /**
     * Returns this so the setters can be chained.
     */
    public ConnectPayCreateBuilder setWalletId(String walletId) {
        this.walletId = walletId;
        return this;
    }

    public String getMerchantQR() {
        return merchantQR;
    }

    public ConnectPayCreateBuilder setMerchantQR(String merchantQR) {
        this.merchantQR = merchantQR;
        return this;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public ConnectPayCreateBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }
}
