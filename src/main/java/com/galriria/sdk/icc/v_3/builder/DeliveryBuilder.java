/*
 * Wraps a request carrying a delivery id and request id into an encrypted request through
 * bothEncryptBuild. That method adds an SHA-derived "hmac" byte array to the superclass's
 * assembled JSON and chooses a bothEncryptWrap overload by whether partnerId is blank. This class
 * also overrides orderGenerateHmac with an MD5 signature keyed by partner or merchant id, but the
 * build path here calls the superclass version instead.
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

public class DeliveryBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    private String deliveryId;
    private String partnerId;

    /**
     * merchantId has no setter, so the constructor value is final in practice and is passed to
     * every wrap call.
     */
    public DeliveryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public DeliveryBuilder setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
        return this;
    }

    public DeliveryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public DeliveryBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        // Null, empty or whitespace-only partnerId falls back to merchantId for the key lookup.
        String hmacKey = ConfigurationUtils.getHmacKey(StringUtils.isBlank(partnerId) ? merchantId : partnerId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    /**
     * Assemble, then add "hmac", then wrap; hashing errors become UnknownException. A non-blank
     * partnerId selects the overload that also takes the partner id.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(this.partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            return CipherWrapper.bothEncryptWrap(merchantId, json);
        }
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // This uses the unkeyed superclass string, so the MD5 override does not affect this value.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
