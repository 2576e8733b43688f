/*
 * Carries the merchant and partner identifiers for querying a shop's channel report list, read
 * through the overridden base getters.
 */
package com.galriria.sdk.enjoy.shop.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 店铺渠道报备列表查询
 * @description 店铺渠道报备列表查询
 **/
public class ShopReportChannelQueryBuilder extends BuilderSupportWrap {

	/**
	 * Only merchantId is required up front; partnerId remains null unless setPartnerId is called,
	 * which returns this for chaining.
	 */
	public ShopReportChannelQueryBuilder(String merchantId) {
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

	public ShopReportChannelQueryBuilder setMerchantId(String merchantId) {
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

	public ShopReportChannelQueryBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}
}
