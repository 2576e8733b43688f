/*
 * Builds the merchant pre-application request: register role, activation-email flag, notify
 * address, product package, legal-person and contact nodes, and a list of payment profiles. The
 * caller sets every field through void setters, merchantId included, because no constructor takes
 * it. encryptBuild adds an MD5 "hmac" keyed by the merchant hmac key and wraps with encryptWrap.
 * bothEncryptBuild adds an RSAUtils.encryptSHA digest of the parent's signing string and wraps
 * with bothEncryptWrap. Both methods wrap with the merchant id alone, because this builder has no
 * partner id.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.ContactInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.LegalPersonInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.PaymentProfile;

import java.util.List;

/**
 * 报备商户预申请接口
 */
public class PreDeclarationBuilder extends BuilderSupport {

    /** 商户号 **/
    private String merchantId;

    /** 请求号 **/
    private String requestId;
    /**
     * 注册角色
     */
    private String registerRole;
    /**
     * 是否发送激活邮箱
     */
    private String sendActiveEmail;
    /** 通知地址 **/
    private String notifyUrl;
    /** 签约产品、功能、业务等 **/
    private String productPackage;
    /**
     * 商户法人信息请求节点
     */
    private LegalPersonInfo legalPersonInfo;
    /**
     * 商户联系人信息请求节点
     */
    private ContactInfo contactInfo;
    /**
     * 商户支付配置信息请求节点
     */
    private List<PaymentProfile> paymentProfiles;

    /**
     * The key comes from ConfigurationUtils for the current merchantId, so setMerchantId must have
     * run before a build reaches this line.
     */
    protected String orderGenerateHmac(){
        // 下单时使用商户的hmacKey串生成签名
        return SignUtils.signMd5(super.orderGenerateHmac(),
                ConfigurationUtils.getHmacKey(this.merchantId));
    }

    /**
     * The MD5 path: take the parent's assembled map, add the signature, then wrap with the
     * merchant id only.
     */
    public JSONObject encryptBuild() {
        JSONObject unSignedParams = super.assembleBuild();
        unSignedParams.put("hmac", this.orderGenerateHmac());

        return CipherWrapper.encryptWrap(this.merchantId, unSignedParams);
    }

    /**
     * The RSA path, in the same order as encryptBuild: assemble, add "hmac" as a byte array, then
     * wrap.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject unSignedParams = super.assembleBuild();
        try {
            unSignedParams.put("hmac", this.bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        // There is no partner branch here, so a request built by this class never carries a second
        // id.
        return CipherWrapper.bothEncryptWrap(this.merchantId, unSignedParams);
    }

    /**
     * Goes through super.orderGenerateHmac(), so the digest covers the unkeyed signing string and
     * not the MD5 value.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * This is the only way merchantId gets set in this class. Until it is called, the key lookup
     * and the wraps see null.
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

    public String getRegisterRole() {
        return registerRole;
    }

    public void setRegisterRole(String registerRole) {
        this.registerRole = registerRole;
    }

    public String getSendActiveEmail() {
        return sendActiveEmail;
    }

    public void setSendActiveEmail(String sendActiveEmail) {
        this.sendActiveEmail = sendActiveEmail;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getProductPackage() {
        return productPackage;
    }

    public void setProductPackage(String productPackage) {
        this.productPackage = productPackage;
    }

    public LegalPersonInfo getLegalPersonInfo() {
        return legalPersonInfo;
    }

    public void setLegalPersonInfo(LegalPersonInfo legalPersonInfo) {
        this.legalPersonInfo = legalPersonInfo;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public List<PaymentProfile> getPaymentProfiles() {
        return paymentProfiles;
    }

    /**
     * The list is stored by reference, so changing it after this call changes what the builder
     * holds.
     */
    public void setPaymentProfiles(List<PaymentProfile> paymentProfiles) {
        this.paymentProfiles = paymentProfiles;
    }
}
