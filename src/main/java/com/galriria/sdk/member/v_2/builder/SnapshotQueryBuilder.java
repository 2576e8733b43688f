/*
 * Holds the parameters of a member balance-snapshot query as plain mutable fields. It overrides
 * the superclass's merchant and partner id getters so they return this class's own fields.
 */
package com.galriria.sdk.member.v_2.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

public class SnapshotQueryBuilder extends BuilderSupportWrap {
    /**
     * 商户号
     */
    private String merchantId;
    /**
     * 第三方
     */
    private String partnerId;
    /**
     * 查询的快照日期yyyy-MM-dd HH:mm:ss
     */
    private String snapshotDate;
    /**
     * 币种
     */
    private String currency;
    /**
     * 账户类型
     */
    private String queryAccountType;

    /**
     * Like every field here, requestTime is stored as given, with no format check or validation in
     * this class.
     */
    private String requestTime;

    /**
     * Returns this class's own partnerId, which is null until setPartnerId is called.
     */
    @Override
    public String getPartnerId() {
        return partnerId;
    }

    /**
     * Returns this class's own merchantId, which is null until setMerchantId is called.
     */
    @Override
    public String getMerchantId() {
        return merchantId;
    }

    /**
     * These setters return void, unlike BalanceBuilder's, so calls cannot be chained.
     */
    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getSnapshotDate() {
        return snapshotDate;
    }

    /**
     * The value is kept as a string; nothing here parses it against the documented pattern.
     */
    public void setSnapshotDate(String snapshotDate) {
        this.snapshotDate = snapshotDate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getQueryAccountType() {
        return queryAccountType;
    }

    public void setQueryAccountType(String queryAccountType) {
        this.queryAccountType = queryAccountType;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }
}
