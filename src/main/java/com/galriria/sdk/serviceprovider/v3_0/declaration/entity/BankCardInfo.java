/*
 * Holds the bank-card details of a declared merchant as a mutable bean of eleven String
 * properties, each with a plain getter and setter. No method validates, trims or converts a value.
 * Every field therefore starts as null and keeps whatever the caller last set, including null or
 * an empty string. Rates and day counts are text here, and any parsing or range rule for them
 * belongs to the code that reads them.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

/**
 * <p><b>概要：</b><p>
 * <p><b>功能：</b>打款银行卡信息</p>
 */
public class BankCardInfo {

    private String bankCode;//银行编码

    private String bankBranchName;//开户支行名称

    private String accountName;//开户名称

    private String bankCardNo;//银行卡号

    /**
     * The city and province codes are independent fields, and nothing here checks that the city
     * lies in the province that was set.
     */
    private String cityCode;//开户市代码

    private String provinceCode;//开户省代码

    private String accountType;//账户类型

    private String liquidationType;//清算方式

    private String withdrawRateType;//提现费率类型

    /**
     * Kept as a String, so getWithdrawRate returns exactly the text that was set: "0.60" keeps its
     * trailing zero because no numeric conversion happens.
     */
    private String withdrawRate;//提现费率

    /**
     * Also text: a count such as "7" is not checked to be a non-negative integer.
     */
    private String reserveDays;//留存天数

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankBranchName() {
        return bankBranchName;
    }

    public void setBankBranchName(String bankBranchName) {
        this.bankBranchName = bankBranchName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getLiquidationType() {
        return liquidationType;
    }

    public void setLiquidationType(String liquidationType) {
        this.liquidationType = liquidationType;
    }

    public String getWithdrawRateType() {
        return withdrawRateType;
    }

    public void setWithdrawRateType(String withdrawRateType) {
        this.withdrawRateType = withdrawRateType;
    }

    public String getWithdrawRate() {
        return withdrawRate;
    }

    public void setWithdrawRate(String withdrawRate) {
        this.withdrawRate = withdrawRate;
    }

    public String getReserveDays() {
        return reserveDays;
    }

    public void setReserveDays(String reserveDays) {
        this.reserveDays = reserveDays;
    }
}
