/*
 * Builds the request body for a list-price lock call for one merchant, with an optional currency,
 * in three forms. build starts from the parent's base object, adds currency and signs merchantId
 * plus currency with that merchant's MD5 key. encryptBuild and bothEncryptBuild instead sign the
 * parent's order source and pass the object to CipherWrapper.
 */
package com.galriria.sdk.foreignexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public final class ListpriceLockBuilder extends BuilderSupport {


	/* 商户号 */
	private String merchantId;
	
	/* 币种 */
	private String currency;
	
	public ListpriceLockBuilder(String merchantId){
		
		this.merchantId = merchantId;
		
	}
	
	public ListpriceLockBuilder setCurrency(String currency) {
		this.currency = currency;
		return this;
	}
	
	public JSONObject build(){
		
		JSONObject result = super.build(this.merchantId);
		
		if(StringUtils.isNotBlank(this.currency)){
			result.put("currency", this.currency);
		}

		// A blank currency is left out of both the JSON and the signed text, so the two stay in
		// step. For example, merchant M1 with USD signs M1USD, and with a currency of two spaces
		// it signs M1.
		String hmacSource = this.merchantId + (StringUtils.isNotBlank(this.currency) ? this.currency : "");
		
		result.put("hmac", SignUtils.signMd5(hmacSource, ConfigurationUtils.getHmacKey(this.merchantId)));
		
		return result;
		
	}
	
	public JSONObject encryptBuild() {
		JSONObject result = super.assembleBuild();
		
		result.put("hmac", this.orderGenerateHmac());
		
		return CipherWrapper.encryptWrap(this.merchantId, result);
	}

	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(this.merchantId));
	}
	
	public JSONObject bothEncryptBuild() {
		JSONObject result = super.assembleBuild();
		
		try {
			result.put("hmac", this.bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		
		return CipherWrapper.bothEncryptWrap(this.merchantId, result);
	}
	
	protected byte[] bothOrderGenerateHmac() throws Exception {
		// Hashes the parent's unsigned source, not the MD5 value of the override above. Failures
		// surface through bothEncryptBuild as UnknownException.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
	
}
