/*
 * Builds the quota query for one merchant in two forms. encryptBuild adds a merchant-keyed
 * signature as "hmac" and uses CipherWrapper.encryptWrap. bothEncryptBuild adds an
 * RSAUtils.encryptSHA value of the unsigned base string and uses CipherWrapper.bothEncryptWrap.
 * merchantId is the only state, and it drives both the key lookup and the wrapping.
 */
package com.galriria.sdk.currencyexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public class QueryQuotaBuilder extends BuilderSupport {
	private String merchantId; // 商户编号

	public QueryQuotaBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		// The signature is added after the body is assembled, replacing any "hmac" already
		// present.
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	protected String orderGenerateHmac() {
		// Signs with the key ConfigurationUtils returns for the merchantId current at call time.
		return SignUtils.signMd5(super.orderGenerateHmac(),
				ConfigurationUtils.getHmacKey(this.merchantId));
	}

	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// Checked exceptions from hashing are rethrown as the unchecked UnknownException.
			throw new UnknownException(e);
		}

		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		// Calls super, not the keyed override, so the mutual form hashes the raw base string as
		// UTF-8 bytes.
		return RSAUtils.encryptSHA(super.orderGenerateHmac()
				.getBytes("UTF-8"));
	}

	public String getMerchantId() {
		return merchantId;
	}

	public QueryQuotaBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

}
