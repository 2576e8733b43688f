/*
 * Builds the request body for querying a merchant's exclusive account, in three forms. build()
 * adds the optional rechargeType to the base fields that BuilderSupport produces for merchantId,
 * then adds an MD5 hmac over merchantId and rechargeType keyed by the merchant's configured hmac
 * key. encryptBuild() signs the string from the inherited orderGenerateHmac with that key and
 * passes the body to CipherWrapper. bothEncryptBuild() stores a SHA digest of the same inherited
 * string as the hmac and picks a two-party wrap when partnerId is set. Each build method reads the
 * fields at call time, so set them all first.
 */
package com.galriria.sdk.cashier.eaccount.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取独立账户信息
 */
public class ExclusiveAccountQueryBuilder extends BuilderSupport {
	
	private String merchantId;
	private String partnerId;
	
	//可选项
	private String rechargeType;

	public String getPartnerId() {
		return partnerId;
	}

	public ExclusiveAccountQueryBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public ExclusiveAccountQueryBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}


	/**
	 * Optional. Chains like the other setters.
	 */
	public ExclusiveAccountQueryBuilder setRechargeType(String rechargeType) {
		this.rechargeType = rechargeType;
		return this;
	}

	/**
	 * @param merchantId 商户号
	 */
	public ExclusiveAccountQueryBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		// rechargeType goes into the body only when it is non-blank.
		if (StringUtils.isNotBlank(rechargeType)) {
			json.put("rechargeType", rechargeType);
		}
		json.put("hmac", this.generateHmac());
		return json;
	}
	
	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		// The hmac source is merchantId followed directly by rechargeType, with no separator and
		// with null turned into "". For example, merchantId "M1" and rechargeType "01" give
		// "M101". Changing this order changes the signature.
		hmacSource.append(StringUtils.defaultString(merchantId))
		.append(StringUtils.defaultString(rechargeType));	
		// The MD5 key is looked up by merchantId, so changing merchantId after construction also
		// changes the key.
		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	
	}

    public JSONObject encryptBuild() {
    	JSONObject json = super.assembleBuild();
    	json.put("hmac", this.orderGenerateHmac());
    	return CipherWrapper.encryptWrap(merchantId, json);
    }

	@Override
	protected String orderGenerateHmac() {
		// The inherited string is signed with the merchant's key rather than used as it is.
		// encryptBuild depends on this override.
		String orderGenerateHmac = super.orderGenerateHmac();
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	}
	
	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		// Any failure while computing the digest, including an unsupported charset, becomes an
		// unchecked UnknownException, so this method declares no checked exceptions.
		try {
			json.put("hmac", this.bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}

		// The partner overload is used only when partnerId is non-blank; a null or whitespace
		// partnerId falls back to the merchant-only wrap.
		if (StringUtils.isNotBlank(this.partnerId)) {
			return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
		} else {
			return CipherWrapper.bothEncryptWrap(this.merchantId, json);
		}
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		// Unlike orderGenerateHmac, this uses no hmac key. It hashes the parent's string as UTF-8
		// bytes through RSAUtils, and the hmac entry becomes a byte array instead of a String.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
}
