/*
 * Holds the instalment-payment options an order can carry: term count, bank codes, interest type
 * and two store fields, all as plain Strings with no validation or defaults.
 */
package com.galriria.sdk.entity;

/**
 * Setters return void, so they cannot be chained like OrderBuilder's.
 * OrderBuilder.setInstalmentParams keeps the reference, so changes made after attaching the object
 * are seen by the builder.
 */
public class InstalmentParams {
    /**
     * 分期期数
     */
    private String limitNum;

    /**
     * 银行编码
     */
    private String suppBankCodes;
    /**
     * 利息类型
     * BUY_SERVICE：买家付息，商户不承担手续费（手续费由商户预先承担，和利息共同构成买家实际交易费用）
     * SELL_SERVICE：商家付息，商户承担手续费，买家不付息（手续费由商户预先承担，并作为买家的优惠在消费时返还给买家，实际买家智能以原价购物）
     */
    private String interestType;
    /**
     * 终端号-----merchantUserId(商户用户编号)传入2位中文省份和6位券码
     */
    private String storeNo;

    /**
     * 门店全称-----归属地省份编码
     */
    private String storeName;

    public String getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public String getSuppBankCodes() {
        return suppBankCodes;
    }

    public void setSuppBankCodes(String suppBankCodes) {
        this.suppBankCodes = suppBankCodes;
    }

    public String getInterestType() {
        return interestType;
    }

    public void setInterestType(String interestType) {
        this.interestType = interestType;
    }

    public String getStoreNo() {
        return storeNo;
    }

    public void setStoreNo(String storeNo) {
        this.storeNo = storeNo;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
