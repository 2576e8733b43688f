/*
 * Holds the partner, merchant, shop and code values for a terminal bind request, with setters that
 * return this so calls can be chained.
 */
package com.galriria.sdk.enjoy.terminal.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

public class TerminalBindBuilder extends BuilderSupportWrap {

    private String partnerId;
    private String merchantId;
    private String shopId;
    private String code;

    /**
     * Overrides the BuilderSupportWrap getter, so any base-class code calling getPartnerId or
     * getMerchantId gets these fields, which stay null until set.
     */
    @Override
    public String getPartnerId() {
        return partnerId;
    }

    public TerminalBindBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    @Override
    public String getMerchantId() {
        return merchantId;
    }

    public TerminalBindBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public String getShopId() {
        return shopId;
    }

    public TerminalBindBuilder setShopId(String shopId) {
        this.shopId = shopId;
        return this;
    }

    public String getCode() {
        return code;
    }

    public TerminalBindBuilder setCode(String code) {
        this.code = code;
        return this;
    }

}
