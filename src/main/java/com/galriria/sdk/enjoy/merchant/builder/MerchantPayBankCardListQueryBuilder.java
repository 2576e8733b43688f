/*
 * Builder holding a merchant id from the constructor and an optional partner id; both setters
 * return this so calls chain, e.g. new MerchantPayBankCardListQueryBuilder(id).setPartnerId(p).
 */
package com.galriria.sdk.enjoy.merchant.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 商户付款银行卡列表查询
 * @description 商户付款银行卡列表查询
 **/
public class MerchantPayBankCardListQueryBuilder extends BuilderSupportWrap {

	public MerchantPayBankCardListQueryBuilder(String merchantId) {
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

	public MerchantPayBankCardListQueryBuilder setMerchantId(String merchantId) {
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
	 * Until this runs, partnerId is null and getPartnerId returns null; calling setMerchantId
	 * afterwards replaces the id given to the constructor.
	 */
	public MerchantPayBankCardListQueryBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}
}
