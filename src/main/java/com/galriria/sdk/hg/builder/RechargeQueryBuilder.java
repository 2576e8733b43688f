/*
 * Builds a recharge-query request from a merchant id and a request id. build adds requestId to the
 * merchant's base JSON only when it is not blank, then adds an hmac over both ids. Unlike the
 * other builders, its setters return nothing and cannot be chained.
 */
package com.galriria.sdk.hg.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;

import org.apache.commons.lang3.StringUtils;

public final class RechargeQueryBuilder extends BuilderSupport {

	private String merchantId;
	
	private String requestId;


	public RechargeQueryBuilder(String merchantId) {
		super();
		this.merchantId = merchantId;
	}


	public String getMerchantId() {
		return merchantId;
	}


	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}


	public String getRequestId() {
		return requestId;
	}


	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public JSONObject build(){
		
		JSONObject json = super.build(this.merchantId);
		
		if(StringUtils.isNotBlank(this.requestId)){
			json.put("requestId", this.requestId);
		}
		
		json.put("hmac", generateHmac());
		
		return json;
	}
	
	private String generateHmac(){
		
		StringBuilder hmacSource = new StringBuilder();
		// Both ids are concatenated with no separator and nulls count as empty, so merchant "M1"
		// with request "R9" signs "M1R9". A null request signs just "M1".
		hmacSource.append(StringUtils.defaultString(merchantId))
		.append(StringUtils.defaultString(requestId, ""));
		
		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	}

}
