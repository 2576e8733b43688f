/*
 * Builds an order query request in three ways. build returns plain JSON carrying an MD5 signature
 * over merchantId, requestId and partnerId. encryptBuild returns JSON wrapped by CipherWrapper and
 * signed with a keyed MD5 of the parent's signing string. bothEncryptBuild returns JSON wrapped by
 * bothEncryptWrap and carrying a SHA-based hash. merchantId is fixed by the constructor, while
 * requestId and partnerId are optional; a non-blank partnerId supplies the HMAC key and is passed
 * to the wrapper.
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
 * 描述：订单查询
 */
public class OrderQueryBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    private String partnerId;

    /**
     * There is no setter for merchantId, so it stays fixed for the life of the builder.
     */
    public OrderQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * @return the requestId
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * @param requestId the requestId to set
     */
    public OrderQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * @param partnerId the partnerId to set
     */
    public OrderQueryBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public JSONObject build() {
        JSONObject json = super.build(this.merchantId);
        // Blank or null values are left out of the JSON rather than sent as empty strings.
        if (StringUtils.isNotBlank(this.requestId)) {
            json.put("requestId", this.requestId);
        }
        if (StringUtils.isNotBlank(this.partnerId)) {
            json.put("partnerId", this.partnerId);
        }
        json.put("hmac", generateHmac());
        return json;
    }

    /**
     * 拼接商户号、请求标识、合作方号后做MD5签名，有合作方号时使用其密钥
     */
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // Null parts become empty strings. For example, merchantId "M1", requestId "R9" and no
        // partnerId give the source "M1R9", which is signed with the key for "M1".
        hmacSource.append(StringUtils.defaultString(this.merchantId))
                .append(StringUtils.defaultString(this.requestId))
                .append(StringUtils.defaultString(this.partnerId));
        return SignUtils.signMd5(hmacSource.toString(),
                ConfigurationUtils.getHmacKey(StringUtils.isBlank(this.partnerId) ? merchantId
                        : partnerId));
    }

    /**
     * "hmac" is filled by the partner-aware MD5 override. With a partner the payload goes to
     * bothEncryptWrap with both ids; otherwise it goes to encryptWrap with merchantId alone.
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", this.orderGenerateHmac());
        if (StringUtils.isNotBlank(this.partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galriria.sdk.builder.BuilderSupport#orderGenerateHmac()
     */
    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(),
                ConfigurationUtils.getHmacKey(StringUtils.isBlank(this.partnerId) ? merchantId
                        : partnerId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(this.partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * Hashes the parent's signing string without any key, so on this path partnerId only decides
     * which wrapper call is made.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
