/*
 * Builds a borrow-report request for one merchant and returns it as a wrapped payload, signed one
 * of two ways: with an MD5 signature keyed by the merchant's configured HMAC key, or with the
 * bytes from RSAUtils.encryptSHA. Both build paths take the superclass's assembled JSON and its
 * order HMAC string, add an "hmac" entry, and pass the result to CipherWrapper. The setters must
 * run first, because every value is read only at build time.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public final class BorrowReportBuilder extends BuilderSupport {

    private String partnerId;
    private String merchantId;
    private String reportSerialNo;
    private String reportType;

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getReportSerialNo() {
        return reportSerialNo;
    }

    public void setReportSerialNo(String reportSerialNo) {
        this.reportSerialNo = reportSerialNo;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /**
     * The partner id is never read here, so this path wraps with the merchant id alone, even when
     * a partner is set.
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId,json);
    }

    @Override
    protected String orderGenerateHmac() {
        // Uses the superclass string as the signed content and only adds the keyed MD5 step, so
        // the fields covered by the signature are whatever the superclass puts in that string.
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }


    /**
     * Any failure while producing the signature bytes, including the checked encoding exception,
     * is rethrown as the unchecked UnknownException. A non-blank partner id selects the
     * partner-aware wrap.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if(StringUtils.isNotBlank(this.partnerId)){
            return CipherWrapper.bothEncryptWrap(merchantId,partnerId,json);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception{
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
