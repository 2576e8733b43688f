/*
 * Describes a query on the platform trade-password state, identified by merchantId, optional
 * partnerId and requestId. Setters return this, so a request can be filled in one chain after the
 * constructor.
 */
package com.galriria.sdk.enjoy.merchant.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 平台交易密码查询
 * @description 平台交易密码查询
 **/
public class WalletPasswordValidateQueryBuilder extends BuilderSupportWrap {

	public WalletPasswordValidateQueryBuilder(String merchantId) {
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

	public WalletPasswordValidateQueryBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	/**
	 * 接入方编号
	 */
	private String partnerId;
	@Override
	public String getPartnerId() {
		return partnerId;
	}

	public WalletPasswordValidateQueryBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	/**
	 * 请求唯一标识号
	 */
	private String requestId;
	public String getRequestId() {
		return requestId;
	}

	/**
	 * Stored as supplied; this class neither generates it nor checks that it is unique.
	 */
	public WalletPasswordValidateQueryBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}
}
