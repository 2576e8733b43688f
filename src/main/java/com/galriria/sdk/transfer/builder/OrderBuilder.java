/*
 * Collects the fields of a transfer order and turns them into an encrypted request.
 * BuilderSupport's assembleBuild supplies the JSON and its orderGenerateHmac supplies the base
 * string to sign. encryptBuild signs that string with MD5 under the merchant's hmac key and wraps
 * it with encryptWrap. bothEncryptBuild instead stores a SHA digest of the same string and wraps
 * it with bothEncryptWrap.
 */
package com.galriria.sdk.transfer.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.entity.Payee;
import com.galriria.sdk.exception.UnknownException;

public class OrderBuilder extends BuilderSupport {

	/**
	 * Set only in the constructor; it selects the hmac key in orderGenerateHmac and is passed to
	 * both wrap calls.
	 */
	private String merchantId;
	private String requestId;
	private String currency;
	private String creditedCurrency;
	private String amount;	//可以考虑改用BigDecimal
	private String transferMode;
	private String singleReceiveAccount;
	private String isMerger;
	private String contractPath;
	private String detailPath;
	private String notifyUrl;
	private String callbackUrl;
	private String listpriceToken;
	private Payee payee ;
	private String validateId;
	private String transferBusinessType;

	
	public OrderBuilder(String merchantId){
		this.merchantId = merchantId;
	}
	public OrderBuilder setRequestId(String requestId){
		this.requestId = requestId;
		return this;
	}
	public OrderBuilder setAmount(String amount) {
		this.amount = amount;
		return this;
	}
	public OrderBuilder setCurrency(String currency){
		this.currency = currency;
		return this;
	}
	public OrderBuilder setCreditedCurrency(String creditedCurrency){
		this.creditedCurrency = creditedCurrency;
		return this;
	}
	public OrderBuilder setTransferMode(String transferMode){
		this.transferMode = transferMode;
		return this;
	}
	public OrderBuilder setSingleReceiveAccount(String singleReceiveAccount){
		this.singleReceiveAccount = singleReceiveAccount;
		return this;
	}
	public OrderBuilder setIsMerger(String isMerger){
		this.isMerger = isMerger;
		return this;
	}

	public OrderBuilder setNotifyUrl(String notifyUrl){
		this.notifyUrl = notifyUrl;
		return this;
	}

	public OrderBuilder setCallbackUrl(String callbackUrl){
		this.callbackUrl = callbackUrl;
		return this;
	}
	
	public OrderBuilder setContractPath(String contractPath){
		this.contractPath = contractPath;
		return this;
	}

	public OrderBuilder setDetailPath(String detailPath){
		this.detailPath = detailPath;
		return this;
	}

	/**
	 * Returns void, unlike the other setters, so it cannot sit in a setter chain and must be
	 * called as a separate statement.
	 */
	public void setListpriceToken(String listpriceToken) {
		this.listpriceToken = listpriceToken;
	}

	public OrderBuilder setPayee(Payee payee){
		this.payee = payee;
		return this;

	}

	public OrderBuilder setTransferBusinessType(String transferBusinessType) {

		this.transferBusinessType = transferBusinessType;
		return this;
	}

	public OrderBuilder setValidateId(String validateId) {

		this.validateId = validateId;
		return this;
	}

	public JSONObject encryptBuild(){
		JSONObject json = super.assembleBuild();
		// The hmac is put into the JSON before wrapping, so the signature travels inside the
		// encrypted payload.
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}
	
	@Override
	protected String orderGenerateHmac(){   //用商户hmac密钥签名，type是MD5
		return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
	}

	/**
	 * The hmac stored here is a byte array, not a string. Any checked exception from digesting is
	 * rethrown as UnknownException, so callers need no throws clause.
	 */
	public JSONObject bothEncryptBuild(){
		JSONObject json = assembleBuild();
		try {

			json.put("hmac", bothOrderGenerateHmac());

		} catch (Exception e) {

			throw new UnknownException(e);
		}	//用sha模式加密

		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {   //使用hamc加密，type是SHA

		// Calls super.orderGenerateHmac, not the MD5 override, so this path digests the unsigned
		// base string and uses no merchant hmac key.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
}
