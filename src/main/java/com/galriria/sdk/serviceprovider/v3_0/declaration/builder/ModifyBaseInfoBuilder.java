/*
 * Builds the request that changes a merchant's base information: signed-party short name, business
 * address, contact details, a modification type and a set of document or image path fields. Only
 * the RSA route is offered. bothEncryptBuild takes the parent's assembled map and adds an "hmac"
 * produced by RSAUtils.encryptSHA over the parent's signing string. It then wraps the map with the
 * merchant id alone, because this builder has no partner id. The MD5 override keyed by the
 * merchant hmac key is defined here, but bothEncryptBuild doesn't call it.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * Unlike its sibling builders, it has no encryptBuild method and no partnerId field. A request
 * built here therefore always goes through the single-id bothEncryptWrap.
 */
public class ModifyBaseInfoBuilder extends BuilderSupport {

    /**
     * 商户号
     **/
    private String merchantId;

    /**
     * 商户申请请求号
     **/
    private String requestId;

    /**
     * 请求号
     **/
    private String signedRequestId;
    /***进件订单号**/
    private String subMerchantId;
    /***当前签约主体简称**/
    private String signedShorthand;
    /***经营地址省**/
    private String businessAddressProvince;
    /***经营地址市**/
    private String businessAddressCity;
    /***经营地址区**/
    private String businessAddressArea;
    /***经营地址详细地址**/
    private String businessAddress;
    /***联系人姓名**/
    private String contactName;
    /***联系人邮箱**/
    private String contactEmail;
    /***联系人手机号**/
    private String contactPhone;
    /***本次修改类型**/
    private String modifyType;
    /***营业执照或其他有效文件**/
    private String businessLicensePath;
    /***开户许可或银行卡**/
    private String openAccountPath;
    /***身份证人像面**/
    private String legalIdCardProsPath;
    /***身份证国徽面**/
    private String legalIdCardConsPath;
    /***店铺1：期望的签约主体授权书**/
    private String desireAuthPath;
    /***店铺1：期望的签约主体的其他证件**/
    private String desireAuthOtherPath;
    /***店铺1：法人手持身份证图片**/
    private String holdingIdCardPath;
    /***店铺1：网站域名截图**/
    private String webSitePath;
    /***店铺1：微信小程序截图**/
    private String wechatAppletPath;
    /***店铺1：APP截图**/
    private String appPath;
    /***店铺1：用于接收商户族入帐的法人银行卡**/
    private String legalPersonBankCardPath;
    /**联系地址证明或其他证书**/
    private String otherCerPath;
    /**店铺2：门头照**/
    private String storeHeaderPath;
    /**店铺2：内景照**/
    private String storeIndoorPath;

    /**
     * merchantId is the only value taken at construction, so the merchant that picks the wrap is
     * fixed from the start. A later setMerchantId call can still replace it.
     */
    public ModifyBaseInfoBuilder(String merchantId){
        this.merchantId = merchantId;
    }

    /**
     * Overrides the parent's signing string with an MD5 signature keyed by this merchant's
     * configured hmac key. bothEncryptBuild calls super directly, so within this class nothing
     * reaches this override.
     */
    @Override
    protected String orderGenerateHmac() {
        // This is the parent's unsigned signing string, the same one that bothOrderGenerateHmac
        // hashes on the RSA path.
        String sb = super.orderGenerateHmac();
        // The key is looked up by merchantId each time, so changing merchantId after construction
        // changes the key used here.
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        // 下单时使用商户的hmacKey串生成签名
        return SignUtils.signMd5(sb, hmacKey);
    }

    /**
     * Builds the payload in three steps: the parent's assembled map, then the "hmac" entry, then
     * the encrypt wrap. The hmac has to be in the map before the wrap, or it would not be part of
     * the wrapped content.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject unSignedParams = super.assembleBuild();
        try {
            // The value stored under "hmac" is the raw byte array from encryptSHA, not a string.
            unSignedParams.put("hmac", this.bothOrderGenerateHmac());
        } catch (Exception e) {
            // Wraps the checked encoding or hashing exception in UnknownException, so
            // bothEncryptBuild declares no checked exceptions.
            throw new UnknownException(e);
        }
        // With no partner id here, the call to bothEncryptWrap always uses the merchant id alone.
        return CipherWrapper.bothEncryptWrap(merchantId, unSignedParams);
    }

    /**
     * Declared to throw Exception because getBytes with a charset name throws the checked
     * UnsupportedEncodingException, and encryptSHA's own exceptions pass through as well.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Reads super.orderGenerateHmac() rather than this.orderGenerateHmac(), so the merchant
        // hmac key is not mixed into what gets hashed.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * Replaces the id passed to the constructor. Both the wrap and the key lookup read this field
     * when a build runs, not when it is set.
     */
    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSignedRequestId() {
        return signedRequestId;
    }

    public void setSignedRequestId(String signedRequestId) {
        this.signedRequestId = signedRequestId;
    }

    public String getSubMerchantId() {
        return subMerchantId;
    }

    public void setSubMerchantId(String subMerchantId) {
        this.subMerchantId = subMerchantId;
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

    public String getModifyType() {
        return modifyType;
    }

    public void setModifyType(String modifyType) {
        this.modifyType = modifyType;
    }

    public String getBusinessLicensePath() {
        return businessLicensePath;
    }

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

    public String getStoreHeaderPath() {
        return storeHeaderPath;
    }

    public void setStoreHeaderPath(String storeHeaderPath) {
        this.storeHeaderPath = storeHeaderPath;
    }

    public String getStoreIndoorPath() {
        return storeIndoorPath;
    }

    public void setStoreIndoorPath(String storeIndoorPath) {
        this.storeIndoorPath = storeIndoorPath;
    }
}
