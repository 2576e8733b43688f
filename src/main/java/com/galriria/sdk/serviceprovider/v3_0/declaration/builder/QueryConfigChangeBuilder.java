/*
 * Builds the query request for a configuration change, identified by merchantId, an optional
 * partnerId and a requestId. The constructor takes the merchant id, and the chainable setters fill
 * in the rest. encryptBuild signs with an MD5 keyed by the merchant's hmac key. bothEncryptBuild
 * signs with an RSAUtils.encryptSHA digest of the parent's signing string. In both, a non-blank
 * partnerId selects the two-id bothEncryptWrap.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class QueryConfigChangeBuilder extends BuilderSupport {
    /** 服务商商户号 **/
    private String partnerId;
    /** 商户号 **/
    private String merchantId;
    /** 请求号 **/
    private String requestId;

    /**
     * Supplying the merchant id up front lets a caller build straight after any optional
     * setPartnerId or setRequestId calls.
     */
    public QueryConfigChangeBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(this.merchantId));
    }

    /**
     * The MD5-signed map goes to bothEncryptWrap when a partner id such as "P1" is present. When
     * partnerId is null, empty or spaces, it goes to encryptWrap instead.
     */
    public JSONObject encryptBuild() {
        JSONObject unSignedParams = super.assembleBuild();
        unSignedParams.put("hmac", this.orderGenerateHmac());

        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, unSignedParams);
        }
        return CipherWrapper.encryptWrap(this.merchantId, unSignedParams);
    }

    /**
     * Both branches call bothEncryptWrap. The partner check only decides whether the second id is
     * passed.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject unSignedParams = super.assembleBuild();
        try {
            unSignedParams.put("hmac", this.bothOrderGenerateHmac());
        } catch(Exception e) {
            throw new UnknownException(e);
        }

        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, unSignedParams);
        }
        return CipherWrapper.bothEncryptWrap(this.merchantId, unSignedParams);
    }

    /**
     * Hashes the UTF-8 bytes of the parent's signing string, skipping this class's MD5 override.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    /**
     * Returns the builder so that calls can be chained. A blank value counts as no partner when a
     * build runs.
     */
    public QueryConfigChangeBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public QueryConfigChangeBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public QueryConfigChangeBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getRequestId() {
        return requestId;
    }
}
