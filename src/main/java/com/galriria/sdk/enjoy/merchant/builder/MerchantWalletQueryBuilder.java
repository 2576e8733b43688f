/*
 * Describes a merchant balance query. It needs only merchantId, which the constructor takes, and
 * an optional partnerId; both reach BuilderSupportWrap through the overridden getters.
 */
package com.galriria.sdk.enjoy.merchant.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 商户余额查询请求
 * @description 商户余额查询请求
 **/
public class MerchantWalletQueryBuilder extends BuilderSupportWrap {

	public MerchantWalletQueryBuilder(String merchantId) {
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

	public MerchantWalletQueryBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	/**
	 * 接入方
	 */
	private String partnerId;

	/**
	 * Null unless set, because no constructor takes a partner id.
	 */
	@Override
	public String getPartnerId() {
		return partnerId;
	}

	public MerchantWalletQueryBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}
}
