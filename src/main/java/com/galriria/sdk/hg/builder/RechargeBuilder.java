/*
 * Builds a recharge request. Chained setters fill the order fields and an optional BankCard. build
 * copies these fields into the base JSON for the merchant and then adds an hmac computed from the
 * same fields. The merchant id can be replaced after construction, and it selects both the base
 * JSON and the signing key.
 */
package com.galriria.sdk.hg.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.entity.BankCard;

import org.apache.commons.lang3.StringUtils;

public final class RechargeBuilder extends BuilderSupport {

	private String merchantId;

	private String rechargeMemberId;

	private String requestId;

	private String orderAmount;

	private String orderCurrency;

	private String notifyUrl;

	private String callbackUrl;

	/**
	 * When set, its six fields go into both the request and the signed text. setBankCard returns
	 * nothing, so it cannot be part of a setter chain.
	 */
	private BankCard bankCard;

	public RechargeBuilder(String merchantId) {
		super();
		this.merchantId = merchantId;
	}

	public RechargeBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public RechargeBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public RechargeBuilder setRechargeMemberId(String rechargeMemberId) {
		this.rechargeMemberId = rechargeMemberId;
		return this;
	}

	public RechargeBuilder setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
		return this;
	}

	public RechargeBuilder setOrderCurrency(String orderCurrency) {
		this.orderCurrency = orderCurrency;
		return this;
	}

	public RechargeBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}

	public RechargeBuilder setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
		return this;
	}

	public BankCard getBankCard() {
		return bankCard;
	}

	public void setBankCard(BankCard bankCard) {
		this.bankCard = bankCard;
	}

	public JSONObject build() {

		JSONObject json = super.build(this.merchantId);

		// Text fields are added only when they are not blank. The card fields below are copied
		// with no such check.
		if (StringUtils.isNotBlank(this.rechargeMemberId)) {
			json.put("rechargeMemberId", this.rechargeMemberId);
		}
		if (StringUtils.isNotBlank(this.requestId)) {
			json.put("requestId", this.requestId);
		}
		if (StringUtils.isNotBlank(this.orderAmount)) {
			json.put("orderAmount", this.orderAmount);
		}
		if (StringUtils.isNotBlank(this.orderCurrency)) {
			json.put("orderCurrency", this.orderCurrency);
		}
		if (StringUtils.isNotBlank(this.notifyUrl)) {
			json.put("notifyUrl", this.notifyUrl);
		}
		if (StringUtils.isNotBlank(this.callbackUrl)) {
			json.put("callbackUrl", this.callbackUrl);
		}
		if (bankCard != null) {
			json.put("name", this.bankCard.getName());
			json.put("cardNo", this.bankCard.getCardNo());
			json.put("cvv2", this.bankCard.getCvv2());
			json.put("expiryDate", this.bankCard.getExpiryDate());
			json.put("idNo", this.bankCard.getIdNo());
			json.put("mobileNo", this.bankCard.getMobileNo());
		}
		// The hmac is added last and is computed from the builder's own fields rather than from
		// the JSON. Setting a field after build therefore needs a new build to sign it.
		json.put("hmac", generateHmac());

		return json;
	}

	private String generateHmac() {

		StringBuilder hmacSource = new StringBuilder();
		// The signing order differs from build: requestId comes before rechargeMemberId.
		// Reordering changes the signed text and therefore the hmac. Nulls become empty strings,
		// so merchant "M1", request "R9", no member and amount "10.00" begin the text as
		// "M1R910.00".
		hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(requestId, ""))
				.append(StringUtils.defaultString(rechargeMemberId, "")).append(StringUtils.defaultString(orderAmount, ""))
				.append(StringUtils.defaultString(orderCurrency, "")).append(StringUtils.defaultString(notifyUrl, ""))
				.append(StringUtils.defaultString(callbackUrl, ""));

		if (bankCard != null) {
			// Card fields are signed in the order name, cardNo, cvv2, idNo, expiryDate, mobileNo.
			// Here idNo comes before expiryDate, although build puts expiryDate first.
			hmacSource.append(StringUtils.defaultString(bankCard.getName()))
					.append(StringUtils.defaultString(bankCard.getCardNo()))
					.append(StringUtils.defaultString(bankCard.getCvv2()))
					.append(StringUtils.defaultString(bankCard.getIdNo()))
					.append(StringUtils.defaultString(bankCard.getExpiryDate()))
					.append(StringUtils.defaultString(bankCard.getMobileNo()));
		}

		return SignUtils.signMd5(hmacSource.toString(),
				ConfigurationUtils.getHmacKey(merchantId));
	}

}
