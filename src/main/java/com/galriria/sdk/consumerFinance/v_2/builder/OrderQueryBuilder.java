/*
 * Builds an order-query request for one merchant, either as a plain map through build or as a
 * signed and encrypted one through encryptBuild. The encrypted path MD5-signs with the merchant's
 * configured hmac key and wraps the result through CipherWrapper.
 */
package com.galriria.sdk.consumerFinance.v_2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.StringUtils;

public class OrderQueryBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;

    public OrderQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public OrderQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * A null, empty or whitespace-only request id leaves the "requestId" key out of the map, so it
     * is never sent blank.
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        return json;
    }

    /**
     * Starts from assembleBuild rather than build. The signature goes in before encryption, so it
     * travels inside the ciphertext.
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac(){
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac , hmacKey);
    }

}
