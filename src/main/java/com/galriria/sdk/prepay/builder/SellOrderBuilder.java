/*
 * Builds the signed JSON request for a prepaid sell order. The merchant id is fixed at
 * construction, and the request id, amount and number are set through chained setters. build()
 * starts from the base JSON for the merchant and copies only the non-blank fields. It then sets
 * "hmac" to an MD5 signature over the raw fields, keyed by the merchant's hmac key.
 */
package com.galriria.sdk.prepay.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 消费订单
 *
 */
public class SellOrderBuilder extends BuilderSupport {
    
    private String merchantId;
    private String requestId;   
    private String amount;
    private String number;
    
    public SellOrderBuilder(String merchantId) { 
        this.merchantId = merchantId;
    }
    
    public SellOrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public SellOrderBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }
    
    public SellOrderBuilder setNumber(String number) {
        this.number = number;
        return this;
    }
    
    /**
     * Amount and number are held as strings and sent unchanged, so whatever formatting the caller
     * uses is what gets signed. A blank value is left out of the JSON but still enters the
     * signature source.
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)){
            json.put("requestId", requestId);
        }       
        
        if (StringUtils.isNotBlank(amount)){
            json.put("amount", amount);
        }
        
        if (StringUtils.isNotBlank(number)){
            json.put("number", number);
        }
        
        String generateHmac = generateHmac();
        
        json.put("hmac",generateHmac);
        return json;
        
    }
    
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // The order is merchantId, requestId, amount, number, with nulls as empty; e.g. "M1",
        // "R1", "10.00", "2" gives "M1R110.002".
        hmacSource.append(StringUtils.defaultString(merchantId))
            .append(StringUtils.defaultString(requestId))            
            .append((String)ObjectUtils.defaultIfNull(amount, ""))
            .append(StringUtils.defaultString(number, ""));
        String source = hmacSource.toString();
        return SignUtils.signMd5(source, ConfigurationUtils.getHmacKey(merchantId));
    }
}
