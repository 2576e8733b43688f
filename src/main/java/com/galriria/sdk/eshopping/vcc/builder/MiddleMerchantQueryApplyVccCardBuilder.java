/*
 * Builds the request parameters for the middle-merchant query in one of two forms. encryptBuild
 * takes the parameters the parent assembles, signs the parent's signing string with this
 * merchant's configured hmac key, and wraps the result through CipherWrapper.encryptWrap.
 * bothEncryptBuild instead attaches a byte digest from RSAUtils and calls
 * CipherWrapper.bothEncryptWrap. merchantId is read only when a build method runs, so set it and
 * the other fields before building.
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
 * 中间商标识信息查询接口调用类<br>
 * 		 
 */
public final class MiddleMerchantQueryApplyVccCardBuilder extends BuilderSupport {
	
	/**
	 * Selects the hmac key in ConfigurationUtils and is passed to CipherWrapper on each build; the
	 * constructor sets it and setMerchantId can replace it afterwards.
	 */
	private String merchantId;
	private String cardBelowMerchantId;
	private String requestId;
	private String userName;

	public MiddleMerchantQueryApplyVccCardBuilder(String merchantId) {
		this.merchantId = merchantId;
	}
	
	public JSONObject encryptBuild() {
		final JSONObject params = super.assembleBuild();
		// The hmac is put into params before wrapping, so the signed parameters are what
		// CipherWrapper receives.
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
			throw new UnknownException(e);
		}		
		return CipherWrapper.bothEncryptWrap(merchantId, params);
	}
	
	protected byte[] bothOrderGenerateHmac() throws Exception{
		final String data = super.orderGenerateHmac();
		return RSAUtils.encryptSHA(data.getBytes("UTF-8"));		
	}


	public String getMerchantId() {
		return merchantId;
	}


	public MiddleMerchantQueryApplyVccCardBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}


	public String getRequestId() {
		return requestId;
	}


	public MiddleMerchantQueryApplyVccCardBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}


	public String getUserName() {
		return userName;
	}


	public MiddleMerchantQueryApplyVccCardBuilder setUserName(String userName) {
		this.userName = userName;
		return this;
	}


	public String getCardBelowMerchantId() {
		return cardBelowMerchantId;
	}

	/**
	 * Returns void, unlike setMerchantId, setRequestId and setUserName, so this call cannot be
	 * chained.
	 */
	public void setCardBelowMerchantId(String cardBelowMerchantId) {
		this.cardBelowMerchantId = cardBelowMerchantId;
	}

}
