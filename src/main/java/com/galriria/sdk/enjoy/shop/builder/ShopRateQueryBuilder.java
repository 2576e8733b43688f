/*
 * Carries the merchant and partner identifiers for a shop rate query. Its getters override the
 * BuilderSupportWrap ones, so code holding the base type reads these values, and its setters
 * return this for chaining.
 */
package com.galriria.sdk.enjoy.shop.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 店铺费率查询
 * @description 店铺费率查询
 **/
public class ShopRateQueryBuilder extends BuilderSupportWrap {

	/**
	 * The constructor fills only merchantId; partnerId stays null until its setter runs.
	 */
	public ShopRateQueryBuilder(String merchantId) {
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

	public ShopRateQueryBuilder setMerchantId(String merchantId) {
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

	public ShopRateQueryBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}
}
