/*
 * Builds the signed JSON request for a sell-order query, which carries the merchant id and an
 * optional request id. The request id is added only when it is non-blank. "hmac" is an MD5
 * signature over both fields, keyed by the merchant's hmac key.
 */
package com.galriria.sdk.prepay.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;

import org.apache.commons.lang3.StringUtils;

/**
 * 消费订单查询
 *
 */
public class SellQueryBuilder extends BuilderSupport {
    
    private String merchantId;
    private String requestId;   
    
    public SellQueryBuilder(String merchantId) { 
        this.merchantId = merchantId;
    }
    
    public SellQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)){
            json.put("requestId", requestId);
        }       
        
        String generateHmac = generateHmac();
        
        json.put("hmac",generateHmac);
        return json;
        
    }
    
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // This is the same two-field source as the destroy query: merchantId then requestId, with
        // nulls as empty strings.
        hmacSource.append(StringUtils.defaultString(merchantId))
            .append(StringUtils.defaultString(requestId));
        String source = hmacSource.toString();
        return SignUtils.signMd5(source, ConfigurationUtils.getHmacKey(merchantId));
    }
}
