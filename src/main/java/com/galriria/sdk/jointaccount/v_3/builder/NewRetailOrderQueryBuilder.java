/*
 * Builds the encrypted request for an order query. The caller constructs it with a merchant id and
 * calls setRequestId. bothEncryptBuild then takes the JSON assembled by the superclass, adds an
 * "hmac" entry from bothOrderGenerateHmac, and hands the object with merchantId to
 * CipherWrapper.bothEncryptWrap. The constructor's merchantId picks the MD5 key in
 * orderGenerateHmac and also names the merchant for the wrapper.
 */
package com.galriria.sdk.jointaccount.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * 订单查询报文生成类
 *
 */
public class NewRetailOrderQueryBuilder extends BuilderSupport {
	private String merchantId;
	private String requestId;
	
	public NewRetailOrderQueryBuilder(String merchantId) {
		this.merchantId = merchantId;
	}
	
	public NewRetailOrderQueryBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}
	
	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
	}
	
	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", this.bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(this.merchantId, json);
	}
	
	protected byte[] bothOrderGenerateHmac() throws Exception {
		// Calls super so the RSA-SHA step gets the unsigned superclass string, not the MD5-signed
		// result of the override.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
	
}
