/*
 * Holds the merchant id, serial number, amount and remark for submitting a payment, as a
 * BuilderSupportWrap subclass. Setters chain, getters return the stored values, and getPartnerId
 * always yields null.
 */
package com.galriria.sdk.webox.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * 被扫支付接口提交
 */
public class ConnectPaySubmitBuilder extends BuilderSupportWrap {

    private String merchantId;

    private String serialNumber;

    private String remark;

    private String amount;

    /**
     * merchantId is taken here and reported by getMerchantId.
     */
    public ConnectPaySubmitBuilder(final String merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    public String getMerchantId() {
        return merchantId;
    }

    public ConnectPaySubmitBuilder setMerchantId(final String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    @Override
    public String getPartnerId() {
        // Always null, so no partner id is ever offered through this builder.
        return null;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public ConnectPaySubmitBuilder setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * The amount is kept as a string exactly as passed, without parsing or range checks.
     */
    public ConnectPaySubmitBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public ConnectPaySubmitBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }
}
