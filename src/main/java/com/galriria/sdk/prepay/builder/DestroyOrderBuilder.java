/*
 * Builds the signed JSON request for a prepaid destroy order. The merchant id is fixed at
 * construction, and the request id, card number and password are set through chained setters.
 * build() starts from the base JSON that BuilderSupport returns for the merchant and adds only the
 * non-blank fields. It then sets "hmac" to an MD5 signature over the builder's own fields, keyed
 * by the merchant's configured hmac key.
 */
package com.galriria.sdk.prepay.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class DestroyOrderBuilder extends BuilderSupport{
    
    private String merchantId;
    private String requestId;
    private String cardNo;
    private String password;
    
    public DestroyOrderBuilder(String merchantId) { 
        this.merchantId = merchantId;
    }
    
    public DestroyOrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public DestroyOrderBuilder setCardNo(String cardNo) {
        this.cardNo = cardNo;
        return this;
    }

    public DestroyOrderBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Blank values (null, empty or whitespace) stay out of the JSON, but the signature is taken
     * from the raw fields, so a whitespace-only value is signed though not sent.
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)){
            json.put("requestId", requestId);
        }
        if (StringUtils.isNotBlank(cardNo)){
            json.put("cardNo", cardNo);
        }
        if (StringUtils.isNotBlank(password)){
            json.put("password", password);
        }
        
        json.put("hmac",generateHmac());
        return json;
        
    }
    
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // The source is merchantId, requestId, cardNo and password in that order, with each null
        // as empty; e.g. "M1", "R1", null, "pw" gives "M1R1pw".
        hmacSource.append(StringUtils.defaultString(merchantId))
            .append(StringUtils.defaultString(requestId))
            .append((String)ObjectUtils.defaultIfNull(cardNo, ""))
            .append(StringUtils.defaultString(password, ""));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

}
