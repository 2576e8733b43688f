/*
 * Carries the merchant and partner identifiers for a shop rate update, overriding the base getters
 * so the base type sees this builder's values.
 */
package com.galriria.sdk.enjoy.shop.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 店铺费率更新
 * @description 店铺费率更新
 **/
public class ShopRateUpdateBuilder extends BuilderSupportWrap {

	/**
	 * Only the merchant id is given here; partnerId stays null until set, and both setters return
	 * this so calls can be chained.
	 */
	public ShopRateUpdateBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * 商户号
	 */
	private String merchantId;

	@Override
	public String getMerchantId() {
		return merchantId;
	}

	public ShopRateUpdateBuilder setMerchantId(String merchantId) {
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

	public ShopRateUpdateBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}
}
