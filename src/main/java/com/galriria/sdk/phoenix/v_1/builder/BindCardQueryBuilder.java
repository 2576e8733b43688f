/*
 * Builds a query request keyed by an agreement number. build() adds agreementNo when it is not
 * blank and signs merchantId followed by agreementNo. encryptBuild() instead signs the base
 * class's assembled payload through orderGenerateHmac before passing it to
 * CipherWrapper.encryptWrap.
 */
package com.galriria.sdk.phoenix.v_1.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.StringUtils;

public class BindCardQueryBuilder extends BuilderSupport {

	private String merchantId;

	private String agreementNo;

	public String getMerchantId() {
		return merchantId;
	}

	public BindCardQueryBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public String getAgreementNo() {
		return agreementNo;
	}

	public BindCardQueryBuilder setAgreementNo(String agreementNo) {
		this.agreementNo = agreementNo;
		return this;
	}

	public BindCardQueryBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(agreementNo)) {
			json.put("agreementNo", agreementNo);
		}
		json.put("hmac", generateHmac());

		return json;
	}

	/**
	 * With merchantId M1 and agreementNo A7 the signed text is M1A7. A null agreementNo leaves
	 * just M1.
	 */
	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(agreementNo));

		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	}

	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	/**
	 * Overrides the base hook so that the base class's source string is signed with this
	 * merchant's hmac key.
	 */
	@Override
	protected String orderGenerateHmac() {
		String orderGenerateHmac = super.orderGenerateHmac();
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	}

}
