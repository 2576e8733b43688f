/*
 * Builds the request that asks for a withdrawal voucher, in three forms: a plain signed JSON
 * object, an encrypted wrapper, and a wrapper carrying an RSAUtils SHA digest instead of an MD5
 * signature. The merchant id given to the constructor feeds every form and selects the MD5 key. An
 * optional order id only affects the plain form. A non-blank partner id switches both wrappers to
 * their partner variant. Setters return the builder so they can be chained before one of the build
 * methods is called.
 */
package com.galriria.sdk.wallet.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 生成提现凭证
 */
public class GenerateWithdrawVoucherBuilder extends BuilderSupport {

	private String merchantId;
	private String orderId;
	private String partnerId;

	/**
	 * @param merchantId
	 *            商户编号
	 */
	public GenerateWithdrawVoucherBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * 请求凭证
	 * 
	 * @param orderId
	 * @return
	 */
	public GenerateWithdrawVoucherBuilder setOrderId(String orderId) {
		this.orderId = orderId;
		return this;
	}

	public String getPartnerId() {
		return partnerId;
	}

	/**
	 * 云帐户合作伙伴编号
	 * 
	 * @param partnerId
	 * @return
	 */
	public GenerateWithdrawVoucherBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	/**
	 * 生成请求JSONObect数据格式
	 * 
	 * @return JSONObect数据
	 */
	public JSONObject build() {
		// Blank order ids are left out of the JSON, but generateHmac still signs them as empty
		// text, so the fields sent and the signed text stay aligned.
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(orderId)) {
			json.put("orderId", orderId);
		}
		json.put("hmac", generateHmac());
		return json;
	}

	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		// The signed text is merchantId followed by orderId, with nulls made empty by
		// defaultString; for example, merchant M1 with no order id signs just "M1".
		hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(orderId));
		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	}

	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		if (StringUtils.isNotBlank(partnerId)) {
			return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
		}
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	protected String orderGenerateHmac() {
		// The parent's order text is signed with MD5 under the merchant's key; in this builder
		// partnerId only picks the wrapper, never the key.
		return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
	}

	public JSONObject bothEncryptBuild() {
		JSONObject json = assembleBuild();
		try {
			// Checked failures from the digest step, such as an unknown charset name, are rethrown
			// as the unchecked UnknownException.
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		if (StringUtils.isNotBlank(partnerId)) {
			return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		// No key is used here: the parent's order text is encoded as UTF-8, and the bytes returned
		// by encryptSHA become the hmac value.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
}
