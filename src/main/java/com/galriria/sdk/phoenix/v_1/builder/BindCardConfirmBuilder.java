/*
 * Builds a request carrying a bind-card record id and a kaptcha code in two forms. build() adds
 * the non-blank fields to the base JSON and signs them. encryptBuild() signs the base class's
 * assembled payload through orderGenerateHmac and passes it to CipherWrapper.encryptWrap.
 */
package com.galriria.sdk.phoenix.v_1.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.StringUtils;

public class BindCardConfirmBuilder extends BuilderSupport {

	private String merchantId;

	private String bindCardRecordId;

	private String kaptchaCode;

	public String getKaptchaCode() {
		return kaptchaCode;
	}

	public BindCardConfirmBuilder setKaptchaCode(String kaptchaCode) {
		this.kaptchaCode = kaptchaCode;
		return this;
	}

	public String getBindCardRecordId() {
		return bindCardRecordId;
	}

	public BindCardConfirmBuilder setBindCardRecordId(String bindCardRecordId) {
		this.bindCardRecordId = bindCardRecordId;
		return this;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public BindCardConfirmBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public BindCardConfirmBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * A null or blank bindCardRecordId or kaptchaCode is omitted from the JSON but still counts as
	 * empty text in the signature.
	 */
	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(bindCardRecordId)) {
			json.put("bindCardRecordId", bindCardRecordId);
		}
		if (StringUtils.isNotBlank(kaptchaCode)) {
			json.put("kaptchaCode", kaptchaCode);
		}
		json.put("hmac", generateHmac());

		return json;
	}

	/**
	 * Signs merchantId, bindCardRecordId and kaptchaCode joined with nothing between them, so M1,
	 * B2 and 123 give the source text M1B2123.
	 */
	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		hmacSource.append(StringUtils.defaultString(merchantId))
				.append(StringUtils.defaultString(bindCardRecordId))
				.append(StringUtils.defaultString(kaptchaCode));

		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	}

	/**
	 * merchantId is the only field of this class that this path reads. It picks the hmac key and
	 * is also passed to CipherWrapper.encryptWrap.
	 */
	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	@Override
	protected String orderGenerateHmac() {
		String orderGenerateHmac = super.orderGenerateHmac();
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	}

}
