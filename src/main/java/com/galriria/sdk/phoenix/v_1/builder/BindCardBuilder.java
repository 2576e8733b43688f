/*
 * Collects the fields of a card-binding request through chainable setters and turns them into a
 * fastjson JSONObject in one of two ways. build() starts from the base class's build(merchantId),
 * adds each field that is not blank, then signs all eleven fields with generateHmac.
 * encryptBuild() instead takes the base class's assembleBuild() payload, adds the signature from
 * orderGenerateHmac and hands the result to CipherWrapper.encryptWrap. Both paths look up the
 * signing key by the merchantId current at call time, so calling setMerchantId after construction
 * changes the key as well as the content.
 */
package com.galriria.sdk.phoenix.v_1.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.StringUtils;

public final class BindCardBuilder extends BuilderSupport {

	private String merchantId;

	private String requestId;

	private String bankCardType;
	
	private String bankCardNumber;

	private String idCardNum;

	private String phoneNumber;

	private String bankCode;

	private String name;

	private String bankCardExpireYear;

	private String bankCardExpireMonth;

	private String bankCardCvv;

	public String getBankCardType() {
		return bankCardType;
	}

	public BindCardBuilder setBankCardType(String bankCardType) {
		this.bankCardType = bankCardType;
		return this;
	}

	public String getBankCardNumber() {
		return bankCardNumber;
	}

	public BindCardBuilder setBankCardNumber(String bankCardNumber) {
		this.bankCardNumber = bankCardNumber;
		return this;
	}

	public String getIdCardNum() {
		return idCardNum;
	}

	public BindCardBuilder setIdCardNum(String idCardNum) {
		this.idCardNum = idCardNum;
		return this;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public BindCardBuilder setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		return this;
	}

	public String getBankCode() {
		return bankCode;
	}

	public BindCardBuilder setBankCode(String bankCode) {
		this.bankCode = bankCode;
		return this;
	}

	public String getName() {
		return name;
	}

	public BindCardBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public String getBankCardExpireYear() {
		return bankCardExpireYear;
	}

	public BindCardBuilder setBankCardExpireYear(String bankCardExpireYear) {
		this.bankCardExpireYear = bankCardExpireYear;
		return this;
	}

	public String getBankCardExpireMonth() {
		return bankCardExpireMonth;
	}

	public BindCardBuilder setBankCardExpireMonth(String bankCardExpireMonth) {
		this.bankCardExpireMonth = bankCardExpireMonth;
		return this;
	}

	public String getBankCardCvv() {
		return bankCardCvv;
	}

	public BindCardBuilder setBankCardCvv(String bankCardCvv) {
		this.bankCardCvv = bankCardCvv;
		return this;
	}

	public String getRequestId() {
		return requestId;
	}

	public BindCardBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public BindCardBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	/**
	 * merchantId is the only value the constructor takes. Every other field stays null until its
	 * setter is called, and a null field is left out of the JSON and counts as empty text in the
	 * signature.
	 */
	public BindCardBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * A field goes in only when StringUtils.isNotBlank holds, so null, empty and whitespace-only
	 * values produce no key. The hmac is put last and replaces any hmac key the base JSON may
	 * already hold.
	 */
	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(bankCardType)) {
			json.put("bankCardType", bankCardType);
		}
		if (StringUtils.isNotBlank(bankCardNumber)) {
			json.put("bankCardNumber", bankCardNumber);
		}
		if (StringUtils.isNotBlank(idCardNum)) {
			json.put("idCardNum", idCardNum);
		}
		if (StringUtils.isNotBlank(phoneNumber)) {
			json.put("phoneNumber", phoneNumber);
		}
		if (StringUtils.isNotBlank(bankCode)) {
			json.put("bankCode", bankCode);
		}
		if (StringUtils.isNotBlank(name)) {
			json.put("name", name);
		}
		if (StringUtils.isNotBlank(bankCardExpireYear)) {
			json.put("bankCardExpireYear", bankCardExpireYear);
		}
		if (StringUtils.isNotBlank(bankCardExpireMonth)) {
			json.put("bankCardExpireMonth", bankCardExpireMonth);
		}
		if (StringUtils.isNotBlank(bankCardCvv)) {
			json.put("bankCardCvv", bankCardCvv);
		}
		json.put("hmac", generateHmac());

		return json;
	}

	/**
	 * Concatenates the fields with no separators, turning null into an empty string, in a fixed
	 * order that is not the JSON insertion order. For example, merchantId M1 and requestId R9 with
	 * everything else null give the source text M1R9. Reordering the appends changes every
	 * signature.
	 */
	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		hmacSource.append(StringUtils.defaultString(merchantId))
				.append(StringUtils.defaultString(requestId))
				.append(StringUtils.defaultString(bankCardType))
				.append(StringUtils.defaultString(bankCardNumber))
				.append(StringUtils.defaultString(idCardNum))
				.append(StringUtils.defaultString(phoneNumber))
				.append(StringUtils.defaultString(bankCode))
				.append(StringUtils.defaultString(name))
				.append(StringUtils.defaultString(bankCardExpireYear))
				.append(StringUtils.defaultString(bankCardExpireMonth))
				.append(StringUtils.defaultString(bankCardCvv));

		// The key comes from ConfigurationUtils.getHmacKey for the same merchantId that leads the
		// source text.
		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	}

	/**
	 * Reads no field of this class other than merchantId. The payload is whatever the base class's
	 * assembleBuild returns, and its hmac comes from the override below.
	 */
	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	/**
	 * Takes the source string the base class builds and signs it with SignUtils.signMd5 under the
	 * merchant's key, the same signing call generateHmac uses.
	 */
	@Override
	protected String orderGenerateHmac() {
		String orderGenerateHmac = super.orderGenerateHmac();
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	}

}
