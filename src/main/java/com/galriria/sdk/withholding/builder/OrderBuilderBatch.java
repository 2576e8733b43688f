/*
 * Builds the signed JSON request for a batch withholding order, which points to its details
 * through detailPath. A merchant id is fixed at construction, and the other fields are set through
 * chained setters. language starts as "zh_CN", so it is sent and signed unless it is replaced.
 * build adds each non-blank field to the base JSON, then adds an MD5 "hmac" over the fields
 * concatenated in a fixed order.
 */
package com.galriria.sdk.withholding.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OrderBuilderBatch extends BuilderSupport {

    static final Logger LOGGER = LoggerFactory.getLogger(OrderBuilderBatch.class);

    /**
     * 商户请求号
     */
    private String requestId;

    /**
     * 商户号
     */
    private String merchantId;

    /**
     * 手续费承担方
     */
    private String feeBear;
    
    /**
     * 币种
     */
    private String currency;
    
    /**
     * 明细路径
     */
    private String detailPath;
    
    /**
     * 商户异步通知回调的地址
     */
    private String notifyUrl;

    /**
     * 语言
     */
    private String language = "zh_CN";

    /**
     * 用户的ip地址
     */
    private String userIp;

    public OrderBuilderBatch(String merchantId) {
        this.merchantId = merchantId;
    }

    public OrderBuilderBatch setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public OrderBuilderBatch setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }
    public OrderBuilderBatch setFeeBear(String feeBear) {
    	this.feeBear = feeBear;
    	return this;
    }
    public OrderBuilderBatch setCurrency(String currency) {
    	this.currency = currency;
    	return this;
    }
     public OrderBuilderBatch setDetailPath(String detailPath) {
     	this.detailPath = detailPath;
    	return this;
    }
     public OrderBuilderBatch setNotifyUrl(String notifyUrl) {
    	this.notifyUrl = notifyUrl;
    	return this;
    }
    /**
     * Passing null or "" here drops language from the JSON, and it then adds "" to the signature
     * source instead of "zh_CN".
     */
    public OrderBuilderBatch setLanguage(String language) {
        this.language = language;
        return this;
    }

    public OrderBuilderBatch setUserIp(String userIp) {
        this.userIp = userIp;
        return this;
    }

    public JSONObject build() {
        // The base JSON comes from BuilderSupport for this merchant id; the fields below are added
        // on top of it.
        JSONObject json = super.build(this.merchantId);
        if (StringUtils.isNotBlank(this.requestId)) {
            json.put("requestId", this.requestId);
        }
        if (StringUtils.isNotBlank(this.feeBear)) {
        	json.put("feeBear", this.feeBear);
        }
        if (StringUtils.isNotBlank(this.currency)) {
        	json.put("currency", this.currency);
        }

        if (StringUtils.isNotBlank(this.detailPath)) {
        	json.put("detailPath", this.detailPath);
        }
        if (StringUtils.isNotBlank(this.currency)) {
        	json.put("currency", this.currency);
        }
        if (StringUtils.isNotBlank(this.notifyUrl)) {
        	json.put("notifyUrl", this.notifyUrl);
        }
        if (StringUtils.isNotBlank(this.userIp)) {
            json.put("userIp", this.userIp);
        }

        if (StringUtils.isNotBlank(this.language)) {
            json.put("language", this.language);
        }
        
        // The signature is built from the fields, so it follows its own order rather than the
        // order in which keys were added above.
        json.put("hmac", this.generateHmac());
        return json;
    }

    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
           // The order is merchantId, requestId, feeBear, currency, detailPath, userIp, language,
           // notifyUrl, with no separators. notifyUrl is last here even though it is added to the
           // JSON before userIp. Null fields become "".
           hmacSource.append(StringUtils.defaultString(this.merchantId))
                .append(StringUtils.defaultString(this.requestId))
                .append(StringUtils.defaultString(this.feeBear))
                .append(StringUtils.defaultString(this.currency))
                .append(StringUtils.defaultString(this.detailPath))
                .append(StringUtils.defaultString(this.userIp))
                .append(StringUtils.defaultString(this.language))
            .append(StringUtils.defaultString(this.notifyUrl));
        
        LOGGER.info("hmacSource:" + hmacSource);

        // The signing key is looked up by the current merchant id at each build.
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(this.merchantId));
    }
}
