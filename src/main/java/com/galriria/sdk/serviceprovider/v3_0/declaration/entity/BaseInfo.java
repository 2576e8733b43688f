/*
 * Holds the basic registration data of a merchant declaration as a mutable bean of fourteen String
 * properties with plain getters and setters. Values are stored as given: no setter checks format,
 * length or presence, so a missing value stays null and an empty string stays empty. The business
 * address is split over four independent fields (province, city, area and detailed line), and
 * nothing here keeps them consistent with one another.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

/**
 * <p><b>概要：</b><p>
 * <p><b>功能：</b>基本信息</p>
 */
public class BaseInfo {

    private String signedType;//签约类型

    private String signedName;//签约名称

    private String registerRole;//注册角色

    /**
     * Kept exactly as the caller spells it, and no list of allowed values is enforced.
     */
    private String cerType;//证件类型

    private String signedShorthand;//签约简称

    /**
     * These three parts and businessAddress below are set separately. Combining them into one
     * address, and deciding which part may be blank, falls to the caller.
     */
    private String businessAddressProvince;//经营地址省

    private String businessAddressCity;//经营地址市

    private String businessAddressArea;//经营地址区

    private String businessAddress;//经营地址详细地址

    private String contactName;//联系人姓名

    /**
     * Neither contactEmail nor contactPhone gets a format check, so a malformed value is kept and
     * returned unchanged.
     */
    private String contactEmail;//联系人邮箱

    private String contactPhone;//联系人手机号

    private String businessClassification;//经营类型

    /**
     * Held as one String like every other field. This class has no link to DesireAuthInfo or to
     * any list type.
     */
    private String desireAuth;//权限申请

    public String getSignedType() {
        return signedType;
    }

    public void setSignedType(String signedType) {
        this.signedType = signedType;
    }

    public String getSignedName() {
        return signedName;
    }

    public void setSignedName(String signedName) {
        this.signedName = signedName;
    }

    public String getRegisterRole() {
        return registerRole;
    }

    public void setRegisterRole(String registerRole) {
        this.registerRole = registerRole;
    }

    public String getCerType() {
        return cerType;
    }

    public void setCerType(String cerType) {
        this.cerType = cerType;
    }

    public String getSignedShorthand() {
        return signedShorthand;
    }

    public void setSignedShorthand(String signedShorthand) {
        this.signedShorthand = signedShorthand;
    }

    public String getBusinessAddressProvince() {
        return businessAddressProvince;
    }

    public void setBusinessAddressProvince(String businessAddressProvince) {
        this.businessAddressProvince = businessAddressProvince;
    }

    public String getBusinessAddressCity() {
        return businessAddressCity;
    }

    public void setBusinessAddressCity(String businessAddressCity) {
        this.businessAddressCity = businessAddressCity;
    }

    public String getBusinessAddressArea() {
        return businessAddressArea;
    }

    public void setBusinessAddressArea(String businessAddressArea) {
        this.businessAddressArea = businessAddressArea;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getBusinessClassification() {
        return businessClassification;
    }

    public void setBusinessClassification(String businessClassification) {
        this.businessClassification = businessClassification;
    }

    public String getDesireAuth() {
        return desireAuth;
    }

    public void setDesireAuth(String desireAuth) {
        this.desireAuth = desireAuth;
    }
}
