/*
 * Holds a merchant's certification data as plain String properties: legal person identity,
 * settlement voucher details, business scale, online channel details (website, ICP number, app,
 * mini program, test account) and paths to uploaded images. Each field starts as null and changes
 * only through its setter. Getters hand back the stored reference unchanged. No method checks,
 * trims or relates one field to another, so callers may fill fields in any order. Unlike the
 * MerchantInfoChange classes in this package, it defines no toString, so printing an instance
 * gives Object's class-name-and-hash form.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

/**
 * <p><b>概要：</b><p>
 * <p><b>功能：</b>证件信息</p>
 */
public class CertificateInfo {

    /**
     * The legal person fields here share names and String types with
     * MerchantInfoChangeLegalPersonInfo, so values can be moved between the two with matching get
     * and set calls.
     */
    private String legalPersonName;//法人姓名

    private String profession;//职位

    private String legalPersonIdType;//法人证件类型

    private String legalPersonIdNo;//法人证件号

    /**
     * Validity dates are kept as raw text. Nothing parses them or checks that the start comes
     * before the end, so an end earlier than the start is stored as given.
     */
    private String idEffectiveDateStart;//法人证件有效开始时间

    private String idEffectiveDateEnd;//法人证件有效结束时间

    /**
     * The settlement voucher type and number are held independently, so setting one never clears
     * or checks the other.
     */
    private String cerNoType;//结算凭证类型

    private String cerNo;//结算凭证号

    private String cerEffectiveDateStart;//结算凭证有效开始时间

    private String cerEffectiveDateEnd;//结算凭证有效结束时间

    /**
     * Area and staff count are Strings rather than numbers, so an empty string or non-numeric text
     * is accepted and no range is enforced.
     */
    private String sellingArea;//经营面积

    private String staffSize;//员工人数

    private String tradingScenarios;//交易场景

    /**
     * The website, ICP, app and mini program fields have no required order or dependency here; any
     * of them can be set while the others stay null.
     */
    private String webSite;//网站网址

    private String webSiteName;//网站名称

    private String icp;//ICP备案编号

    private String appName;//APP名称

    private String wechatAppletName;//微信小程序名称

    /**
     * Test account details are stored verbatim as a single String with no structure imposed.
     */
    private String testAccountInfo;//测试账号信息

    /**
     * Every Path field stores only the string the caller passes; this class never opens, uploads
     * or verifies the file it names.
     */
    private String businessLicensePath;//营业执照路径

    private String openAccountPath;//开户凭证路径

    private String legalIdCardProsPath;//法人证件照正面

    private String legalIdCardConsPath;//法人证件照反面

    private String desireAuthPath;//经营许可证

    private String desireAuthOtherPath;//其他经营许可证

    private String holdingIdCardPath;//手持证件照

    private String webSitePath;//网站APP图片

    private String wechatAppletPath;//微信小程序

    private String appPath;//APP图片

    private String legalPersonBankCardPath;//法人银行卡照

    private String otherCerPath;//其他证件照路径

    /**
     * The phone number is text, so leading zeros or a country prefix survive unchanged, and no
     * length or digit check is made.
     */
    private String legalPersonPhone;//法人手机号

    private String storeHeaderPath;//门头照路径

    private String storeIndoorPath;//内景照路径

    /**
     * The legal address is a single free-text String, unlike the province, city and area split
     * used in MerchantInfoChangeBusinessInfo.
     */
    private String legalAddress; //法人地址

    public String getLegalPersonName() {
        return legalPersonName;
    }

    /**
     * Setters assign the argument directly, so passing null resets a field to its unset state and
     * passing an empty string keeps the empty string.
     */
    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getLegalPersonIdType() {
        return legalPersonIdType;
    }

    public void setLegalPersonIdType(String legalPersonIdType) {
        this.legalPersonIdType = legalPersonIdType;
    }

    public String getLegalPersonIdNo() {
        return legalPersonIdNo;
    }

    public void setLegalPersonIdNo(String legalPersonIdNo) {
        this.legalPersonIdNo = legalPersonIdNo;
    }

    public String getIdEffectiveDateStart() {
        return idEffectiveDateStart;
    }

    /**
     * Paired with setIdEffectiveDateEnd. The two setters can be called in either order because
     * neither reads the other field.
     */
    public void setIdEffectiveDateStart(String idEffectiveDateStart) {
        this.idEffectiveDateStart = idEffectiveDateStart;
    }

    public String getIdEffectiveDateEnd() {
        return idEffectiveDateEnd;
    }

    public void setIdEffectiveDateEnd(String idEffectiveDateEnd) {
        this.idEffectiveDateEnd = idEffectiveDateEnd;
    }

    public String getCerNoType() {
        return cerNoType;
    }

