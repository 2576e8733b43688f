/*
 * Holds the legal person's name, ID number and mobile number for a permission request as three
 * String properties. Setters store each value unchanged, with no format check on the ID or phone
 * number.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

/**
 * <p><b>概要：</b><p>
 * <p><b>功能：</b>权限申请信息</p>
 */
public class DesireAuthInfo {

    private String legalPersonName;//法人姓名

    /**
     * Held as text, so leading zeros or a trailing letter in the number survive.
     */
    private String legalPersonIdNo;//法人证件号

    private String legalPersonPhoneNo;//法人手机号

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }

    public String getLegalPersonIdNo() {
        return legalPersonIdNo;
    }

    public void setLegalPersonIdNo(String legalPersonIdNo) {
        this.legalPersonIdNo = legalPersonIdNo;
    }

    public String getLegalPersonPhoneNo() {
        return legalPersonPhoneNo;
    }

    public void setLegalPersonPhoneNo(String legalPersonPhoneNo) {
        this.legalPersonPhoneNo = legalPersonPhoneNo;
    }
}
