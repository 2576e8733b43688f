/*
 * Carries the values for a terminal unbind request: the same partner, merchant, shop and code as a
 * bind request, plus a bindId, each set through a chainable setter.
 */
package com.galriria.sdk.enjoy.terminal.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

public class TerminalUnbindBuilder extends BuilderSupportWrap {

    private String partnerId;
    private String merchantId;
    private String shopId;
    private String code;
    private String bindId;

    /**
     * Overrides the BuilderSupportWrap getter, so base-class code reading the partner or merchant
     * id gets these fields, null until their setters run.
     */
    @Override
    public String getPartnerId() {
        return partnerId;
    }

    public TerminalUnbindBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    @Override
    public String getMerchantId() {
        return merchantId;
    }

    public TerminalUnbindBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public String getShopId() {
        return shopId;
    }

    public TerminalUnbindBuilder setShopId(String shopId) {
        this.shopId = shopId;
        return this;
    }

    public String getCode() {
        return code;
    }

    public TerminalUnbindBuilder setCode(String code) {
        this.code = code;
        return this;
    }

    public String getBindId() {
        return bindId;
    }

    /**
     * No check is made here; whatever is passed, including null, is what getBindId returns.
     */
    public TerminalUnbindBuilder setBindId(String bindId) {
        this.bindId = bindId;
        return this;
    }
}
