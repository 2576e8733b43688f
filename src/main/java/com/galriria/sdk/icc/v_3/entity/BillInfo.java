/*
 * Mutable holder for a card payment's billing address and contact, all Strings behind plain
 * getters and setters.
 */
package com.galriria.sdk.icc.v_3.entity;

/**
 * 账单信息
 */
public class BillInfo {
    private String billStreet;//账单街道

    private String billCity;//账单城市

    private String billState;//账单州/省

    /**
     * Postal code is a String, so leading zeros and letters are kept.
     */
    private String billPost;//账单邮编

    /**
     * Country is free-form; no code list is enforced here.
     */
    private String billCountry;//账单国家

    /**
     * Phone number is kept as text, preserving a leading plus sign or zeros.
     */
    private String billPhone;//账单电话

    /**
     * Email is stored without any format check.
     */
    private String billEmail;//账单邮箱

    public String getBillStreet() {
        return billStreet;
    }

    public void setBillStreet(String billStreet) {
        this.billStreet = billStreet;
    }

    public String getBillCity() {
        return billCity;
    }

    public void setBillCity(String billCity) {
        this.billCity = billCity;
    }

    public String getBillState() {
        return billState;
    }

    public void setBillState(String billState) {
        this.billState = billState;
    }

    public String getBillPost() {
        return billPost;
    }

    public void setBillPost(String billPost) {
        this.billPost = billPost;
    }

    public String getBillCountry() {
        return billCountry;
    }

    public void setBillCountry(String billCountry) {
        this.billCountry = billCountry;
    }

    public String getBillPhone() {
        return billPhone;
    }

    public void setBillPhone(String billPhone) {
        this.billPhone = billPhone;
    }

    public String getBillEmail() {
        return billEmail;
    }

    public void setBillEmail(String billEmail) {
        this.billEmail = billEmail;
    }
}
