/*
 * Builds a bind-card request holding the cardholder's ID number, name, phone and card number for a
 * merchant. The merchantId is read at build time to pick the hmac key and the merchant for
 * encryption, so calling setMerchantId after construction changes both. Two signing routes exist:
 * the orderGenerateHmac override signs with SignUtils.signMd5, and bothEncryptBuild puts an
 * RSAUtils.encryptSHA result under "hmac" before CipherWrapper.bothEncryptWrap.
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
 * 新零售绑卡请求构建器
 */
public class NewRetailBindCardBuilder extends BuilderSupport{
	
	/**
	 * 商户ID
	 */
	private String merchantId;
	 /**
     * 商户唯一请求ID，由商户生成，请保证唯一性，必填
     */
    private String requestId;
    /**
     * 身份证号码 ,必填
     */
    private String idCardNumber;
    /**
     * 姓名
     */
    private String name;
    /**
     * 手机号码,必填
     */
    private String phoneNumber;
    /**
     * 银行卡号,必填
     */
    private String bankCardNumber;
	
	public NewRetailBindCardBuilder(String merchantId) {
		this.merchantId = merchantId;	
	}
	/**
	 * 	必填
	 * @param merchantId
	 * @return
	 */
	public NewRetailBindCardBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	/**
	 * 	必填
	 * @param requestId
	 * @return
	 */
	public NewRetailBindCardBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}
	/**
	 * 	必填
	 * @param idCardNumber
	 * @return
	 */
	public NewRetailBindCardBuilder setIdCardNumber(String idCardNumber) {
		this.idCardNumber = idCardNumber;
		return this;
	}

	public NewRetailBindCardBuilder setName(String name) {
		this.name = name;
		return this;
	}
	/**
	 * 	必填
	 * @param phoneNumber
	 * @return
	 */
	public NewRetailBindCardBuilder setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		return this;
	}
	/**
	 * 	必填
	 * @param bankCardNumber
	 * @return
	 */
	public NewRetailBindCardBuilder setBankCardNumber(String bankCardNumber) {
		this.bankCardNumber = bankCardNumber;
		return this;
	}
	
	@Override
	protected String orderGenerateHmac() {
		// Overrides the base hook so every dynamic call to orderGenerateHmac on this object yields
		// the signMd5 value rather than the base string.
		return SignUtils.signMd5(super.orderGenerateHmac(),ConfigurationUtils.getHmacKey(merchantId));
	}
	
	public JSONObject bothEncryptBuild() {
		JSONObject order = super.assembleBuild();
		try {
			// The value stored is a byte array; any failure making it, including the UTF-8
			// conversion, is rethrown as the unchecked UnknownException.
			order.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, order);
	}
	
	protected byte[] bothOrderGenerateHmac()  throws Exception {
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));		
	}
	

}
