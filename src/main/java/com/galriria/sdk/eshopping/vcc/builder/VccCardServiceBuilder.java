/*
 * Builds the request parameters for the VCC card service call. The plain path signs the parent's
 * signing string with the merchant's hmac key and wraps the parameters via
 * CipherWrapper.encryptWrap. The other path attaches an RSAUtils digest and wraps via
 * bothEncryptWrap. merchantId drives both the key lookup and the wrapping at call time.
 */
package com.galriria.sdk.eshopping.vcc.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * VCC卡服务查询接口调用<br>
 * 		 
 */
public final class VccCardServiceBuilder extends BuilderSupport {
	
	private String merchantId;
	private String requestId;
	
	public VccCardServiceBuilder(String merchantId) {
		this.merchantId = merchantId;
	}
	
	public JSONObject encryptBuild() {
		final JSONObject params = super.assembleBuild();
		// The hmac is added before wrapping so that CipherWrapper gets the parameters with their
		// hmac.
		params.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, params);
	}
	
	protected String orderGenerateHmac() {
		final String data = super.orderGenerateHmac();
		final String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(data, hmacKey);
	}

	public JSONObject bothEncryptBuild() {
		final JSONObject params = super.assembleBuild();
		try {
			params.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// Converts any checked failure in producing the digest into UnknownException, since
			// this method declares no checked exceptions.
			throw new UnknownException(e);
		}		
		return CipherWrapper.bothEncryptWrap(merchantId, params);
	}
	
	protected byte[] bothOrderGenerateHmac() throws Exception{
		final String data = super.orderGenerateHmac();
		// Encodes the signing string as UTF-8 before digesting it, so the bytes do not depend on
		// the platform default charset.
		return RSAUtils.encryptSHA(data.getBytes("UTF-8"));		
	}


	public String getMerchantId() {
		return merchantId;
	}


	public VccCardServiceBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}


	public String getRequestId() {
		return requestId;
	}


	public VccCardServiceBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}


}
