/*
 * Builds the bind-card confirmation request, pairing the requestId used when the bind request was
 * created with the SMS code the user received. Signing and encryption follow the same two routes
 * as the other v_3 builders: signMd5 through the orderGenerateHmac override, or an
 * RSAUtils.encryptSHA byte value wrapped by CipherWrapper.bothEncryptWrap.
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
 * 新零售绑卡确认请求构建器
 */
public class NewRetailBindCardConfirmBuilder extends BuilderSupport{
	
	/**
	 * 商户ID
	 */
	private String merchantId;
	/**
     * 请求ID，请求创建时传入的商户唯一请求ID，必填
     */
    private String requestId;
    /**
     * 短信验证码，必填
     */
    private String smsMessage;

	
	public NewRetailBindCardConfirmBuilder(String merchantId) {
		this.merchantId = merchantId;	
	}
	/**
	 * 	必填
	 * @param merchantId
	 * @return
	 */
	public NewRetailBindCardConfirmBuilder setMerchantId(String merchantId) {
		// Changing the merchant here also changes the hmac key and the encryption merchant, since
		// both read this field only when a build runs.
		this.merchantId = merchantId;
		return this;
	}

	/**
	 * 	必填
	 * @param requestId
	 * @return
	 */
	public NewRetailBindCardConfirmBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}
	
	/**
	 * 	必填
	 * @param smsMessage
	 * @return
	 */
	public NewRetailBindCardConfirmBuilder setSmsMessage(String smsMessage) {
		this.smsMessage = smsMessage;
		return this;
	}
	
	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(),ConfigurationUtils.getHmacKey(merchantId));
	}
	
	public JSONObject bothEncryptBuild() {
		JSONObject order = super.assembleBuild();
		try {
			order.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, order);
	}
	
	protected byte[] bothOrderGenerateHmac()  throws Exception {
		// Uses super.orderGenerateHmac(), not the override, so the SHA step gets the base string
		// before any signMd5 signing.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));		
	}
	

}
