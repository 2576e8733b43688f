/*
 * Builder holding a merchant id, set in the constructor, and an optional partner id; each setter
 * returns this, so calls can be chained.
 */
package com.galriria.sdk.enjoy.merchant.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 商户开通请求
 * @description 商户开通请求
 **/
public class MerchantBuilder extends BuilderSupportWrap {

	public MerchantBuilder(String merchantId) {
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

	public MerchantBuilder setMerchantId(String merchantId) {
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
	 * partnerId stays null until this setter runs, and getPartnerId returns that null, so the
	 * cipher lookup in HttpClientUtils.sdkPost gets a null partner id.
	 */
	public MerchantBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}
}
