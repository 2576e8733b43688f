/*
 * Builds the settlement-day query for a merchant and a pair of buy and sell currencies.
 * encryptBuild signs the superclass-assembled JSON with the merchant's configured key and wraps it
 * through CipherWrapper.encryptWrap. bothEncryptBuild stores an RSAUtils.encryptSHA value of the
 * unsigned base string and uses CipherWrapper.bothEncryptWrap. The currency pair is set only
 * through void setters and stays null until they are called.
 */
package com.galriria.sdk.currencyexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public class QuerySettleDayBuilder extends BuilderSupport {
	private String merchantId; // 商户编号
	private String buyCurrency; // 换入币种
	private String sellCurrency; // 换出币种

	public QuerySettleDayBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		// The signature is computed after assembly from the current fields, and put replaces any
		// prior "hmac" entry.
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	/**
	 * description 签名算法
	 * 
	 * @return
	 */
	protected String orderGenerateHmac() {
		// The key comes from ConfigurationUtils for this merchantId, so the signature changes if
		// the merchant is changed before building.
		return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(this.merchantId));
	}

	/**
	 * description 商户及平台双方加解密
	 * 
	 * @return
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// Any checked failure in hashing is rethrown unchecked as UnknownException.
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	/**
	 * 商户及平台双方加解密签名方法
	 * 
	 * @return
	 * @throws Exception
	 */
	protected byte[] bothOrderGenerateHmac() throws Exception {
		// Calls super directly, skipping the keyed override, so the hash input is the plain base
		// string in UTF-8.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}

	public String getMerchantId() {
		return merchantId;
	}

	/**
	 * This and the other setters here return nothing, so they cannot be chained.
	 */
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getBuyCurrency() {
		return buyCurrency;
	}

	public void setBuyCurrency(String buyCurrency) {
		this.buyCurrency = buyCurrency;
	}

	public String getSellCurrency() {
		return sellCurrency;
	}

	public void setSellCurrency(String sellCurrency) {
		this.sellCurrency = sellCurrency;
	}
}
