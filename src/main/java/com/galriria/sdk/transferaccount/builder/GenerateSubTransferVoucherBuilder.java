/*
 * Builds the signed request for generating a sub-merchant recharge voucher from a merchant id,
 * plus an optional request id, create date and notify URL set through chained setters. build()
 * puts the non-blank fields into the superclass's base object and adds an MD5 hmac computed from
 * the raw fields. encryptBuild() and bothEncryptBuild() instead start from the superclass's
 * assembled object. They sign the superclass's hmac source with MD5 or with RSA/SHA, then hand the
 * result to CipherWrapper for encryption under the merchant id.
 */
package com.galriria.sdk.transferaccount.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 生成二级商户充值凭证Builder
 */
public class GenerateSubTransferVoucherBuilder extends BuilderSupport {

	private String merchantId;

	private String requestId;

	private String createDate;

	private String notifyUrl;

	public GenerateSubTransferVoucherBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public GenerateSubTransferVoucherBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public GenerateSubTransferVoucherBuilder setCreateDate(String createDate) {
		this.createDate = createDate;
		return this;
	}

	public GenerateSubTransferVoucherBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}

	public JSONObject build() {
		JSONObject json = super.build(merchantId);

		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(createDate)) {
			json.put("createDate", createDate);
		}
		if (StringUtils.isNotBlank(notifyUrl)) {
			json.put("notifyUrl", notifyUrl);
		}

		// The hmac is added last and is computed from the fields themselves, not from the JSON, so
		// skipping blank fields does not change it.
		json.put("hmac", generateHmac());

		return json;
	}

	private String generateHmac() {

		StringBuilder hmacSource = new StringBuilder();
		// Concatenates merchantId, requestId, createDate and notifyUrl in that fixed order, with
		// null turned into an empty string; for example "M1", null, "20", "u" gives "M120u", which
		// is then MD5-signed with that merchant's hmac key.
		hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(requestId))
		.append(StringUtils.defaultString(createDate)).append(StringUtils.defaultString(notifyUrl));

		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	}

	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	/**
	 * MD5 签名规则
	 * */
	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
	}

	/**
	 * V_3 版rsa加密，签名使用rsa，返回值使用rsa解密
	 * */
	public JSONObject bothEncryptBuild() {
		JSONObject json = assembleBuild();
		try {
			// Checked exceptions from RSA signing and UTF-8 encoding are rethrown unchecked as
			// UnknownException.
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	/**
	 * V_3 签名规则
	 * */
	protected byte[] bothOrderGenerateHmac() throws Exception {
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}

}
