/*
 * Builds the request for an enterprise account verification query. It assembles the base fields,
 * adds a digest under "hmac", then hands the JSON to CipherWrapper.bothEncryptWrap with the
 * constructor's merchant number.
 */
package com.galriria.sdk.transfer.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

/**
 * 企业账户认证查询
 */
public class ValidateQueryBuilder extends BuilderSupport {

	private String merchantId;
	private String requestId;

	
	public ValidateQueryBuilder(String merchantId){
		this.merchantId = merchantId;
	}
	public ValidateQueryBuilder setRequestId(String requestId){
		this.requestId = requestId;
		return this;
	}

	public JSONObject bothEncryptBuild(){
		JSONObject json = assembleBuild();
		try {

			// Put into the JSON before wrapping, so the wrapper receives it together with the
			// other fields.
			json.put("hmac", bothOrderGenerateHmac());

		} catch (Exception e) {

			throw new UnknownException(e);
		}

		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {

		// Passes the UTF-8 bytes of orderGenerateHmac() to RSAUtils.encryptSHA and returns the
		// resulting bytes unchanged.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
}
