/*
 * Builds the request that asks for a VCC card transaction report to be generated. Either build
 * method takes the parameters the parent assembles and adds an hmac. encryptBuild signs with the
 * hmac key configured for merchantId and wraps via CipherWrapper.encryptWrap. bothEncryptBuild
 * uses an RSAUtils digest and bothEncryptWrap. Card number and time range are held as plain
 * strings with no checks here.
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
 * VCC卡交易流水报表生成接口<br>
 * 		 
 */
public final class VccExpenseCreateBuilder extends BuilderSupport {

	private String merchantId;
	private String requestId;
	private String cardNo;
	/**
	 * Held as a raw string, with no format or ordering check against transactionEndTime in this
	 * class.
	 */
	private String transactionStartTime;
	private String transactionEndTime;

	public VccExpenseCreateBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public JSONObject encryptBuild() {
		final JSONObject params = super.assembleBuild();
		// Placed in params before wrapping so that the wrapped request carries its hmac.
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
			// getBytes("UTF-8") and RSAUtils.encryptSHA can throw checked exceptions; wrapping
			// them in UnknownException keeps bothEncryptBuild free of a throws clause.
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, params);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		// Digests the same signing string that the MD5 path signs, so both build paths cover the
		// same data.
		final String data = super.orderGenerateHmac();
		return RSAUtils.encryptSHA(data.getBytes("UTF-8"));
	}

	public String getMerchantId() {
		return merchantId;
	}

	public VccExpenseCreateBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public String getCardNo() {
		return cardNo;
	}

	/**
	 * Returns void, as do the time setters, so unlike setMerchantId and setRequestId these cannot
	 * be chained.
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getTransactionStartTime() {
		return transactionStartTime;
	}

	public void setTransactionStartTime(String transactionStartTime) {
		this.transactionStartTime = transactionStartTime;
	}

	public String getTransactionEndTime() {
		return transactionEndTime;
	}

	public void setTransactionEndTime(String transactionEndTime) {
		this.transactionEndTime = transactionEndTime;
	}

	public VccExpenseCreateBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

}
