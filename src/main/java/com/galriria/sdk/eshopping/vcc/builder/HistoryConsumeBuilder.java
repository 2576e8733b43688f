/*
 * Builds the signed, wrapped JSON payload for a consumption-history query on one card number for a
 * merchant. The assembled field map gets an "hmac" entry and is then passed with the merchant id
 * to CipherWrapper. encryptBuild uses MD5 with the merchant's configured key. bothEncryptBuild
 * uses RSAUtils.encryptSHA.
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
 * 历史消费记录查询
 */
public class HistoryConsumeBuilder extends BuilderSupport {

	private String merchantId;
	/**
	 * Kept as given; no format or length check is made here.
	 */
	private String cardNo;
	
	public HistoryConsumeBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * The hmac is added after assembly and before wrapping. The class is not final, so an override
	 * of orderGenerateHmac would change what is stored here.
	 */
	public JSONObject encryptBuild() {
		JSONObject postMap = super.assembleBuild();
		postMap.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, postMap);
	}

	@Override
	protected String orderGenerateHmac() {
		String signContent = super.orderGenerateHmac();

		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);

		String signValue = SignUtils.signMd5(signContent, hmacKey);
		return signValue;
	}

	/**
	 * Exceptions from the SHA step surface as UnknownException with the cause.
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject postMap = super.assembleBuild();
		try {
			postMap.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, postMap);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		String signContent = super.orderGenerateHmac();

		// The UTF-8 encoding fixes the bytes that are hashed, whatever the platform default.
		byte[] signValue = RSAUtils.encryptSHA(signContent.getBytes("UTF-8"));
		return signValue;
	}
	
	public String getMerchantId() {
		return merchantId;
	}

	public HistoryConsumeBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public String getCardNo() {
		return cardNo;
	}

	/**
	 * Returns void, so it cannot be chained after setMerchantId.
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	
}
