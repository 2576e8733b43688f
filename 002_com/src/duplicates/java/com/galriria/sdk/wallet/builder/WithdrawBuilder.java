/*
 * Builds a withdrawal request, whose requestId the caller generates, as plain signed JSON or as
 * one of two encrypted wrappers. Values are stored by chained setters and read only when build,
 * encryptBuild or bothEncryptBuild runs, so every setter must be called first. Whenever partnerId
 * is non-blank, it replaces merchantId as the owner of the MD5 key and selects the partner variant
 * of the wrapper. merchantId is still passed to CipherWrapper in every case.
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
 * 提现接口，商户要自行生成一个 requestId
 */
public final class WithdrawBuilder extends BuilderSupport {

	private String merchantId;
	private String partnerId;
	private String requestId;
	private String withdrawAmount;
	private String notifyUrl;
	private String remark;
	private String deputeMark;

	private String receivedAmount;

	public WithdrawBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * @param merchantId
	 *            商户编号
	 * @return
	 */
	public WithdrawBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	/**
	 * 只有用户是有partnerId的才设置partnerId的值，没有partnerId的话partnerId不填值
	 * 
	 * @param partnerId
	 * @return
	 */
	public WithdrawBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	/**
	 * @param requestId
	 *            交易请求凭证
	 * @return
	 */
	public WithdrawBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	/**
	 * 设置提现金额
	 *
	 * @param withdrawAmount
	 * @return
	 */
	public WithdrawBuilder setWithdrawAmount(String withdrawAmount) {
		this.withdrawAmount = withdrawAmount;
		return this;
	}

	/**
	 * 设置回调地址
	 * 
	 * @param notifyUrl
	 * @return
	 */
	public WithdrawBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}

	/**
	 * 设置备注
	 * 
	 * @param remark
	 *            备注
	 * @return
	 */
	public WithdrawBuilder setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public WithdrawBuilder setDeputeMark(String deputeMark) {
		this.deputeMark = deputeMark;
		return this;
	}

	public void setReceivedAmount(String receivedAmount) {
		this.receivedAmount = receivedAmount;
	}

	/**
	 * 生成请求JSONObect数据格式
	 * 
	 * @return JSONObect数据
	 */
	public JSONObject build() {
		// Each optional field is added only when non-blank, and generateHmac signs the same fields
		// with nulls as empty text, so an omitted key matches an empty slot in the signed text.
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(partnerId)) {
			json.put("partnerId", partnerId);
		}
		if (StringUtils.isNotBlank(withdrawAmount)) {
			json.put("withdrawAmount", withdrawAmount);
		}
		if (StringUtils.isNotBlank(notifyUrl)) {
			json.put("notifyUrl", notifyUrl);
		}
		if (StringUtils.isNotBlank(remark)) {
			json.put("remark", remark);
		}
		json.put("hmac", generateHmac());
		return json;
	}

	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		// The fields are joined in a fixed order with no separators: merchantId, requestId,
		// partnerId, withdrawAmount, notifyUrl, remark. For example, M1, R9, no partner, 10.00,
		// and no url or remark gives "M1R910.00"; changing this order changes every signature.
		hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(requestId))
				.append(StringUtils.defaultString(partnerId)).append(StringUtils.defaultString(withdrawAmount))
				.append(StringUtils.defaultString(notifyUrl)).append(StringUtils.defaultString(remark));
		// The key belongs to the partner when one is set, otherwise to the merchant, the same rule
		// orderGenerateHmac follows.
		if (StringUtils.isNotBlank(partnerId)) {
			return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(partnerId));
		} else {
			return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
		}
	}

	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		// The hmac is put on the assembled object before wrapping, so it is part of the JSON
		// handed to CipherWrapper.
		json.put("hmac", orderGenerateHmac());
		if (StringUtils.isNotBlank(partnerId)) {
			// With a partner the three-argument encryptWrap is used, while bothEncryptBuild calls
			// bothEncryptWrap for the same case.
			return CipherWrapper.encryptWrap(merchantId, partnerId, json);
		}
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	protected String orderGenerateHmac() {
		// The parent's text is fetched up front for the merchant branch; the partner branch calls
		// the parent again instead of reusing this value.
		String orderGenerateHmac = super.orderGenerateHmac();
		if (StringUtils.isNotBlank(partnerId)) {
			return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(partnerId));
		}
		return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
	}

	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			// Checked failures from the UTF-8 encoding or the digest are wrapped in the unchecked
			// UnknownException, so callers need no throws clause.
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
		// Unlike orderGenerateHmac, no key or partner choice applies: the parent's order text as
		// UTF-8 bytes goes to RSAUtils.encryptSHA, and its byte result is stored as the hmac.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
}
