/*
 * Holds the merchant, partner and shop ids for a cashier receipt-generate request.
 * BuilderSupportWrap declares the merchant and partner getters that this class overrides to return
 * its own fields. Each setter returns this for chaining, and an unset field reads as null.
 */
package com.galriria.sdk.enjoy.cashier.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * 收银台cashier/receipt/generate.接单请求构造器
 */
public class CashierReceiptGenerateBuilder extends BuilderSupportWrap {
    /**
     *  商户id
     */
    private String merchantId;

    /**
     * 合作方ID
     */
    private String partnerId;

    /**
     * 商户门店id
     */
    private String shopId;

    /**
     * Overrides BuilderSupportWrap's getter, so the base class sees this class's merchantId field.
     */
    @Override
    public String getMerchantId() {
        return merchantId;
    }

    public CashierReceiptGenerateBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    @Override
    public String getPartnerId() {
        return partnerId;
    }

    public CashierReceiptGenerateBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public String getShopId() {
        return shopId;
    }

    public CashierReceiptGenerateBuilder setShopId(String shopId) {
        this.shopId = shopId;
        return this;
    }
}
