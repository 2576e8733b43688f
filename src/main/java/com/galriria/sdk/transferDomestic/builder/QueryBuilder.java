/*
 * Builds a query request from merchantId, requestId and remitRequestId. build() puts the non-blank
 * ids on the parent's base object and signs their concatenation with the merchant's HMAC key.
 * encryptBuild() signs the parent-assembled source and wraps it via CipherWrapper, and
 * bothEncryptBuild() stores an RSAUtils.encryptSHA digest instead. A non-blank partnerId selects
 * the partner-aware wrapper in both encrypted paths.
 */
package com.galriria.sdk.transferDomestic.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class QueryBuilder extends BuilderSupport {
    private String merchantId;
    private String requestId;
    private String remitRequestId;

    private String partnerId;


    public QueryBuilder(final String merchantId) {
        this.merchantId = merchantId;
    }
    public QueryBuilder setRequestId(final String requestId) {
        this.requestId = requestId;
        return this;
    }
    public QueryBuilder setRemitRequestId(final String remitRequestId) {
        this.remitRequestId = remitRequestId;
        return this;
    }
    public String getPartnerId() {
        return partnerId;
    }

    public QueryBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public JSONObject build() {
        final JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        if (StringUtils.isNotBlank(remitRequestId)) {
            json.put("remitRequestId", remitRequestId);
        }
        json.put("hmac", generateHmac());
        return json;
    }

    /**
     * Concatenates merchantId, requestId and remitRequestId with nulls as empty strings: M1, null
     * and RR9 give M1RR9, so any id sent in build() is part of the signed text.
     */
    private String generateHmac() {

        final StringBuilder hmacSource = new StringBuilder();
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId))
                .append(StringUtils.defaultString(remitRequestId));

        return SignUtils.signMd5(hmacSource.toString(),ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject encryptBuild(){
        final JSONObject json = super.assembleBuild();

        // Uses the overridden orderGenerateHmac, that is the merchant-key signature of the
        // parent's source.
        json.put("hmac", orderGenerateHmac());

        if (StringUtils.isNotBlank(partnerId)){
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }else{
            return CipherWrapper.encryptWrap(merchantId, json);
        }
    }

    @Override
    protected String orderGenerateHmac(){
        return SignUtils.signMd5(super.orderGenerateHmac(),ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild(){
        final JSONObject json = super.assembleBuild();
        // Checked failures from the digest step surface as UnknownException.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(partnerId)){
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }else{
            // No partner still means the two-sided wrapper here, unlike encryptBuild's encryptWrap
            // fallback.
            return CipherWrapper.bothEncryptWrap(merchantId, json);
        }
    }

    /**
     * Calls the parent's method directly so the digest covers the unsigned source, UTF-8 encoded.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        String orderString = super.orderGenerateHmac();
        return RSAUtils.encryptSHA(orderString.getBytes("UTF-8"));
    }

}
