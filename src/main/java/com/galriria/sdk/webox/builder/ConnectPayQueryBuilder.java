/*
 * Carries the merchant id and a serial number for querying a payment, as a BuilderSupportWrap
 * subclass. getMerchantId returns the stored id, and getPartnerId always returns null.
 */
package com.galriria.sdk.webox.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * 被扫支付接口查询
 */
public class ConnectPayQueryBuilder extends BuilderSupportWrap {


    private String merchantId;

    private String serialNumber;

    public ConnectPayQueryBuilder(final String merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    public String getMerchantId() {
        return merchantId;
    }

    public ConnectPayQueryBuilder setMerchantId(final String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    @Override
    public String getPartnerId() {
        // Fixed at null, because this class stores no partner id.
        return null;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Chainable and unchecked, so a null serial number is stored as given.
     */
    public ConnectPayQueryBuilder setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        return this;
    }
}
