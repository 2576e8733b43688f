/*
 * Builds the signed JSON for a withholding query from a merchant id, a request id, an order
 * request id and a language. build adds each non-blank field to the base JSON of BuilderSupport,
 * then adds an MD5 "hmac" made with the merchant's configured key.
 */
package com.galriria.sdk.withholding.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;

import org.apache.commons.lang3.StringUtils;

public class QueryBuilder extends BuilderSupport {

    private String merchantId;

    private String language;

    private String requestId;

    private String orderRequestId;

    public QueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public QueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }
    
    public QueryBuilder setOrderRequestId(String orderRequestId) {
        this.orderRequestId = orderRequestId;
        return this;
    }
    
    public QueryBuilder setLanguage(String language) {
        this.language = language;
        return this;
    }

    public JSONObject build() {
        // A field left unset or blank is omitted from the JSON but still adds "" to the signature
        // source.
        JSONObject json = super.build(this.merchantId);
        if (StringUtils.isNotBlank(this.requestId)) {
            json.put("requestId", this.requestId);
        }
        if (StringUtils.isNotBlank(this.orderRequestId)) {
            json.put("orderRequestId", this.orderRequestId);
        }
        if (StringUtils.isNotBlank(this.language))  {
            json.put("language", this.language);
        }

        json.put("hmac", this.generateHmac());
        return json;
    }

    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();

        // The signature order is merchantId, requestId, language, orderRequestId, with no
        // separators. Here language comes before orderRequestId, the reverse of the order in the
        // JSON above.
        hmacSource.append(StringUtils.defaultString(this.merchantId))
                .append(StringUtils.defaultString(this.requestId))
                .append(StringUtils.defaultString(this.language))
                .append(StringUtils.defaultString(this.orderRequestId));
        
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(this.merchantId));
    }
}
