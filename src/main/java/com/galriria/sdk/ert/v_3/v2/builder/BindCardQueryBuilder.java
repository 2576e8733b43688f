/*
 * Builds a query for an existing card binding, looked up by agreement number and/or request id, in
 * three forms. build() adds only the non-blank fields plus a local MD5 signature keyed by merchant
 * id. encryptBuild and bothEncryptBuild sign the base class's assembled fields and hand them to
 * CipherWrapper.
 */
package com.galriria.sdk.ert.v_3.v2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class BindCardQueryBuilder extends BuilderSupport {

    private String merchantId;

    private String agreementNo;
    private String requestId;

    public String getMerchantId() {
        return merchantId;
    }

    public BindCardQueryBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public BindCardQueryBuilder setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
        return this;
    }

    public BindCardQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public BindCardQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Fields that are null or blank are left out of the JSON; the signature still treats a null
     * field as an empty string.
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);

        if (StringUtils.isNotBlank(agreementNo)) {
            json.put("agreementNo", agreementNo);
        }
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        json.put("hmac", generateHmac());
        return json;
    }

    /**
     * Signing order is merchantId, requestId, agreementNo, with requestId first, unlike the
     * confirm builder. For example, "M1", "R3" and "A2" give "M1R3A2". The order in which build
     * inserts JSON keys has no effect on this string.
     */
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId))
                .append(StringUtils.defaultString(agreementNo));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 组装请求，并进行商户加密和签名，返回请求参数
     */
    public JSONObject encryptBuild() {
        // Puts the MD5 signature from the override below into "hmac", then encrypts through
        // encryptWrap for this merchant.
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    /**
     * 组装请求，并同时进行框架商户加密和签名，返回请求参数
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
     * A SHA digest of the base signing string with no HMAC key; bothEncryptBuild stores the bytes
     * as the "hmac" value.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
