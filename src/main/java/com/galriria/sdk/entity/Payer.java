/*
 * Mutable holder for the paying person's identity, card and contact details, all Strings behind
 * plain getters and setters that neither validate nor normalise values.
 */
package com.galriria.sdk.entity;

/**
 * 付款人信息
 */
public class Payer {
    //付款人姓名
    private String name;
    //证件类型
    private String idType;
    //证件号码
    private String idNum;
    //银行卡号
    private String bankCardNum;
    //手机号
    private String phoneNum;
    //邮箱
    private String email;
    //国籍
    private String nationality;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdType() {
        return idType;
    }

    /**
     * idType is a free-form String; the class defines no allowed codes and never checks it against
     * idNum.
     */
    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getBankCardNum() {
        return bankCardNum;
    }

    /**
     * Card number is kept as a String, which keeps leading zeros and long digit runs intact.
     */
    public void setBankCardNum(String bankCardNum) {
        this.bankCardNum = bankCardNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
}
