/*
 * Gathers a payment order's fields, including product detail lines and optional H5 scene info, and
 * produces a signed JSONObject. build() starts from the base class's build(merchantId) and copies
 * each non-blank string field. It always adds productDetails and weixinH5SceneInfo, even when they
 * are empty or null, and finishes with an hmac over a fixed ordering of every field.
 * encryptBuild() reads none of these fields apart from merchantId: it signs the base class's
 * assembleBuild() payload through orderGenerateHmac and passes it to CipherWrapper.encryptWrap.
 * Most setters return the builder for chaining, but setClientIp and setTimeout return void.
 */
package com.galriria.sdk.phoenix.v_1.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.ProductDetail;
import com.galriria.sdk.entity.WeixinH5SceneInfo;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class OrderBuilder extends BuilderSupport {

	private String merchantId;

	private String orderAmount;

	private String orderCurrency;

	private String requestId;

	private String notifyUrl;
	private String callbackUrl;
	private String remark;
	private String paymentModeCode;
	private String clientIp;
	private String timeout;
	private String authCode;
	private String openId;

	private String accountName;
	private String bankCardNumber;
	private String cvv2;
	private String idCardNum;
	private String bankCardTermOfValidity;
	private String phoneNumber;
	private String agreementNo;

	private String subAppId;

	/**
	 * Starts as an empty LinkedList and has no setter, so it is never null. addProductDetail
	 * appends in call order, and that is the order in which the details enter the signature.
	 */
	private List<ProductDetail> productDetails = new LinkedList<ProductDetail>();

	private WeixinH5SceneInfo weixinH5SceneInfo;

	public OrderBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public OrderBuilder setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
		return this;
	}

	public OrderBuilder setOrderCurrency(String orderCurrency) {
		this.orderCurrency = orderCurrency;
		return this;
	}

	public OrderBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public OrderBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}

	public OrderBuilder setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
		return this;
	}

	public OrderBuilder setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public OrderBuilder setPaymentModeCode(String paymentModeCode) {
		this.paymentModeCode = paymentModeCode;
		return this;
	}

	public OrderBuilder setAuthCode(String authCode) {
		this.authCode = authCode;
		return this;
	}

	public OrderBuilder setOpenId(String openId) {
		this.openId = openId;
		return this;
	}

	/**
	 * Returns void, unlike most setters here, so it cannot sit inside a chain of calls.
	 */
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public OrderBuilder setAccountName(String accountName) {
		this.accountName = accountName;
		return this;
	}

	public OrderBuilder setBankCardNumber(String bankCardNumber) {
		this.bankCardNumber = bankCardNumber;
		return this;
	}

	public OrderBuilder setCvv2(String cvv2) {
		this.cvv2 = cvv2;
		return this;
	}

	public OrderBuilder setIdCardNum(String idCardNum) {
		this.idCardNum = idCardNum;
		return this;
	}

	public OrderBuilder setBankCardTermOfValidity(String bankCardTermOfValidity) {
		this.bankCardTermOfValidity = bankCardTermOfValidity;
		return this;
	}

	public OrderBuilder setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		return this;
	}

	public OrderBuilder setAgreementNo(String agreementNo) {
		this.agreementNo = agreementNo;
		return this;
	}

	public OrderBuilder setSubAppId(String subAppId) {
		this.subAppId = subAppId;
		return this;
	}

	/**
	 * Accepts any value, including null. generateHmac calls getters on every element, so only
	 * non-null details can be built.
	 */
	public OrderBuilder addProductDetail(ProductDetail productDetail) {
		productDetails.add(productDetail);
		return this;
	}

	public OrderBuilder setWeixinH5SceneInfo(WeixinH5SceneInfo weixinH5SceneInfo) {
		this.weixinH5SceneInfo = weixinH5SceneInfo;
		return this;
	}

	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(orderAmount)) {
			json.put("orderAmount", orderAmount);
		}
		if (StringUtils.isNotBlank(orderCurrency)) {
			json.put("orderCurrency", orderCurrency);
		}
		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(notifyUrl)) {
			json.put("notifyUrl", notifyUrl);
		}
		if (StringUtils.isNotBlank(callbackUrl)) {
			json.put("callbackUrl", callbackUrl);
		}
		if (StringUtils.isNotBlank(remark)) {
			json.put("remark", remark);
		}
		if (StringUtils.isNotBlank(paymentModeCode)) {
			json.put("paymentModeCode", paymentModeCode);
		}
		if (StringUtils.isNotBlank(authCode)) {
			json.put("authCode", authCode);
		}
		if (StringUtils.isNotBlank(openId)) {
			json.put("openId", openId);
		}
		if (StringUtils.isNotBlank(clientIp)) {
			json.put("clientIp", clientIp);
		}
		if (StringUtils.isNotBlank(timeout)) {
			json.put("timeout", timeout);
		}
		// Put even when no details were added, so the JSON always has a productDetails entry,
		// possibly an empty list.
		json.put("productDetails", productDetails);

		if (StringUtils.isNotBlank(accountName)) {
			json.put("accountName", accountName);
		}
		if (StringUtils.isNotBlank(bankCardNumber)) {
			json.put("bankCardNumber", bankCardNumber);
		}
		if (StringUtils.isNotBlank(idCardNum)) {
			json.put("idCardNum", idCardNum);
		}
		if (StringUtils.isNotBlank(phoneNumber)) {
			json.put("phoneNumber", phoneNumber);
		}
		if (StringUtils.isNotBlank(cvv2)) {
			json.put("cvv2", cvv2);
		}
		if (StringUtils.isNotBlank(bankCardTermOfValidity)) {
			json.put("bankCardTermOfValidity", bankCardTermOfValidity);
		}
		if (StringUtils.isNotBlank(agreementNo)) {
			json.put("agreementNo", agreementNo);
		}
		if (StringUtils.isNotBlank(subAppId)) {
			json.put("subAppId", subAppId);
		}
		// Unlike the string fields, this is put with no check, so a null scene info is still
		// placed under its key.
		json.put("weixinH5SceneInfo", weixinH5SceneInfo);
		json.put("hmac", generateHmac());

		return json;
	}

	/**
	 * Concatenates the fields with no separators and with nulls as empty text. The order is
	 * merchantId, orderAmount, orderCurrency, requestId and paymentModeCode; then each product
	 * detail's name, quantity, amount, receiver and description; then the remaining string fields
	 * from notifyUrl through subAppId; then scene type, name and url when scene info is set. For
	 * example, merchantId M1, orderAmount 10.00, requestId R1 and one detail named pen with
	 * quantity 2 and amount 10.00, everything else null, give M110.00R1pen210.00.
	 */
	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		hmacSource.append(StringUtils.defaultString(merchantId)).append((String) ObjectUtils.defaultIfNull(orderAmount, ""))
				.append(StringUtils.defaultString(orderCurrency, "")).append(StringUtils.defaultString(requestId, ""))
				.append(StringUtils.defaultString(paymentModeCode, ""));

		if (productDetails != null) {
			for (ProductDetail productDetail : productDetails) {
				// Quantity and amount go through ObjectUtils.defaultIfNull as Objects, so a
				// non-null value enters as its toString text and a null one as empty.
				hmacSource.append(StringUtils.defaultString(productDetail.getName()))
						.append((Object) ObjectUtils.defaultIfNull(productDetail.getQuantity(), ""))
						.append((Object) ObjectUtils.defaultIfNull(productDetail.getAmount(), ""))
						.append(StringUtils.defaultString(productDetail.getReceiver()))
						.append(StringUtils.defaultString(productDetail.getDescription()));
			}
		}

		// This ordering is not the JSON insertion order; clientIp and timeout come after remark
		// here. Any change to this sequence changes the signature.
		hmacSource.append(StringUtils.defaultString(notifyUrl, "")).append(StringUtils.defaultString(callbackUrl, ""))
				.append(StringUtils.defaultString(remark, "")).append(StringUtils.defaultString(clientIp, ""))
				.append((String) ObjectUtils.defaultIfNull(timeout, "")).append((String) ObjectUtils.defaultIfNull(authCode, ""))
				.append((String) ObjectUtils.defaultIfNull(openId, "")).append((String) ObjectUtils.defaultIfNull(accountName, ""))
				.append((String) ObjectUtils.defaultIfNull(bankCardNumber, "")).append((String) ObjectUtils.defaultIfNull(idCardNum, ""))
				.append((String) ObjectUtils.defaultIfNull(phoneNumber, "")).append((String) ObjectUtils.defaultIfNull(cvv2, ""))
				.append((String) ObjectUtils.defaultIfNull(bankCardTermOfValidity, ""))
				.append((String) ObjectUtils.defaultIfNull(agreementNo, "")).append((String) ObjectUtils.defaultIfNull(subAppId, ""));

		// With no scene info nothing is appended, which signs the same as scene info whose three
		// fields are all null.
		if (weixinH5SceneInfo != null) {
			hmacSource.append(StringUtils.defaultString(weixinH5SceneInfo.getSceneType(), ""))
					.append(StringUtils.defaultString(weixinH5SceneInfo.getSceneName(), ""))
					.append(StringUtils.defaultString(weixinH5SceneInfo.getSceneUrl(), ""));
		}

		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	}

	/**
	 * No OrderBuilder field except merchantId reaches this payload; product details and scene info
	 * are not read on this path.
	 */
	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	/**
	 * Signs the base class's source string with the same merchant key lookup that generateHmac
	 * uses.
	 */
	@Override
	protected String orderGenerateHmac() {
		String orderGenerateHmac = super.orderGenerateHmac();
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	}

}
