/*
 * Builds account request JSON in three forms that differ in how the hmac is made and whether the
 * body is wrapped. build() signs merchantId followed by requestId with MD5 under the merchant's
 * hmac key. encryptBuild() MD5-signs the source string from BuilderSupport.orderGenerateHmac.
 * bothEncryptBuild() hashes that same base string with RSAUtils.encryptSHA. In the two encrypted
 * forms, a non-blank partnerId selects the partner variant of the CipherWrapper call. Setters
 * return the builder so calls can be chained.
 */
package com.galriria.sdk.transferDomestic.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * This class can generate the account json request data.
 */

public class AccountBuilder extends BuilderSupport {
	private String merchantId;
	private String requestId;
	private String partnerId;
	
	/**
	 * merchantId is fixed here and is used for the base JSON, the hmac key lookup and the
	 * encryption wrapping.
	 */
	public AccountBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public AccountBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	public AccountBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public JSONObject build() {
		JSONObject json = super.build(merchantId);

		// A blank requestId is left out of the JSON, and a null one adds an empty string to the
		// hmac source. For example, merchantId "M1" and requestId "R9" are signed as "M1R9".
		if (StringUtils.isNotBlank(requestId))
			json.put("requestId", requestId);
		json.put("hmac", generateHmac());
		return json;
	}

	/**
	 * generate hmac with order.
	 */
	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		hmacSource.append(StringUtils.defaultString(merchantId))
				.append(StringUtils.defaultString(requestId));
		return SignUtils.signMd5(hmacSource.toString(),
				ConfigurationUtils.getHmacKey(merchantId));
	}


	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		// A non-blank partnerId selects the partner form of bothEncryptWrap. Otherwise the
		// single-party encryptWrap is used.
		if (StringUtils.isNotBlank(partnerId)) {
			return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
		} else {
			return CipherWrapper.encryptWrap(merchantId, json);
		}
	}
	/**
	 * Signs the base class's source string with MD5 under this merchant's key, so encryptBuild
	 * gets a keyed digest.
	 */
	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(),
				ConfigurationUtils.getHmacKey(merchantId));
	}
	
	/**
	 * The hmac stored here is the byte array from bothOrderGenerateHmac, and any exception from it
	 * is rethrown as UnknownException. Both branches use bothEncryptWrap, with or without
	 * partnerId.
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject json = this.assembleBuild();
		try {
			json.put("hmac", this.bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		if (StringUtils.isNotBlank(partnerId)) {
			return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
		} else {
			return CipherWrapper.bothEncryptWrap(merchantId, json);
		}
	}
	protected byte[] bothOrderGenerateHmac() throws Exception {
		// Calling super skips the MD5 override above, so the SHA hash is taken over the raw base
		// source string encoded as UTF-8.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
}
