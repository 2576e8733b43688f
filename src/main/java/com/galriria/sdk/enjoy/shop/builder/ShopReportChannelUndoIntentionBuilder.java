/*
 * Carries the merchant and partner identifiers for the undo-intention request on a shop channel
 * report, read through overridden base getters and written through chainable setters.
 */
package com.galriria.sdk.enjoy.shop.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 店铺渠道报备暂停意向
 * @description 店铺渠道报备暂停意向
 **/
public class ShopReportChannelUndoIntentionBuilder extends BuilderSupportWrap {

	/**
	 * merchantId comes from the constructor with no null or blank check; partnerId stays null
	 * until set.
	 */
	public ShopReportChannelUndoIntentionBuilder(String merchantId) {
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

	public ShopReportChannelUndoIntentionBuilder setMerchantId(String merchantId) {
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

	public ShopReportChannelUndoIntentionBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}
}
