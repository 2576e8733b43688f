/*
 * Describes a withdrawal from a merchant's settlement balance to its bound card. It holds the
 * amount, a merchant-generated requestId, the caller's IP, a remark and a notify URL, alongside
 * merchantId and partnerId. Setters return this for chaining, and merchantId and partnerId reach
 * BuilderSupportWrap through the overridden getters.
 */
package com.galriria.sdk.enjoy.merchant.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * @title 商户提款
 * @description 商户从结算余额里提款至绑定卡
 **/
public class MerchantWithdrawBuilder extends BuilderSupportWrap {

	public MerchantWithdrawBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * 商户号，由平台分配给商户的号码
	 */
	private String merchantId;

	@Override
	public String getMerchantId() {
		return merchantId;
	}

	public MerchantWithdrawBuilder setMerchantId(String merchantId) {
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

	public MerchantWithdrawBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	/**
	 * 金额 实际到账金额=【amount】-【提现手续费】
	 * 单位：元
	 */
	private String amount;

	/**
	 * Kept as a String in yuan and stored as given, with no parsing or range check here. Per the
	 * field note, the amount that arrives is this value minus the withdrawal fee.
	 */
	public MerchantWithdrawBuilder setAmount(String amount) {
		this.amount = amount;
		return this;
	}

	/**
	 * 唯一请求号，由商户生成
	 */
	private String requestId;

	/**
	 * Supplied by the merchant. This class does not generate or check its uniqueness.
	 */
	public MerchantWithdrawBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	/**
	 * 请求来源IP
	 */
	private String requestIp;

	public MerchantWithdrawBuilder setRequestIp(String requestIp) {
		this.requestIp = requestIp;
		return this;
	}

	/**
	 * 提现说明
	 */
	private String remark;

	public MerchantWithdrawBuilder setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public String getAmount() {
		return amount;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getRequestIp() {
		return requestIp;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * 通知URL
	 */
	private String notifyUrl;

	public String getNotifyUrl() {
		return notifyUrl;
	}

	/**
	 * Stored unchanged; this class does not validate it as a URL.
	 */
	public MerchantWithdrawBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}
}
