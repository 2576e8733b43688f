/*
 * Builds an encrypted validate request for a merchant, following the same two paths as the order
 * builder with fewer fields. encryptBuild MD5-signs the base string from BuilderSupport with the
 * merchant hmac key and wraps it with encryptWrap. bothEncryptBuild stores a SHA digest of that
 * base string and wraps it with bothEncryptWrap.
 */
package com.galriria.sdk.transfer.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

public class ValidateBuilder extends BuilderSupport {

	/**
	 * Fixed at construction; it selects the hmac key for the MD5 signature and is passed to both
	 * wrap calls.
	 */
	private String merchantId;
	private String requestId;
	private String creditedCurrency;
	private String singleReceiveAccount;
	private String detailPath;
	private String notifyUrl;
	private String transferBusinessType;

	
	public ValidateBuilder(String merchantId){
		this.merchantId = merchantId;
	}
	public ValidateBuilder setRequestId(String requestId){
		this.requestId = requestId;
		return this;
	}


	public ValidateBuilder setNotifyUrl(String notifyUrl){
		this.notifyUrl = notifyUrl;
		return this;
	}

	public ValidateBuilder setDetailPath(String detailPath){
		this.detailPath = detailPath;
		return this;
	}

	public ValidateBuilder setCreditedCurrency(String creditedCurrency) {
		this.creditedCurrency = creditedCurrency;
		return this;
	}

	public ValidateBuilder setSingleReceiveAccount(String singleReceiveAccount) {
		this.singleReceiveAccount = singleReceiveAccount;
		return this;
	}

	public ValidateBuilder setTransferBusinessType(String transferBusinessType) {
		this.transferBusinessType = transferBusinessType;
		return this;
	}

	public JSONObject encryptBuild(){
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}
	
	@Override
	protected String orderGenerateHmac(){
		return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
	}

	public JSONObject bothEncryptBuild(){
		JSONObject json = assembleBuild();
		// Checked exceptions from the digest become UnknownException, so the method declares none.
		try {

			json.put("hmac", bothOrderGenerateHmac());

		} catch (Exception e) {

			throw new UnknownException(e);
		}

		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {

		// Uses the base class's string, bypassing the MD5 override, so no merchant key takes part
		// in this digest.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
}
