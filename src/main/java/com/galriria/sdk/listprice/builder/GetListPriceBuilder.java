/*
 * Builds the request body for a list-price query for one merchant, in two forms: an MD5-signed
 * hmac encrypted by encryptWrap, or an SHA digest hmac encrypted by bothEncryptWrap.
 */
package com.galriria.sdk.listprice.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public final class GetListPriceBuilder extends BuilderSupport {

	private String merchantId;
	private String currency;

	public GetListPriceBuilder(String merchantId) {
		this.merchantId = merchantId;
	}
	
	/**
	 * The hmac is put into the assembled json before encryption, so it travels inside the
	 * encrypted payload.
	 */
	public JSONObject encryptBuild(){
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}
	
	/**
	 * Signs the base string with the hmac key configured for merchantId, so merchantId must be set
	 * first.
	 */
	protected String orderGenerateHmac(){  
		return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
	}
	
	public JSONObject bothEncryptBuild(){
		JSONObject json = super.assembleBuild();
		try {
			// Checked exceptions from the digest are wrapped as UnknownException.
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}
	
	/**
	 * Digests the unsigned base string from the superclass, not the MD5 value from the override
	 * above.
	 */
	protected byte[] bothOrderGenerateHmac() throws Exception{  
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
	
	public String getMerchantId() {
		return merchantId;
	}

	/**
	 * Returns this for chaining, unlike setCurrency.
	 */
	public GetListPriceBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
	

}
