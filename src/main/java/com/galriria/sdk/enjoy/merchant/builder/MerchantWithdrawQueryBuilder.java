/*
 * Describes a query for the result of an earlier withdrawal, looked up by merchantId and the
 * requestId used when that withdrawal was submitted. Fields are set through chained setters.
 */
package com.galriria.sdk.enjoy.merchant.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 商户提款结果查询
 * @description 商户提款结果查询
 **/
public class MerchantWithdrawQueryBuilder extends BuilderSupportWrap {

	public MerchantWithdrawQueryBuilder(String merchantId) {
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

	public MerchantWithdrawQueryBuilder setMerchantId(String merchantId) {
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

	public MerchantWithdrawQueryBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	/**
	 * 商户订单号
	 */
	private String requestId;

	/**
	 * Pass the same requestId given to the withdrawal request that is being queried.
	 */
	public MerchantWithdrawQueryBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public String getRequestId() {
		return requestId;
	}
}
