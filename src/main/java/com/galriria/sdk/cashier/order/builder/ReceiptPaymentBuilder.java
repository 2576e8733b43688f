/*
 * Builds a payment request for an order paid from an exclusive account, in three forms. build()
 * adds requestId, kaptchaCode, cvv2 and expiryDate to the BuilderSupport base fields when each is
 * non-blank, then adds an MD5 hmac over those values and merchantId, keyed by the merchant's
 * configured key. encryptBuild() signs the inherited orderGenerateHmac string with the same key
 * and wraps the body with CipherWrapper. bothEncryptBuild() puts a SHA digest of that string in
 * the hmac and wraps the body for merchant and partner, or for the merchant alone. Setters return
 * this for chaining, and every build method reads the fields at call time.
 */
package com.galriria.sdk.cashier.order.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 带独立账户的支付请求
 */
public class ReceiptPaymentBuilder extends BuilderSupport {
	
	private String merchantId;
	private String requestId;
	private String paymentOrderId;
	private String kaptchaCode;
	private String cvv2;
	private String expiryDate;
	private String partnerId;
	
	public String getPartnerId() {
		return partnerId;
	}

	public ReceiptPaymentBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	public ReceiptPaymentBuilder setKaptchaCode(String kaptchaCode) {
		this.kaptchaCode = kaptchaCode;
		return this;
	}

	/**
	 * Replacing merchantId also changes which hmac key the signing methods look up and which
	 * merchant CipherWrapper wraps for.
	 */
	public ReceiptPaymentBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public ReceiptPaymentBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public ReceiptPaymentBuilder setPaymentOrderId(String paymentOrderId) {
		this.paymentOrderId = paymentOrderId;
		return this;
	}

	public String getCvv2() {
		return cvv2;
	}

	public ReceiptPaymentBuilder setCvv2(String cvv2) {
		this.cvv2 = cvv2;
		return this;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public ReceiptPaymentBuilder setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
		return this;
	}

	/**
	 * @param merchantId
	 *            商户号
	 */
	public ReceiptPaymentBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * Each optional field below goes into the body only when it is non-blank. Null or empty values
	 * are simply left out.
	 */
	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(kaptchaCode)) {
			json.put("kaptchaCode", kaptchaCode);
		}		
		if (StringUtils.isNotBlank(cvv2)) {
			json.put("cvv2", cvv2);
		}
		if (StringUtils.isNotBlank(expiryDate)) {
			json.put("expiryDate", expiryDate);
		}
		// The hmac is added last, after all the optional fields.
		json.put("hmac", this.generateHmac());
		return json;
	}
	
	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		// The fields are concatenated in a fixed order with no separators, and null becomes "".
		// For example, merchantId "M1", requestId "R9" and the rest null give "M1R9". Reordering
		// these appends changes the signature.
		hmacSource.append(StringUtils.defaultString(merchantId))
		.append(StringUtils.defaultString(requestId))
		.append(StringUtils.defaultString(kaptchaCode))
		.append(StringUtils.defaultString(cvv2))
		.append(StringUtils.defaultString(expiryDate));	
		// The key comes from configuration by merchantId, so merchantId must be set before
		// building.
		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	
	}

    public JSONObject encryptBuild() {
    	JSONObject json = super.assembleBuild();
    	json.put("hmac", this.orderGenerateHmac());
    	return CipherWrapper.encryptWrap(merchantId, json);
    }

	@Override
	protected String orderGenerateHmac() {
		// The parent's unsigned string is MD5-signed with the merchant key. encryptBuild depends
		// on this override.
		String orderGenerateHmac = super.orderGenerateHmac();
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	}
	
	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			// Checked exceptions from encoding or hashing are wrapped in the unchecked
			// UnknownException.
			json.put("hmac", this.bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}

		// The partner overload is taken only when partnerId is non-blank; otherwise the
		// merchant-only wrap is used.
		if (StringUtils.isNotBlank(this.partnerId)) {
			return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
		} else {
			return CipherWrapper.bothEncryptWrap(this.merchantId, json);
		}
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		// This variant uses no hmac key. It hashes the parent's string as UTF-8 bytes with
		// RSAUtils and yields a byte array, not a String.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
}
