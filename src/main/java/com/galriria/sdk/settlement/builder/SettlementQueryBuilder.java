/*
 * Collects the merchant number, partner number and request id for a settlement-record query. The
 * merchant number is fixed by the constructor, and both setters return this so calls can be
 * chained.
 */
package com.galriria.sdk.settlement.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * 结算记录查询
 */
public class SettlementQueryBuilder extends BuilderSupportWrap {

    /**
     * 商户号
     */
    private String merchantId;
    /**
     * 接入方编号
     */
    private String partnerId;
    /**
     * 请求唯一标识号
     */
    private String requestId;

    public SettlementQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Returns the constructor's value. By contrast, getPartnerId below stays null until
     * setPartnerId is called.
     */
    @Override
    public String getMerchantId() {
        return merchantId;
    }

    @Override
    public String getPartnerId() {
        return partnerId;
    }

    public SettlementQueryBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public SettlementQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }
}
