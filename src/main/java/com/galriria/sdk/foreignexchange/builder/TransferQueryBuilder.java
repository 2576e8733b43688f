/*
 * Builds a query for a transfer order, identified by the merchant's requestId, in three forms. The
 * first is a plain message MD5-signed over merchantId plus requestId. The second is the base
 * payload MD5-signed and passed to CipherWrapper.encryptWrap. The third is the base payload
 * carrying an RSAUtils.encryptSHA result, passed to CipherWrapper.bothEncryptWrap.
 */
package com.galriria.sdk.foreignexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class TransferQueryBuilder extends BuilderSupport {
    private String merchantId;
    private String requestId;

    public TransferQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * 商户订单的requestId
     *
     * @param requestId requestId
     */
    public TransferQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * 带签名的请求查询报文
     */
    public JSONObject build() {
        JSONObject json = super.build(this.merchantId);
        // A blank requestId is not sent but is still signed. merchantId M1 with requestId R1 gives
        // the source "M1R1", and with a null requestId it gives only "M1".
        if (StringUtils.isNotBlank(requestId)) json.put("requestId", requestId);
        json.put("hmac", generateMd5Hmac());
        return json;
    }

    private String generateMd5Hmac() {
        StringBuilder hmacSource = new StringBuilder();
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject encryptBuild() {
        JSONObject payload = super.assembleBuild();
        // Resolves to the override below, which MD5-signs the base string with the key for
        // merchantId.
        payload.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, payload);
    }

    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject payload = super.assembleBuild();
        try {
            // bothOrderGenerateHmac yields a byte array. Its checked exceptions from encoding or
            // encryptSHA become the unchecked UnknownException.
            payload.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, payload);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls the base orderGenerateHmac rather than the override, so no MD5 step precedes
        // encryptSHA.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
