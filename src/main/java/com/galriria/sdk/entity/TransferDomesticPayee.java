/*
 * Mutable holder for a single domestic transfer's payee, with the account name, card number and
 * the bank and place where the account was opened, all Strings with plain getters and setters.
 */
package com.galriria.sdk.entity;

/**
 * 境内转账收款方
 */
public class TransferDomesticPayee {
    //收款方名称
    private String name;
    //收款方银行卡号
    private String bankCardNum;
    //开户银行
    private String bankName;
    //开户支行
    private String branchBankName;
    //开户行所在省
    private String province;
    //开户行所在市
    private String city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankCardNum() {
        return bankCardNum;
    }

    /**
     * Card number is kept as a String to preserve leading zeros.
     */
    public void setBankCardNum(String bankCardNum) {
        this.bankCardNum = bankCardNum;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBranchBankName() {
        return branchBankName;
    }

    public void setBranchBankName(String branchBankName) {
        this.branchBankName = branchBankName;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Province and city are free-form Strings; no lookup or code check is made against the bank or
     * branch names.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
