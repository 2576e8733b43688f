/*
 * Holds the fields of a list-price request that names a source and a target currency. It builds
 * the body with an SHA digest as its hmac, encrypted by CipherWrapper.bothEncryptWrap for
 * merchantId. Lombok's @Data generates the setters, equals, hashCode and toString, and the
 * explicit getters below take the place of the ones Lombok would generate.
 */
package com.galriria.sdk.listprice.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import lombok.Data;

@Data
public class ObtainListPriceBuilder extends BuilderSupport {
	private String merchantId;
	private String requestId;
	private String sourceCurrency;
	private String targetCurrency;
	private String channel;
	private String dealtSide;
	
	/**
	 * Signs the base string with MD5 using the merchant's configured hmac key; bothEncryptBuild
	 * does not call this override.
	 */
	@Override
	protected String orderGenerateHmac()
	{
		String orderGenerateHmac = super.orderGenerateHmac();
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	}
	
	public JSONObject bothEncryptBuild(){
		JSONObject json = super.assembleBuild();
		try {
			// An exception from the digest step is rethrown as UnknownException, so callers handle
			// no checked exception.
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}
	
	/**
	 * Calls super.orderGenerateHmac() directly, so the MD5 override above is bypassed and the raw
	 * base string is hashed as UTF-8 bytes.
	 */
	protected byte[] bothOrderGenerateHmac() throws Exception{
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}


	public String getMerchantId() {
		return merchantId;
	}


	public String getRequestId() {
		return requestId;
	}

	public String getSourceCurrency() {
		return sourceCurrency;
	}

	public String getTargetCurrency() {
		return targetCurrency;
	}

	public String getChannel() {
		return channel;
	}

	public String getDealtSide() {
		return dealtSide;
	}

}
