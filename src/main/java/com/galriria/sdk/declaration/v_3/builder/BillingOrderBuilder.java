/*
 * Collects billing-rule parameters for one merchant and turns them into a signed request in one of
 * three forms. build() puts each non-blank field into the inherited base JSON and signs a fixed
 * concatenation of the fields with MD5 and the merchant's hmac key. encryptBuild() and
 * bothEncryptBuild() instead start from the inherited assembleBuild() and wrap the result with
 * CipherWrapper; they differ in how the hmac is made. merchantId selects the hmac key and the
 * cipher wrapping, so every form depends on it.
 */
package com.galriria.sdk.declaration.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class BillingOrderBuilder extends BuilderSupport {

	private String merchantId;// 商户号
	private String requestId;// 商户请求流水
	private String subMerchantId;// 子商户号
	private String billingMode;// 计费模式
	private String feeType;// 手续费类型
	private String feeValue;// 手续费值
	private String minFeeAmount;// 最低手续费
	private String maxFeeAmount;// 最高手续费

	/**
	 * Unlike setMerchantId, the constructor stores the value as given, so a blank id is kept
	 * rather than turned into null.
	 */
	public BillingOrderBuilder(String merchantId) {
		this.merchantId = merchantId;// 商户号
	}

	public BillingOrderBuilder setMerchantId(String merchantId) {
		// Every setter maps blank input to null. build() then leaves that field out, and
		// generateHmac treats it as an empty string.
		this.merchantId = StringUtils.isBlank(merchantId) ? null : merchantId;
		return this;
	}

	public BillingOrderBuilder setRequestId(String requestId) {
		this.requestId = StringUtils.isBlank(requestId) ? null : requestId;
		return this;
	}

	public BillingOrderBuilder setSubMerchantId(String subMerchantId) {
		this.subMerchantId = StringUtils.isBlank(subMerchantId) ? null : subMerchantId;
		return this;
	}

	public BillingOrderBuilder setBillingMode(String billingMode) {
		this.billingMode = StringUtils.isBlank(billingMode) ? null : billingMode;
		return this;
	}

	public BillingOrderBuilder setFeeType(String feeType) {
		this.feeType = StringUtils.isBlank(feeType) ? null : feeType;
		return this;
	}

	public BillingOrderBuilder setFeeValue(String feeValue) {
		this.feeValue = StringUtils.isBlank(feeValue) ? null : feeValue;
		return this;
	}

	public BillingOrderBuilder setMinFeeAmount(String minFeeAmount) {
		this.minFeeAmount = StringUtils.isBlank(minFeeAmount) ? null : minFeeAmount;
		return this;
	}

	public BillingOrderBuilder setMaxFeeAmount(String maxFeeAmount) {
		this.maxFeeAmount = StringUtils.isBlank(maxFeeAmount) ? null : maxFeeAmount;
		return this;
	}

	/**
	 * Only non-blank fields are put, so an unset field is missing from the JSON rather than sent
	 * empty. The hmac is added last, over the same field values.
	 */
	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(merchantId)) {
			json.put("merchantId", merchantId);
		}
		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(subMerchantId)) {
			json.put("subMerchantId", subMerchantId);
		}
		if (StringUtils.isNotBlank(billingMode)) {
			json.put("billingMode", billingMode);
		}
		if (StringUtils.isNotBlank(feeType)) {
			json.put("feeType", feeType);
		}
		if (StringUtils.isNotBlank(feeValue)) {
			json.put("feeValue", feeValue);
		}
		if (StringUtils.isNotBlank(minFeeAmount)) {
			json.put("minFeeAmount", minFeeAmount);
		}
		if (StringUtils.isNotBlank(maxFeeAmount)) {
			json.put("maxFeeAmount", maxFeeAmount);
		}
		json.put("hmac", generateHmac());
		return json;
	}

	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		// Fields are joined with no separator in a fixed order, and null becomes "". For example,
		// merchantId "M1", requestId "R7" and feeType "2", with the rest unset, give the source
		// "M1R72". Reordering or adding a field changes the signed string for every request.
		hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(requestId, ""))
				.append(StringUtils.defaultString(subMerchantId, "")).append(StringUtils.defaultString(billingMode, ""))
				.append(StringUtils.defaultString(feeType, "")).append(ObjectUtils.defaultIfNull(feeValue, ""))
				.append(ObjectUtils.defaultIfNull(minFeeAmount, ""))
				.append(ObjectUtils.defaultIfNull(maxFeeAmount, ""));
		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	}
	
	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
		
	}
	
	/**
	 * Signs the parent's hmac source with MD5 and this merchant's key; encryptBuild uses this
	 * override.
	 */
	@Override
	protected String orderGenerateHmac() {
		String orderGenerateHmac = super.orderGenerateHmac();
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	}
	
	/**
	 * The hmac here does not come from the MD5 override. bothOrderGenerateHmac calls the parent's
	 * version directly and hashes its UTF-8 bytes with RSAUtils.encryptSHA, and the resulting byte
	 * array is stored. Checked exceptions from that step are wrapped in UnknownException.
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", bothOrderGenerateHmac());
		}catch(Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		return  RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}

}
