/*
 * Mutable holder for a sub-merchant's certificate data: a registration role, image paths for each
 * submitted document, the account holder's identity and a validity window. Every field is a String
 * behind a plain getter and setter; nothing here opens files, checks that a path exists or
 * compares the dates.
 */
package com.galriria.sdk.entity;

/**
 * 子商户证件信息
 */
public class SubMerchantCertificate {
    //注册角色
    private String registerRole;
    //营业执照图片路径
    private String businessLicensePath;
    //开户许可证图片路径
    private String openAccountPath;
    //法人身份证正面图片路径
    private String legalIdCardProsPath;
    //法人身份证背面图片路径
    private String legalIdCardConsPath;
    //其他证件图片路径
    private String otherCerPath;
    //结算银行卡照片路径
    private String settleBankCardPath;
    //开户名称
    private String name;
    //证件类型
    private String idType;
    //证件号码
    private String idNo;
    //有效期起始日期
    private String effectiveDateStart;
    //有效期截止日期
    private String effectiveDateEnd;

    public String getRegisterRole() {
        return registerRole;
    }

    public void setRegisterRole(String registerRole) {
        this.registerRole = registerRole;
    }

    public String getBusinessLicensePath() {
        return businessLicensePath;
    }

    /**
     * Only the path text is stored; the image itself is never read or uploaded by this class.
     */
    public void setBusinessLicensePath(String businessLicensePath) {
        this.businessLicensePath = businessLicensePath;
    }

    public String getOpenAccountPath() {
        return openAccountPath;
    }

    public void setOpenAccountPath(String openAccountPath) {
        this.openAccountPath = openAccountPath;
    }

    public String getLegalIdCardProsPath() {
        return legalIdCardProsPath;
    }

    /**
     * The front and back sides of the legal person's ID card use two separate path fields, so
     * setting one leaves the other null.
     */
    public void setLegalIdCardProsPath(String legalIdCardProsPath) {
        this.legalIdCardProsPath = legalIdCardProsPath;
    }

    public String getLegalIdCardConsPath() {
        return legalIdCardConsPath;
    }

    public void setLegalIdCardConsPath(String legalIdCardConsPath) {
        this.legalIdCardConsPath = legalIdCardConsPath;
    }

    public String getOtherCerPath() {
        return otherCerPath;
    }

    public void setOtherCerPath(String otherCerPath) {
        this.otherCerPath = otherCerPath;
    }

    public String getSettleBankCardPath() {
        return settleBankCardPath;
    }

    public void setSettleBankCardPath(String settleBankCardPath) {
        this.settleBankCardPath = settleBankCardPath;
    }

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
     * ID type and number are separate Strings with no check that they match each other.
     */
    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getEffectiveDateStart() {
        return effectiveDateStart;
    }

    /**
     * Validity start and end dates are raw Strings; the class never checks that the end falls
     * after the start.
     */
    public void setEffectiveDateStart(String effectiveDateStart) {
        this.effectiveDateStart = effectiveDateStart;
    }

    public String getEffectiveDateEnd() {
        return effectiveDateEnd;
    }

    public void setEffectiveDateEnd(String effectiveDateEnd) {
        this.effectiveDateEnd = effectiveDateEnd;
    }
}
