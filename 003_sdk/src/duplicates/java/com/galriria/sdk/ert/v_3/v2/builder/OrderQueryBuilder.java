/*
 * Builds an order query that carries merchantId and requestId, in the same three forms as the
 * other builders. The plain JSON gets an MD5 hmac over merchantId followed by requestId. In the
 * two encrypted forms, the BuilderSupport common parameters are MD5-signed or digested by
 * RSAUtils.encryptSHA before CipherWrapper wraps them for merchantId.
 */
package com.galriria.sdk.ert.v_3.v2.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class OrderQueryBuilder extends BuilderSupport {
    private String merchantId;
    /**
     * 商户订单号
     */
    private String requestId;

    public OrderQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getRequestId() {
        return requestId;
    }

    public OrderQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public JSONObject build() {
        JSONObject json = super.build(merchantId);

        // A blank requestId is left out of the JSON, but generateHmac still signs whatever string
        // the field holds.
        if (StringUtils.isNotBlank(requestId))
            json.put("requestId", requestId);
        json.put("hmac", generateHmac());
        return json;
    }

    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // For example, merchantId M1 and requestId R1 give the source M1R1. A null requestId adds
        // nothing, so the source is just M1.
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * 公共参数生成HMAC
     */
    @Override
    protected String orderGenerateHmac(){
        // MD5-signs the superclass's common-parameter string with the key looked up for
        // merchantId.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            // Failures in encoding or digesting are rethrown unchecked as UnknownException.
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }


    /**
     * 公共参数生成HMAC
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        // Uses the unsigned super string, so the MD5 override above is not applied on this path.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
