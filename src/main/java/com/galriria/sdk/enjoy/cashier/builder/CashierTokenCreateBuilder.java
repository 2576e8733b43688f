/*
 * Holds the partner, merchant and request ids for a cashier token-create request. getPartnerId and
 * getMerchantId override getters declared in BuilderSupportWrap, so that class reads these fields.
 * Setters return this for chaining, and an unset id reads as null.
 */
package com.galriria.sdk.enjoy.cashier.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * cashier/token/create Token生成的请求参数构造器
 */
public class CashierTokenCreateBuilder extends BuilderSupportWrap {
    /**
     * 合作方ID
     */
    private String partnerId;

    /**
     *  商户id
     */
    private String merchantId;

    /**
     * 商户请求id
     */
    private String requestId;

    /**
     * Overrides the BuilderSupportWrap getter to return this builder's own partnerId.
     */
    @Override
    public String getPartnerId() {
        return partnerId;
    }

    public CashierTokenCreateBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    @Override
    public String getMerchantId() {
        return merchantId;
    }

    public CashierTokenCreateBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public CashierTokenCreateBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }
}
