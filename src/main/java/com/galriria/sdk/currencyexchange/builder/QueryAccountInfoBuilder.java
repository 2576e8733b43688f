/*
 * Builds the account-information query for a merchant in the mode where both sides encrypt.
 * bothEncryptBuild takes the superclass-assembled JSON and stores under "hmac" an
 * RSAUtils.encryptSHA value of the unsigned base string. The result is wrapped by
 * CipherWrapper.bothEncryptWrap for merchantId. Only merchantId is set by the constructor;
 * accountId and accountType stay null until their setters run.
 */
package com.galriria.sdk.currencyexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public class QueryAccountInfoBuilder extends BuilderSupport {
	private String merchantId;  //商户编号
	private String accountId;   //账户Id
	private String accountType; // 账户类型

	public QueryAccountInfoBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * Merchant-keyed signature: the base string is signed with the key ConfigurationUtils holds
	 * for the current merchantId.
	 */
	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(),
				ConfigurationUtils.getHmacKey(this.merchantId));
	} 	

	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// Encoding or hashing failures are wrapped in the unchecked UnknownException.
			throw new UnknownException(e);
		}

		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	/**
	 * Goes to super directly, so the keyed override is skipped and the raw base string is hashed
	 * as UTF-8 bytes.
	 */
	protected byte[] bothOrderGenerateHmac() throws Exception {
		return RSAUtils.encryptSHA(super.orderGenerateHmac()
				.getBytes("UTF-8"));
	}

	public QueryAccountInfoBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}
	
	/**
	 * Returns this for chaining, unlike setAccountType.
	 */
	public QueryAccountInfoBuilder setAccountId(String accountId){
		this.accountId = accountId;
	    return this;    
	}

	public String getMerchantId() {
		return merchantId;
	}
	
	public String getAccountId(){
		return accountId;
	}

	public String getAccountType() {
		return accountType;
	}

	/**
	 * Returns nothing, so it cannot be chained with the fluent setters.
	 */
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
}
