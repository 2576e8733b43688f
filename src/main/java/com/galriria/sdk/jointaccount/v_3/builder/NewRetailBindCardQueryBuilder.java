/*
 * Builds a bind-card status query keyed by the merchant's requestId. It has a signMd5 signing hook
 * and a dual-encrypted build that signs with RSAUtils.encryptSHA and wraps the order through
 * CipherWrapper.bothEncryptWrap under the same merchantId.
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
 * 新零售绑卡查询请求构建器
 */
public class NewRetailBindCardQueryBuilder extends BuilderSupport{
	
	/**
	 * 商户ID
	 */
	private String merchantId;
	 /**
     * 商户唯一请求ID，必填
     */
    private String requestId;

	
	public NewRetailBindCardQueryBuilder(String merchantId) {
		this.merchantId = merchantId;	
	}
	/**
	 * 	必填
	 * @param merchantId
	 * @return
	 */
	public NewRetailBindCardQueryBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	/**
	 * 	必填
	 * @param requestId
	 * @return
	 */
	public NewRetailBindCardQueryBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}
	

	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(),ConfigurationUtils.getHmacKey(merchantId));
	}
	
	public JSONObject bothEncryptBuild() {
		JSONObject order = super.assembleBuild();
		try {
			// The stored hmac is a byte array, not a string.
			order.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		// The merchantId passed here is the field's current value, so a setMerchantId call made
		// before building redirects the wrap as well as the key lookup.
		return CipherWrapper.bothEncryptWrap(merchantId, order);
	}
	
	protected byte[] bothOrderGenerateHmac()  throws Exception {
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));		
	}
	

}
