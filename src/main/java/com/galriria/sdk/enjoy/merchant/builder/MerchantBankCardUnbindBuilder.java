/*
 * Describes a request that unbinds one card from a merchant, identified by merchantId and
 * bindCardId, with an optional partnerId. Setters return this for chaining, and the overridden
 * getters hand the two ids to BuilderSupportWrap.
 */
package com.galriria.sdk.enjoy.merchant.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 商户解绑银行卡请求
 * @description 商户解绑银行卡请求
 **/
public class MerchantBankCardUnbindBuilder extends BuilderSupportWrap {

	public MerchantBankCardUnbindBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * 商户内部ID 用于查询,商户号
	 */
	private String merchantId;
	@Override
	public String getMerchantId() {
		return merchantId;
	}

	public MerchantBankCardUnbindBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	/**
	 * Returns null until setPartnerId is called, because the constructor sets only merchantId.
	 */
	@Override
	public String getPartnerId() {
		return partnerId;
	}

	public String getBindCardId() {
		return bindCardId;
	}

	/**
	 * 接入方
	 */
	private String partnerId;

	public MerchantBankCardUnbindBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	/**
	 * 绑定卡id
	 */
	private String bindCardId;

	/**
	 * Identifies the binding to remove by its card id, not by card number.
	 */
	public MerchantBankCardUnbindBuilder setBindCardId(String bindCardId) {
		this.bindCardId = bindCardId;
		return this;
	}
}
