/*
 * Builds a signed query request for one merchant. buildRequestData starts from the superclass's
 * build(merchantId), adds requestId and merchantId when they are not blank, then adds an MD5
 * "hmac" keyed by that merchant's hmac key.
 */
package com.galriria.sdk.foreignpayExchangesettlement.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryBuilder extends BuilderSupport {

	final static Logger LOGGER = LoggerFactory.getLogger(QueryBuilder.class);

	private String requestId; // 请求号

	private String merchantId;// 商户ID

	/**
	 * Returns this so calls can be chained.
	 */
	public QueryBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	/**
	 * 构造函数
	 * 
	 * @param merchantId 商户ID
	 */
	public QueryBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public JSONObject buildRequestData() {
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(merchantId)) {
			json.put("merchantId", merchantId);
		}
		json.put("hmac", generateHmac());
		return json;
	}

	// 计算签名
	public String generateHmac() {
		StringBuilder requestBuilder = new StringBuilder();
		// The order is merchantId then requestId, the reverse of OrderBatchBuilder. For example,
		// merchantId "M1" and requestId "R1" give "M1R1", and null becomes empty text.
		requestBuilder
				.append(StringUtils.defaultString(merchantId)) // 商户ID
				.append(StringUtils.defaultString(requestId)); // 请求号

		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		LOGGER.info("QueryBuilder generateHmac requestBuilder:{}", requestBuilder.toString());
		return SignUtils.signMd5(requestBuilder.toString(), hmacKey);
	}
}
