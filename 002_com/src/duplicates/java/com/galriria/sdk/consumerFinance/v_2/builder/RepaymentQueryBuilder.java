/*
 * Builds the request for a repayment query for one merchant. build() returns plain JSON, while
 * encryptBuild() adds an MD5 HMAC to the base fields and wraps them in the merchant's encrypted
 * envelope.
 */
package com.galriria.sdk.consumerFinance.v_2.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;

import org.apache.commons.lang3.StringUtils;

/**
 * 借款还款查询
 */
public class RepaymentQueryBuilder extends BuilderSupport {


    //商户编号
    private String merchantId;
    //请求订单号
    private String requestId;

    public RepaymentQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public RepaymentQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public JSONObject build() {
        // The superclass fills the base fields for this merchant; requestId is added only when it
        // is non-blank, so a null or whitespace id leaves the key out.
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        return json;
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // The signature is added after the base fields are assembled and before encryption, so the
        // wrapped payload carries it.
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        String content = super.orderGenerateHmac();
        // The HMAC key is looked up per merchant, so each merchant signs with its own configured
        // key.
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(content, hmacKey);
    }

}
