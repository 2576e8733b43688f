/*
 * Builds a request identified by requestId. build() adds requestId when it is not blank and signs
 * merchantId followed by requestId. encryptBuild() signs the base class's assembled payload
 * through orderGenerateHmac and passes it to CipherWrapper.encryptWrap.
 */
package com.galriria.sdk.phoenix.v_1.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.StringUtils;

public class QueryBuilder extends BuilderSupport {

	private String merchantId;
	private String requestId;

	public QueryBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public QueryBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		json.put("hmac", generateHmac());

		return json;
	}

	/**
	 * merchantId M1 with requestId R9 signs the text M1R9. A null requestId signs just M1 under
	 * the same key.
	 */
	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(requestId));

		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	}

	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	/**
	 * Same signing as generateHmac, applied to the string the base class builds.
	 */
	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
	}

}
