/*
 * Prepares a request to unbind a card agreement, in a plain signed form from build and in two
 * wrapped forms. build adds agreementNo and requestId only when they are not blank and signs
 * merchantId, requestId and agreementNo joined in that order. The wrapped forms start from the
 * parent's assembleBuild. encryptBuild signs with the orderGenerateHmac override and uses
 * encryptWrap, while bothEncryptBuild uses bothOrderGenerateHmac and bothEncryptWrap. Every key
 * lookup and wrap here uses merchantId alone.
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

/**
 * * @功能：解绑银行卡API
 */
public class UnBindCardBuilder extends BuilderSupport {

    private String requestId;
    private String merchantId;
    private String agreementNo;

    public UnBindCardBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Replaces the merchant id given to the constructor. Calling it before a build changes both
     * the signing key and the wrap target.
     */
    public UnBindCardBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public UnBindCardBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public UnBindCardBuilder setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
        return this;
    }

    public JSONObject build() {
        final JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(this.agreementNo)) {
            json.put("agreementNo", this.agreementNo);
        }

        if (StringUtils.isNotBlank(this.requestId)) {
            json.put("requestId", this.requestId);
        }

        json.put("hmac", generateHmac());

        return json;
    }

    /**
     * The source order is merchantId, requestId, agreementNo, which differs from the order build
     * puts the keys. The JSON key order has no effect on this string. With merchantId "M1",
     * agreementNo "A3" and no requestId, the source is "M1A3".
     */
    private String generateHmac() {
        final StringBuilder hmacSource = new StringBuilder();
        hmacSource.append(StringUtils.defaultString(this.merchantId))
                .append(StringUtils.defaultString(this.requestId))
                .append(StringUtils.defaultString(this.agreementNo));
        return SignUtils.signMd5(hmacSource.toString(),
                ConfigurationUtils.getHmacKey(this.merchantId));
    }

    public JSONObject encryptBuild() {
        final JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(this.merchantId, json);
    }


    /**
     * Signs the parent's source string with the key configured for merchantId.
     */
    @Override
    protected String orderGenerateHmac() {
        final String orderGenerateHmac = super.orderGenerateHmac();
        final String hmacKey = ConfigurationUtils.getHmacKey(this.merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    /**
     * An hmac failure becomes an UnknownException. The JSON is then wrapped for merchantId only.
     */
    public JSONObject bothEncryptBuild() {
        final JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(this.merchantId, json);
    }


    /**
     * Bypasses the override and passes the parent's source, as UTF-8 bytes, to
     * RSAUtils.encryptSHA.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
