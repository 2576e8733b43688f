/*
 * Collects batch-settlement fields through chained setters, with merchantId fixed by the
 * constructor, and turns them into a signed JSON request. buildRequestData starts from the
 * superclass's build(merchantId), copies each non-blank field, and adds an "hmac". generateHmac
 * joins all eight fields in a fixed order, with null as empty text, and signs the result with MD5
 * using the merchant's hmac key. Changing that order changes every signature.
 */
package com.galriria.sdk.foreignpayExchangesettlement.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderBatchBuilder extends BuilderSupport {

	final static Logger LOGGER = LoggerFactory.getLogger(OrderBatchBuilder.class);

	private String requestId; // 请求号
	private String merchantId;// 商户ID
	private String currency;// 币种
	private String amount;// 批量结算总金额
	private String tradeMode;
	private String detailPath; // 商户结算明细文件下载路径
	private String notifyUrl;// 异步通知地址
	private String callbackUrl;// 同步通知地址

	/**
	 * Each setter returns this so calls can be chained; the only assignment of merchantId is in
	 * the constructor.
	 */
	public OrderBatchBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public OrderBatchBuilder setCurrency(String currency) {
		this.currency = currency;
		return this;
	}

	public OrderBatchBuilder setAmount(String amount) {
		this.amount = amount;
		return this;
	}

	public OrderBatchBuilder setTradeMode(String tradeMode) {
		this.tradeMode = tradeMode;
		return this;
	}

	public OrderBatchBuilder setDetailPath(String detailPath) {
		this.detailPath = detailPath;
		return this;
	}

	public OrderBatchBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}

	public OrderBatchBuilder setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
		return this;
	}

	/**
	 * 构造函数
	 * 
	 * @param merchantId 商户ID
	 */
	public OrderBatchBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public JSONObject buildRequestData() {
		JSONObject json = super.build(merchantId);
		// A field that is null, empty or only whitespace is left out of the JSON.
		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(merchantId)) {
			json.put("merchantId", merchantId);
		}
		if (StringUtils.isNotBlank(currency)) {
			json.put("currency", currency);
		}
		if (StringUtils.isNotBlank(amount)) {
			json.put("amount", amount);
		}
		if (StringUtils.isNotBlank(tradeMode)) {
			json.put("tradeMode", tradeMode);
		}
		if (StringUtils.isNotBlank(detailPath)) {
			json.put("detailPath", detailPath);
		}
		if (StringUtils.isNotBlank(notifyUrl)) {
			json.put("notifyUrl", notifyUrl);
		}
		if (StringUtils.isNotBlank(callbackUrl)) {
			json.put("callbackUrl", callbackUrl);
		}
		// Added last; the signature covers only this class's eight fields, not other entries
		// already in json.
		json.put("hmac", generateHmac());
		return json;
	}

	// 计算签名
	public String generateHmac() {
		StringBuilder requestBuilder = new StringBuilder();
		// Fields are joined with no separators. For example, requestId "R1", merchantId "M1" and
		// amount "10", with the rest null, give "R1M110".
		requestBuilder.append(StringUtils.defaultString(requestId)) // 请求号
				.append(StringUtils.defaultString(merchantId)) // 商户ID
				.append(StringUtils.defaultString(currency)) // 币种
				.append(StringUtils.defaultString(amount)) // 金额
				.append(StringUtils.defaultString(tradeMode))
				.append(StringUtils.defaultString(detailPath)) // 商户结算详情
				.append(StringUtils.defaultString(notifyUrl)) // 异步通知地址
				.append(StringUtils.defaultString(callbackUrl));// 同步通知地址
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		// The unsigned string is logged at info level before it is signed.
		LOGGER.info("OrderBatchBuilder generateHmac requestBuilder:{}", requestBuilder.toString());
		return SignUtils.signMd5(requestBuilder.toString(), hmacKey);
	}
}
