/*
 * Describes a request for a short-lived client token, identified by merchantId, optional partnerId
 * and requestId. businessType selects one of ACTIVE_SCAN, PASSIVE_SCAN or SILENT_PAY. Setters
 * return this for chaining.
 */
package com.galriria.sdk.enjoy.merchant.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 获取短期令牌
 * @description 获取短期令牌
 **/
public class WalletClientTokenBuilder extends BuilderSupportWrap {

	public WalletClientTokenBuilder(String merchantId) {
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

	public WalletClientTokenBuilder setMerchantId(String merchantId) {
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

	public WalletClientTokenBuilder setPartnerId(String partnerId) {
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

	public WalletClientTokenBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	/**
	 * 支付方式 ACTIVE_SCAN：主动扫码
	 * 				PASSIVE_SCAN：被动扫码
	 * 				SILENT_PAY：免密快捷
	 */
	private String businessType;

	public String getBusinessType() {
		return businessType;
	}

	/**
	 * Accepts any string; nothing here restricts it to the three listed payment modes.
	 */
	public WalletClientTokenBuilder setBusinessType(String businessType) {
		this.businessType = businessType;
		return this;
	}
}
