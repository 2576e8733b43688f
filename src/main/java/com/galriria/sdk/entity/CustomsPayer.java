/*
 * Mutable holder for the payer named in a customs declaration, with identity and contact values as
 * Strings behind plain getters and setters.
 */
package com.galriria.sdk.entity;

/**
 * 报关支付人信息
 */
public class CustomsPayer {
    //支付人姓名
    private String payerName;
    //证件号码
    private String idNum;
    //手机号
    private String phoneNum;

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getIdNum() {
        return idNum;
    }

    /**
     * No format check is made on the ID number.
     */
    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
