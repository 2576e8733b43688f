/*
 * Mutable holder for a bank card and its holder's details, all kept as Strings and moved in and
 * out through plain getters and setters that do no validation, trimming or masking.
 */
package com.galriria.sdk.entity;

/**
 * 银行卡信息
 */
public class BankCard {
    //持卡人姓名
    private String name;
    //卡号
    private String cardNo;
    //信用卡背面后三位
    private String cvv2;
    //证件号码
    private String idNo;
    //信用卡有效期
    private String expiryDate;
    //预留手机号
    private String mobileNo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCvv2() {
        return cvv2;
    }

    /**
     * The CVV2 is stored exactly as passed; no length or digit check happens here.
     */
    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * Expiry date stays a raw String, so its format is whatever the caller supplies.
     */
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
