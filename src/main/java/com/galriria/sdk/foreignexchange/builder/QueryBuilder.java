/*
 * Builds a query request for one merchant request number, either as plain signed JSON or through
 * the two encrypted paths shared with the other builders. build adds requestId when it is
 * non-blank and signs merchantId followed by requestId. encryptBuild and bothEncryptBuild sign the
 * parent's order source instead.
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

/**
 * The class is not final, unlike the other two builders, so a subclass can override
 * orderGenerateHmac and change what encryptBuild signs.
 */
public class QueryBuilder extends BuilderSupport {


	private String merchantId;	/* 商户号 */
	private String requestId;	/* 商户请求流水号 */
	
	public QueryBuilder(String merchantId){
		
		this.merchantId = merchantId;
		
	}
	
	public QueryBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}
	
	public JSONObject build(){
		
		JSONObject result = super.build(this.merchantId);
		
		if(StringUtils.isNotBlank(this.requestId)){
			result.put("requestId", this.requestId);
		}
		
		result.put("hmac", this.generateHmac());
		
		return result;
		
	}
	
	/**
	 * 生成hmac
	 */
	private String generateHmac(){
		
		StringBuilder stringBuilder = new StringBuilder();
		
		// Only null becomes empty, so merchant M1 with requestId R9 signs M1R9. A whitespace-only
		// requestId is signed even though build omits it.
		stringBuilder.append(StringUtils.defaultString(this.merchantId)).append(StringUtils.defaultString(this.requestId));
		
		return SignUtils.signMd5(stringBuilder.toString(), ConfigurationUtils.getHmacKey(this.merchantId));
	}
	
	/**
	 * 构造加密后的json对象
	 */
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
	
	/**
	 * Hashes the unsigned parent source, bypassing the MD5 override above.
	 */
	protected byte[] bothOrderGenerateHmac() throws Exception {
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
	
}
