/*
 * Describes a wallet password-validation request, identified by merchantId, optional partnerId and
 * requestId, with an authType naming the kind of check. Values are set through chained setters,
 * and the ids reach BuilderSupportWrap through the overridden getters.
 */
package com.galriria.sdk.enjoy.merchant.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

public class WalletPasswordValidateBuilder extends BuilderSupportWrap {

	public WalletPasswordValidateBuilder(String merchantId) {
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

	public WalletPasswordValidateBuilder setMerchantId(String merchantId) {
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

	public WalletPasswordValidateBuilder setPartnerId(String partnerId) {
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

	public WalletPasswordValidateBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	/**
	 * 验证类型
	 */
	private String authType;

	public String getAuthType() {
		return authType;
	}

	/**
	 * Stored as given; this class checks no set of allowed values.
	 */
	public WalletPasswordValidateBuilder setAuthType(String authType) {
		this.authType = authType;
		return this;
	}
}
