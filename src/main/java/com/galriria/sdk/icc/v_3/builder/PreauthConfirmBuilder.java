/*
 * Builds a preauthorization follow-up request from a request id, notify URL, action and amount.
 * Both build methods extend the superclass's assembled JSON with an "hmac" entry and then wrap it.
 * encryptBuild uses an MD5 signature keyed by partner or merchant id and wraps under merchantId
 * alone. bothEncryptBuild uses an SHA-derived byte array of the unkeyed base string and picks a
 * bothEncryptWrap overload by whether partnerId is blank.
 */
package com.galriria.sdk.icc.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class PreauthConfirmBuilder extends BuilderSupport {

    private String merchantId;

    private String requestId;

    private String notifyUrl;

    private String action;

    private String amount;

    private String partnerId;

    /**
     * merchantId cannot be changed after construction. It is the wrap id on both paths and the key
     * fallback for MD5 signing.
     */
    public PreauthConfirmBuilder(final String merchantId) {
        this.merchantId = merchantId;
    }

    public PreauthConfirmBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public PreauthConfirmBuilder setNotifyUrl(final String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public PreauthConfirmBuilder setAction(final String action) {
        this.action = action;
        return this;
    }

    public PreauthConfirmBuilder setAmount(final String amount) {
        this.amount = amount;
        return this;
    }

    public PreauthConfirmBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    /**
     * The signature is added before wrapping so it is part of the wrapped payload. The wrap
     * ignores partnerId even when one is set.
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        // For example, partnerId "  " is blank, so the key for merchantId is used; partnerId "P9"
        // uses the key for "P9".
        String hmacKey = ConfigurationUtils.getHmacKey(StringUtils.isBlank(partnerId) ? merchantId : partnerId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    /**
     * The "hmac" here is a byte array; checked exceptions from hashing are rethrown as
     * UnknownException.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (final Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(this.partnerId)) {
            return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
        } else {
            return CipherWrapper.bothEncryptWrap(this.merchantId, json);
        }
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Goes to the superclass method on purpose, which keeps the MD5 keying out of this
        // signature.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
