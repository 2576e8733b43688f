/*
 * Carries the merchant number, the partner number and the id of a bound card, for a request that
 * makes that card the merchant's default. Chained setters fill the fields, and the overridden
 * getters expose merchantId and partnerId to BuilderSupportWrap.
 */
package com.galriria.sdk.enjoy.merchant.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 商户设置默认卡请求体
 * @description 商户设置默认卡请求体
 **/
public class MerchantBankCardSetDefaultBuilder extends BuilderSupportWrap {

	public MerchantBankCardSetDefaultBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * 商户号
	 */
	private String merchantId;
	/**
	 * Overrides the base getter so that base-class calls read this subclass's field.
	 */
	@Override
	public String getMerchantId() {
		return merchantId;
	}

	public MerchantBankCardSetDefaultBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	/**
	 * 接入方
	 */
	private String partnerId;
	@Override
	public String getPartnerId() {
		return partnerId;
	}

	public MerchantBankCardSetDefaultBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	/**
	 * 绑定卡id
	 */
	private String bindCardId;
	/**
	 * Takes the id of a card already bound to the merchant, not a card number.
	 */
	public MerchantBankCardSetDefaultBuilder setBindCardId(String bindCardId) {
		this.bindCardId = bindCardId;
		return this;
	}

	public String getBindCardId() {
		return bindCardId;
	}
}
