/*
 * Builder holding a merchant id from the constructor and an optional partner id; each setter
 * returns this so calls chain, and either id can be replaced after construction.
 */
package com.galriria.sdk.enjoy.shop.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 店铺报件结果查询
 * @description 店铺报件结果查询
 **/
public class ShopDeclareQueryBuilder extends BuilderSupportWrap {

	public ShopDeclareQueryBuilder(String merchantId) {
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

	public ShopDeclareQueryBuilder setMerchantId(String merchantId) {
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

	/**
	 * partnerId stays null until this setter runs, so getPartnerId returns null and the cipher
	 * lookup in HttpClientUtils.sdkPost gets a null partner id.
	 */
	public ShopDeclareQueryBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}
}
