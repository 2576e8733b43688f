/*
 * Builds a remit query request in three shapes. build starts from the parent's build(merchantId),
 * adds requestId and partnerId only when they are not blank, and signs merchantId, requestId and
 * partnerId joined together. encryptBuild and bothEncryptBuild instead start from the parent's
 * assembleBuild and wrap the result through CipherWrapper. They differ in how the hmac is produced
 * and in which wrap they use when there is no partner.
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

public class RemitQueryBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    private String partnerId;

    public RemitQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public JSONObject build() {
        final JSONObject json = super.build(merchantId);
        // Blank values are left out of the JSON, but generateHmac still covers them as empty
        // strings.
        if (StringUtils.isNotBlank(this.requestId)) {
            json.put("requestId", this.requestId);
        }

        if(StringUtils.isNotBlank(this.partnerId)) {
            json.put("partnerId", this.partnerId);
        }

        json.put("hmac", generateHmac());

        return json;
    }

    /**
     * defaultString turns null into "", so merchantId "M1", requestId "R7" and no partner give the
     * source "M1R7", signed with the key for "M1". Changing the order of the appends changes the
     * signed source.
     */
    private String generateHmac()
    {
        StringBuilder hmacSource = new StringBuilder();
        hmacSource.append(StringUtils.defaultString(this.merchantId))
                .append(StringUtils.defaultString(this.requestId))
                .append(StringUtils.defaultString(this.partnerId));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(StringUtils.isBlank(this.partnerId) ? this.merchantId : this.partnerId));
    }

    /**
     * With a partner, this uses the two-party bothEncryptWrap. Without one, it falls back to
     * encryptWrap, whereas bothEncryptBuild keeps bothEncryptWrap in that case.
     */
    public JSONObject encryptBuild() {
        final JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        if(StringUtils.isNotBlank(this.partnerId)) {
            return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
        }
        return CipherWrapper.encryptWrap(this.merchantId, json);
    }

    /**
     * A blank partnerId sends the key lookup to merchantId; otherwise the partner's configured key
     * is used.
     */
    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(),
                ConfigurationUtils.getHmacKey(StringUtils.isBlank(this.partnerId) ? this.merchantId : this.partnerId));
    }

    public RemitQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public RemitQueryBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    /**
     * Any exception from the hmac step is rethrown as UnknownException before any wrapping takes
     * place.
     */
    public JSONObject bothEncryptBuild() {
        final JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        if (StringUtils.isNotBlank(this.partnerId)) {
            return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
        }

        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }


    /**
     * The parent's source string, as UTF-8 bytes, is passed to RSAUtils.encryptSHA without the
     * configured key used by the override.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