    public void setCerNoType(String cerNoType) {
        this.cerNoType = cerNoType;
    }

    public String getCerNo() {
        return cerNo;
    }

    public void setCerNo(String cerNo) {
        this.cerNo = cerNo;
    }

    public String getCerEffectiveDateStart() {
        return cerEffectiveDateStart;
    }

    public void setCerEffectiveDateStart(String cerEffectiveDateStart) {
        this.cerEffectiveDateStart = cerEffectiveDateStart;
    }

    public String getCerEffectiveDateEnd() {
        return cerEffectiveDateEnd;
    }

    public void setCerEffectiveDateEnd(String cerEffectiveDateEnd) {
        this.cerEffectiveDateEnd = cerEffectiveDateEnd;
    }

    public String getSellingArea() {
        return sellingArea;
    }

    public void setSellingArea(String sellingArea) {
        this.sellingArea = sellingArea;
    }

    public String getStaffSize() {
        return staffSize;
    }

    public void setStaffSize(String staffSize) {
        this.staffSize = staffSize;
    }

    public String getTradingScenarios() {
        return tradingScenarios;
    }

    public void setTradingScenarios(String tradingScenarios) {
        this.tradingScenarios = tradingScenarios;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public String getWebSiteName() {
        return webSiteName;
    }

    public void setWebSiteName(String webSiteName) {
        this.webSiteName = webSiteName;
    }

    public String getIcp() {
        return icp;
    }

    public void setIcp(String icp) {
        this.icp = icp;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getWechatAppletName() {
        return wechatAppletName;
    }

    public void setWechatAppletName(String wechatAppletName) {
        this.wechatAppletName = wechatAppletName;
    }

    public String getTestAccountInfo() {
        return testAccountInfo;
    }

    public void setTestAccountInfo(String testAccountInfo) {
        this.testAccountInfo = testAccountInfo;
    }

    public String getBusinessLicensePath() {
        return businessLicensePath;
    }

    /**
     * Same name as the field in MerchantInfoChangeSubjectInfo, allowing a direct copy of the
     * license path.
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

    public void setLegalIdCardProsPath(String legalIdCardProsPath) {
        this.legalIdCardProsPath = legalIdCardProsPath;
    }

    public String getLegalIdCardConsPath() {
        return legalIdCardConsPath;
    }

    public void setLegalIdCardConsPath(String legalIdCardConsPath) {
        this.legalIdCardConsPath = legalIdCardConsPath;
    }

    public String getDesireAuthPath() {
        return desireAuthPath;
    }

    public void setDesireAuthPath(String desireAuthPath) {
        this.desireAuthPath = desireAuthPath;
    }

    public String getDesireAuthOtherPath() {
        return desireAuthOtherPath;
    }

    public void setDesireAuthOtherPath(String desireAuthOtherPath) {
        this.desireAuthOtherPath = desireAuthOtherPath;
    }

    public String getHoldingIdCardPath() {
        return holdingIdCardPath;
    }

    public void setHoldingIdCardPath(String holdingIdCardPath) {
        this.holdingIdCardPath = holdingIdCardPath;
    }

    public String getWebSitePath() {
        return webSitePath;
    }

    public void setWebSitePath(String webSitePath) {
        this.webSitePath = webSitePath;
    }

    public String getWechatAppletPath() {
        return wechatAppletPath;
    }

    public void setWechatAppletPath(String wechatAppletPath) {
        this.wechatAppletPath = wechatAppletPath;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getLegalPersonBankCardPath() {
        return legalPersonBankCardPath;
    }

    public void setLegalPersonBankCardPath(String legalPersonBankCardPath) {
        this.legalPersonBankCardPath = legalPersonBankCardPath;
    }

    public String getOtherCerPath() {
        return otherCerPath;
    }

    public void setOtherCerPath(String otherCerPath) {
        this.otherCerPath = otherCerPath;
    }

    public String getLegalPersonPhone() {
        return legalPersonPhone;
    }

    public void setLegalPersonPhone(String legalPersonPhone) {
        this.legalPersonPhone = legalPersonPhone;
    }

    public String getStoreHeaderPath() {
        return storeHeaderPath;
    }

    /**
     * The storefront and interior photo paths mirror the fields of MerchantInfoChangeBusinessInfo.
     */
    public void setStoreHeaderPath(String storeHeaderPath) {
        this.storeHeaderPath = storeHeaderPath;
    }

    public String getStoreIndoorPath() {
        return storeIndoorPath;
    }

    public void setStoreIndoorPath(String storeIndoorPath) {
        this.storeIndoorPath = storeIndoorPath;
    }

    public String getLegalAddress() {
        return legalAddress;
    }

    public void setLegalAddress(String legalAddress) {
        this.legalAddress = legalAddress;
    }
}
