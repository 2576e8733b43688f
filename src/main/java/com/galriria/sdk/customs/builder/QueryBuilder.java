/*
 * Builds a signed query keyed by merchant id and an optional payment serial number, either as
 * plain JSON with an MD5 hmac or as an encrypted body through bothEncryptBuild.
 */
package com.galriria.sdk.customs.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class QueryBuilder extends BuilderSupport {

	private String merchantId;// 商户号
	private String paySerialNumber;// 批量报关流水号

	public QueryBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public QueryBuilder setPaySerialNumber(String paySerialNumber) {
		this.paySerialNumber = paySerialNumber;
		return this;
	}

	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		// A blank serial is omitted from the JSON but still read by generateHmac.
		if (StringUtils.isNotBlank(paySerialNumber)) {
			json.put("paySerialNumber", paySerialNumber);
		}

		json.put("hmac", generateHmac());
		return json;
	}

	private String generateHmac() {

		StringBuilder hmacSource = new StringBuilder();

		// The signature source is the merchant id followed directly by the serial, with null as
		// empty text: M1 and S1 give M1S1.
		hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(paySerialNumber));
		return SignUtils.signMd5(hmacSource.toString(),
				ConfigurationUtils.getHmacKey(merchantId));
	}

	/**
	 * encrypt the request and sign it
	 */
	public JSONObject bothEncryptBuild() {

		// The encrypted path takes its body from BuilderSupport.assembleBuild and signs with the
		// SHA hook below, not with generateHmac.
		JSONObject json = super.assembleBuild();

		//hmac
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// Checked failures from hashing or UTF-8 encoding surface as UnknownException.
			throw new UnknownException(e);
		}

		//wrap
		return CipherWrapper.bothEncryptWrap(merchantId, json);

	}

	protected byte[] bothOrderGenerateHmac() throws Exception {

		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));

	}

}
