/*
 * Builds an interconnection merchant-registration request for one merchant. It carries ids, an
 * operation type, a notify URL and three nested info objects for base, certificate and bank card
 * details. Only one output path exists: bothEncryptBuild takes the superclass's assembled JSON,
 * stores the bytes from RSAUtils.encryptSHA over the superclass's order HMAC string under "hmac",
 * and wraps the result with CipherWrapper.bothEncryptWrap for the merchant id. All setters must
 * run before bothEncryptBuild, since values are read only when it runs.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.InterConnectionMerchantRegistrationBankCardInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.InterConnectionMerchantRegistrationBaseInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.InterConnectionMerchantRegistrationCertificateInfo;

public class InterConnectionMerchantRegistrationBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    private String operationType;
    private String subMerchantId;
    private String nuccMerchantId;
    private String notifyUrl;
    private InterConnectionMerchantRegistrationBaseInfo baseInfo;
    private InterConnectionMerchantRegistrationCertificateInfo certificateInfo;
    private InterConnectionMerchantRegistrationBankCardInfo bankCardInfo;

    /**
     * The constructor's merchant id drives the wrap in bothEncryptBuild. setMerchantId can replace
     * it, and it is not checked for blank or null here.
     */
    public InterConnectionMerchantRegistrationBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Signs the superclass's order HMAC string with MD5 under the HMAC key configured for
     * merchantId. bothEncryptBuild goes through super.orderGenerateHmac directly, so it does not
     * use this MD5 form.
     */
    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    /**
     * Signing runs before wrapping, so the hmac entry becomes part of the wrapped content. Any
     * exception, including the checked one from getBytes, is rethrown as UnknownException.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * Reads the unsigned superclass string, not the MD5 override, and encodes it as UTF-8 before
     * RSAUtils.encryptSHA, which is why the method declares throws Exception.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getSubMerchantId() {
        return subMerchantId;
    }

    public void setSubMerchantId(String subMerchantId) {
        this.subMerchantId = subMerchantId;
    }

    public String getNuccMerchantId() {
        return nuccMerchantId;
    }

    public void setNuccMerchantId(String nuccMerchantId) {
        this.nuccMerchantId = nuccMerchantId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public InterConnectionMerchantRegistrationBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(InterConnectionMerchantRegistrationBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public InterConnectionMerchantRegistrationCertificateInfo getCertificateInfo() {
        return certificateInfo;
    }

    public void setCertificateInfo(InterConnectionMerchantRegistrationCertificateInfo certificateInfo) {
        this.certificateInfo = certificateInfo;
    }

    public InterConnectionMerchantRegistrationBankCardInfo getBankCardInfo() {
        return bankCardInfo;
    }

    public void setBankCardInfo(InterConnectionMerchantRegistrationBankCardInfo bankCardInfo) {
        this.bankCardInfo = bankCardInfo;
    }
}
