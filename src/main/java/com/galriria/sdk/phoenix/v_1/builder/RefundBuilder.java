/*
 * Collects refund fields and produces a signed JSONObject. build() copies each non-blank field
 * onto the base class's build(merchantId) result and adds an hmac. encryptBuild() signs the base
 * class's assembleBuild() payload via orderGenerateHmac before handing it to
 * CipherWrapper.encryptWrap. setNotifyUrl returns void, so it cannot be chained like the other
 * setters.
 */
package com.galriria.sdk.phoenix.v_1.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class RefundBuilder extends BuilderSupport {

	private String merchantId;

	private String requestId;

	private String amount;
	private String refundCurrency;

	private String orderId;

	private String remark;

	private String notifyUrl;

	public RefundBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public RefundBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public RefundBuilder setAmount(String amount) {
		this.amount = amount;
		return this;
	}

	public RefundBuilder setOrderId(String orderId) {
		this.orderId = orderId;
		return this;
	}

	public RefundBuilder setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public RefundBuilder setRefundCurrency(String refundCurrency) {
		this.refundCurrency = refundCurrency;
		return this;
	}

	/**
	 * Blank or null fields produce no key, but the signature below still includes them as empty
	 * text.
	 */
	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(amount)) {
			json.put("amount", amount);
		}
		if (StringUtils.isNotBlank(refundCurrency)) {
			json.put("refundCurrency", refundCurrency);
		}
		if (StringUtils.isNotBlank(orderId)) {
			json.put("orderId", orderId);
		}
		if (StringUtils.isNotBlank(remark)) {
			json.put("remark", remark);
		}
		if (StringUtils.isNotBlank(notifyUrl)) {
			json.put("notifyUrl", notifyUrl);
		}
		json.put("hmac", generateHmac());

		return json;
	}

	/**
	 * The signed order is merchantId, requestId, orderId, amount, refundCurrency, notifyUrl,
	 * remark, which puts orderId before amount even though the JSON adds amount first. For
	 * example, M1, R1, O5 and 3.50 with the rest null give M1R1O53.50.
	 */
	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(requestId))
				.append(StringUtils.defaultString(orderId)).append((String) ObjectUtils.defaultIfNull(amount, ""))
				.append(StringUtils.defaultString(refundCurrency, "")).append(StringUtils.defaultString(notifyUrl))
				.append(StringUtils.defaultString(remark));

		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	}

	/**
	 * merchantId is the only field of this class that this path reads; it picks the hmac key and
	 * is passed to CipherWrapper.encryptWrap.
	 */
	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
	}

}
