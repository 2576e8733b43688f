/*
 * Carries the inputs for binding a bank card to a merchant: card number, bank-reserved phone,
 * province and city codes, and a base64 card image. Every setter returns this, so a request can be
 * filled in one chain that starts from the constructor's merchantId. No build method is defined
 * here; the class relies on what BuilderSupportWrap provides and exposes merchantId and partnerId
 * through overridden getters.
 */
package com.galriria.sdk.enjoy.merchant.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 商户绑定银行卡请求
 * @description 商户绑定银行卡请求
 **/
public class MerchantBankCardBuilder extends BuilderSupportWrap {

	public MerchantBankCardBuilder(String merchantId) {
		this.merchantId = merchantId;
	}
	/**
	 * 商户号
	 */
	private String merchantId;

	/**
	 * By dynamic dispatch, base-class code that calls getMerchantId reads this class's private
	 * field.
	 */
	@Override
	public String getMerchantId() {
		return merchantId;
	}

	public MerchantBankCardBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	/**
	 * 接入方商户号
	 */
	private String partnerId;

	/**
	 * Stays null unless setPartnerId is called, because the constructor sets only merchantId.
	 */
	@Override
	public String getPartnerId() {
		return partnerId;
	}

	public MerchantBankCardBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	/**
	 * 银行卡号ID
	 */
	private String bankCardNum;

	/**
	 * The value is stored as given, with no format or length check in this class.
	 */
	public MerchantBankCardBuilder setBankCardNum(String bankCardNum) {
		this.bankCardNum = bankCardNum;
		return this;
	}

	/**
	 * 银行预留手机号码
	 */
	private String bankPhoneNumber;

	public MerchantBankCardBuilder setBankPhoneNumber(String bankPhoneNumber) {
		this.bankPhoneNumber = bankPhoneNumber;
		return this;
	}

	public String getBankCardNum() {
		return bankCardNum;
	}

	public String getBankPhoneNumber() {
		return bankPhoneNumber;
	}

	/**
	 * 地区-市,参考[地区码]
	 */
	private String bankCityCode;

	/**
	 * 地区-省.参考[地区码]
	 */
	private String bankProvinceCode;

	public MerchantBankCardBuilder setBankCityCode(String bankCityCode) {
		this.bankCityCode = bankCityCode;
		return this;
	}

	public MerchantBankCardBuilder setBankProvinceCode(String bankProvinceCode) {
		this.bankProvinceCode = bankProvinceCode;
		return this;
	}

	public String getBankCityCode() {
		return bankCityCode;
	}

	public String getBankProvinceCode() {
		return bankProvinceCode;
	}

	/**
	 * 经过base64编码的绑卡图片
	 */
	private String bankCardPath;

	public String getBankCardPath() {
		return bankCardPath;
	}

	/**
	 * Expects text that is already base64-encoded. This setter stores it unchanged and encodes
	 * nothing.
	 */
	public MerchantBankCardBuilder setBankCardPath(String bankCardPath) {
		this.bankCardPath = bankCardPath;
		return this;
	}

}
