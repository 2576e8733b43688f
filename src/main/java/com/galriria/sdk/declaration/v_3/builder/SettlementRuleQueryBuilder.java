/*
 * Builds a settlement-rule query for a merchant and an optional sub-merchant in one of three
 * forms. build() emits the two ids when non-blank and signs them with MD5 under the merchant's
 * hmac key. encryptBuild() and bothEncryptBuild() start from the inherited assembleBuild(), sign
 * with MD5 or with an RSAUtils SHA hash, and wrap the result with CipherWrapper for merchantId.
 */
package com.galriria.sdk.declaration.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class SettlementRuleQueryBuilder extends BuilderSupport {

	private String merchantId;
	private String subMerchantId;

	public SettlementRuleQueryBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public SettlementRuleQueryBuilder setMerchantId(String merchantId) {
		this.merchantId = StringUtils.isBlank(merchantId) ? null : merchantId;
		return this;
	}

	/**
	 * A blank sub-merchant id becomes null, which drops it from the query and from the hmac
	 * source.
	 */
	public SettlementRuleQueryBuilder setSubMerchantId(String subMerchantId) {
		this.subMerchantId = StringUtils.isBlank(subMerchantId) ? null : subMerchantId;
		return this;
	}

	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(merchantId)) {
			json.put("merchantId", merchantId);
		}
		if (StringUtils.isNotBlank(subMerchantId)) {
			json.put("subMerchantId", subMerchantId);
		}
		json.put("hmac", generateHmac());
		return json;
	}

	/**
	 * The source is merchantId followed by subMerchantId, with null as "". For example, "M1" and
	 * "S2" sign "M1S2", and "M1" alone signs "M1".
	 */
	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(subMerchantId, ""));

		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	}

	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);

	}

	@Override
	protected String orderGenerateHmac() {
		String orderGenerateHmac = super.orderGenerateHmac();
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	}

	/**
	 * This form skips the MD5 override. It stores a SHA hash of the parent's hmac source as bytes,
	 * and exceptions from hashing are wrapped in UnknownException.
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
}
