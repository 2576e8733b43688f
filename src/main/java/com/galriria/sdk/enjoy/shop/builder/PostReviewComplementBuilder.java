/*
 * Builder holding a merchant id from the constructor and an optional partner id; the setters
 * return this so calls can be chained, and either id can be replaced later.
 */
package com.galriria.sdk.enjoy.shop.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 补充提交报件信息
 * @description 补充提交报件信息
 **/
public class PostReviewComplementBuilder extends BuilderSupportWrap {

	public PostReviewComplementBuilder(String merchantId) {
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

	public PostReviewComplementBuilder setMerchantId(String merchantId) {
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
	public PostReviewComplementBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}
}
