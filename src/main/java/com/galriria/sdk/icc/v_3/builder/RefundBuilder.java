/*
 * Builds a refund request from a refund request id, the original order's request id, an amount, a
 * notify URL and a remark. bothEncryptBuild adds an SHA-derived "hmac" byte array to the
 * superclass's assembled JSON and wraps it with bothEncryptWrap. The overload depends on whether
 * partnerId is blank, tested with commons-lang StringUtils, which treats null, empty and
 * whitespace-only as blank. The MD5 override, keyed by partner or merchant id, is not used by that
 * build path.
 */
package com.galriria.sdk.icc.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang.StringUtils;

public class RefundBuilder extends BuilderSupport {

    private String merchantId;

    private String requestId;

    private String orderRequestId;

    private String amount;

    private String notifyUrl;

    private String remark;

    private String partnerId;

    /**
     * merchantId is fixed here because there is no setter. It is the wrap id and the fallback key
     * id.
     */
    public RefundBuilder(final String merchantId) {
        this.merchantId = merchantId;
    }

    public RefundBuilder setRequestId(final String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * This holds the request id of the order being refunded, kept separate from this refund's own
     * requestId.
     */
    public RefundBuilder setOrderRequestId(final String orderRequestId) {
        this.orderRequestId = orderRequestId;
        return this;
    }

    public RefundBuilder setAmount(final String amount) {
        this.amount = amount;
        return this;
    }

    public RefundBuilder setNotifyUrl(final String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public RefundBuilder setRemark(final String remark) {
        this.remark = remark;
        return this;
    }

    public RefundBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        // For example, partnerId null with merchantId "M1" signs with the key configured for "M1".
        String hmacKey = ConfigurationUtils.getHmacKey(StringUtils.isBlank(partnerId) ? merchantId : partnerId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    /**
     * The "hmac" is added before wrapping; checked exceptions from hashing become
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
        // The superclass call means the SHA input is the unkeyed base string, not the MD5 result.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
