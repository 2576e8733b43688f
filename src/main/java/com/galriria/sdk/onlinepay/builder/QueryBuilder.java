/*
 * Assembles a query request body whose signing key and wrapper depend on whether a partnerId is
 * set. build() copies the non-blank requestId and partnerId into the base class's
 * build(merchantId) JSON and adds an MD5 hmac. encryptBuild() and bothEncryptBuild() start from
 * assembleBuild(), add an hmac derived from the base class's orderGenerateHmac() source, and pass
 * the object to the CipherWrapper overload matching the partner case. Both the key and the wrapper
 * are chosen from partnerId at build time.
 */
package com.galriria.sdk.onlinepay.builder;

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
    private String partnerId;

    public QueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public QueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public String getPartnerId() {
        return partnerId;
    }

    /**
     * This returns void, unlike setRequestId, so it cannot be part of a call chain. A non-blank
     * value switches both the signing key and the wrapper overload.
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public JSONObject build() {
        JSONObject json = super.build(merchantId);

        if(StringUtils.isNotBlank(requestId))
            json.put("requestId", requestId);

        if(StringUtils.isNotBlank(partnerId))
            json.put("partnerId", partnerId);

        json.put("hmac", generateHmac());

        return json;
    }

    /**
     * @return 进行MD5签名后的签名串
     */
    private String generateHmac() {
        // For example, merchantId "M1", requestId "R9" and no partner give "M1R9", signed with
        // M1's key. With partnerId "P2" the source is "M1R9P2", signed with P2's key.
        StringBuilder hmacSource = new StringBuilder();

        //拼装签名原串
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId))
                .append(StringUtils.defaultString(partnerId));

        //进行MD5签名
        if(StringUtils.isBlank(partnerId))
            return SignUtils.signMd5(hmacSource.toString(),
                    ConfigurationUtils.getHmacKey(merchantId));
        else
            return SignUtils.signMd5(hmacSource.toString(),
                    ConfigurationUtils.getHmacKey(partnerId));

    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // The hmac is put before wrapping so the wrapper receives it. With a partner,
        // bothEncryptWrap gets both ids; otherwise encryptWrap gets only merchantId.
        json.put("hmac", orderGenerateHmac());

        if(StringUtils.isNotBlank(partnerId))
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        else
            return CipherWrapper.encryptWrap(merchantId,json);
    }

    @Override
    protected String orderGenerateHmac() {
        String hmac = super.orderGenerateHmac();

        // The same rule as generateHmac applies: the partner's key when partnerId is non-blank,
        // otherwise the merchant's.
        if(StringUtils.isNotBlank(partnerId))

            return SignUtils.signMd5(hmac, ConfigurationUtils.getHmacKey(partnerId));
        else
            return SignUtils.signMd5(hmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = assembleBuild();

        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        // Both branches use bothEncryptWrap; they differ only in whether partnerId is passed.
        if(StringUtils.isNotBlank(partnerId))
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        else
            return CipherWrapper.bothEncryptWrap(merchantId, json);
    }


    protected byte[] bothOrderGenerateHmac() throws Exception {
        // This calls super directly, skipping the MD5 override, so RSAUtils.encryptSHA receives
        // the unsigned source string as UTF-8 bytes.
        String orderGenerateHmac = super.orderGenerateHmac();

        return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
    }


}
