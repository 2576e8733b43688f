/*
 * Builds the encrypted request for querying a successful secondary report, using only the base
 * class's assembleBuild plus an hmac. encryptBuild() adds an MD5-signed hmac, and
 * bothEncryptBuild() adds an RSAUtils SHA value. Both then choose a CipherWrapper call by
 * partnerId: a non-blank partnerId always selects the three-argument bothEncryptWrap. The setters
 * store values exactly as given, without any blank normalization.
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

public class QuerySuccessSecondaryReportBuilder extends BuilderSupport {
    /** 渠道商户号 */
    private String partnerId;

    /**  代理商编号  */
    private String merchantId;

    /**  请求号，只能是数字和字母  */
    private String requestId;

    @Override
    protected String orderGenerateHmac() {
        // Signs the base class's hmac source with MD5 under merchantId's key; partnerId plays no
        // part in choosing the key here.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 如果商户设置单向加密，调用此方法
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();

        json.put("hmac", orderGenerateHmac());
        // With a non-blank partnerId, the one-way object carrying the MD5 hmac goes to
        // bothEncryptWrap with both identifiers; otherwise it goes to encryptWrap.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            return CipherWrapper.encryptWrap(merchantId, json);
        }
    }

    /**
     * 如果商户设置双向加密，调用此方法
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();

        // Encoding or hashing failures surface as the unchecked UnknownException.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        // A null or blank partnerId selects the merchant-only bothEncryptWrap.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            return CipherWrapper.bothEncryptWrap(merchantId, json);
        }
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // The unsigned base source is hashed directly, so this value does not depend on any
        // configured hmac key.
        String orderGenerateHmac = super.orderGenerateHmac();

        return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
    }

    public String getPartnerId() {
        return partnerId;
    }

    public QuerySuccessSecondaryReportBuilder setPartnerId(String partnerId) {
        // The value is stored unchanged; a whitespace-only partnerId counts as absent in both
        // build methods.
        this.partnerId = partnerId;
        return this;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public QuerySuccessSecondaryReportBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public QuerySuccessSecondaryReportBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }
}
