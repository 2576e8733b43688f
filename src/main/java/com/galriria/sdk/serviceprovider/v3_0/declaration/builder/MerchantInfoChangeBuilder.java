/*
 * Builds the request for changing a reported merchant's subject, business, legal-person and
 * contact details, and turns it into a signed, encrypted JSON payload. The caller fills the fields
 * through setters, then calls encryptBuild or bothEncryptBuild. Both methods start from the
 * parent's assembleBuild map and add an "hmac" entry, then hand the map to CipherWrapper.
 * encryptBuild signs with an MD5 digest keyed by the merchant's configured hmac key.
 * bothEncryptBuild signs with RSAUtils.encryptSHA over the parent's signing string and can also
 * carry the service provider's id. merchantId picks the key and the wrapper, so it must be set
 * before either build call.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.MerchantInfoChangeBusinessInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.MerchantInfoChangeContactInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.MerchantInfoChangeLegalPersonInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.MerchantInfoChangeSubjectInfo;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 报备商户信息修改接口
 */
public class MerchantInfoChangeBuilder extends BuilderSupport {

    /**
     * 服务商商户号
     */
    private String partnerId;

    /**
     * 商户号
     */
    private String merchantId;
    /**
     * 商户请求号
     */
    private String requestId;
    /**
     * 通知地址
     */
    private String notifyUrl;

    /**
     * 商户主体信息修改请求节点
     */
    private MerchantInfoChangeSubjectInfo merchantSubjectInfo;
    /**
     * 商户经营信息修改请求节点
     */
    private MerchantInfoChangeBusinessInfo businessInfo;

    /**
     * 商户法人信息修改请求节点
     */
    private MerchantInfoChangeLegalPersonInfo legalPersonInfo;


    /**
     * 商户联系人信息修改请求节点
     */
    private MerchantInfoChangeContactInfo contactInfo;

    /**
     * Takes the parent's signing string and MD5-signs it with the hmac key looked up for
     * merchantId, so the signature follows whatever merchantId holds when the build runs.
     */
    protected String orderGenerateHmac(){
        // 下单时使用商户的hmacKey串生成签名
        return SignUtils.signMd5(super.orderGenerateHmac(),
                ConfigurationUtils.getHmacKey(this.merchantId));
    }

    /**
     * The MD5 path: it never looks at partnerId and always wraps with the merchant id alone.
     */
    public JSONObject encryptBuild() {
        JSONObject unSignedParams = super.assembleBuild();
        // The hmac is added after assembleBuild and before wrapping, so it travels inside the
        // wrapped payload rather than beside it.
        unSignedParams.put("hmac", this.orderGenerateHmac());

        return CipherWrapper.encryptWrap(this.merchantId, unSignedParams);
    }

    /**
     * The RSA path: the map is the same one encryptBuild would start from, but its "hmac" entry
     * holds the byte array from bothOrderGenerateHmac instead of an MD5 string.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject unSignedParams = super.assembleBuild();
        try {
            unSignedParams.put("hmac", this.bothOrderGenerateHmac());
        } catch (Exception e) {
            // The checked exceptions from encoding and hashing are rethrown unchecked, so callers
            // of this method don't have to declare or catch them.
            throw new UnknownException(e);
        }

        // isNotBlank treats null, "" and whitespace such as "  " the same, so any of these falls
        // through to the wrap that uses only the merchant id.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, unSignedParams);
        } else {
            return CipherWrapper.bothEncryptWrap(merchantId, unSignedParams);
        }
    }

    /**
     * Reads super.orderGenerateHmac() directly, so this class's MD5-keyed override is skipped and
     * the merchant hmac key plays no part here. The UTF-8 encoding of that string is what gets
     * hashed.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * No constructor sets merchantId, so this setter has to run before encryptBuild or
     * bothEncryptBuild.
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

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public MerchantInfoChangeSubjectInfo getMerchantSubjectInfo() {
        return merchantSubjectInfo;
    }

    public void setMerchantSubjectInfo(MerchantInfoChangeSubjectInfo merchantSubjectInfo) {
        this.merchantSubjectInfo = merchantSubjectInfo;
    }

    public MerchantInfoChangeBusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public void setBusinessInfo(MerchantInfoChangeBusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    public MerchantInfoChangeLegalPersonInfo getLegalPersonInfo() {
        return legalPersonInfo;
    }

    public void setLegalPersonInfo(MerchantInfoChangeLegalPersonInfo legalPersonInfo) {
        this.legalPersonInfo = legalPersonInfo;
    }

    public MerchantInfoChangeContactInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(MerchantInfoChangeContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    @Override
    public String toString() {
        // Prints the request id, the notify address and the four info nodes, and leaves out
        // partnerId and merchantId.
        return new ToStringBuilder(this)
                .append("requestId", requestId)
                .append("notifyUrl", notifyUrl)
                .append("merchantSubjectInfo", merchantSubjectInfo)
                .append("businessInfo", businessInfo)
                .append("legalPersonInfo", legalPersonInfo)
                .append("contactInfo", contactInfo)
                .toString();
    }
}
