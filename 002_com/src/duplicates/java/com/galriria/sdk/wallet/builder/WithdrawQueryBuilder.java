/*
 * Builds a withdrawal query keyed by requestId, as plain signed JSON or as one of two encrypted
 * wrappers. It follows the withdrawal builder's pattern. Setters chain. build adds only non-blank
 * fields, then signs merchantId, requestId and partnerId. A non-blank partnerId selects both the
 * MD5 key owner and the partner variant of the wrapper. The two encrypted forms sign the parent's
 * order text instead of these fields.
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
 * 提现查询
 */
public final class WithdrawQueryBuilder extends BuilderSupport {
	private String merchantId;
	private String partnerId;
	private String requestId;

	public WithdrawQueryBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * 设置商户的编号
	 * 
	 * @param merchantId
	 *            商户编号
	 * @return
	 */
	public WithdrawQueryBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	/**
	 * 设置合作伙伴编号
	 * 
	 * @param partnerId
	 *            合作伙伴编号
	 * @return
	 */
	public WithdrawQueryBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	/**
	 * 设置请求的凭据编号
	 * 
	 * @param requestId
	 *            请求编号
	 * @return
	 */
	public WithdrawQueryBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	/**
	 * 生成请求的JSONObect数据，对于原始数据，会做签名处理
	 * 
	 * @return 返回请求的JSONObect数据
	 */
	public JSONObject build() {
		// Blank requestId or partnerId values are omitted from the JSON but still count as empty
		// text in generateHmac, so the receiver can rebuild the same text.
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(partnerId)) {
			json.put("partnerId", partnerId);
		}
		json.put("hmac", generateHmac());
		return json;
	}

	/**
	 * 根据请求对象的属性，生成hmac摘要信息
	 * 
	 * @return 根据合作伙伴编号（没有时为商户编号）获取的密钥，生成hmac摘要信息
	 */
	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		// The fields are joined in the order merchantId, requestId, partnerId with no separators;
		// for example, M1, R9 and no partner gives "M1R9", signed with M1's key.
		hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(requestId))
				.append(StringUtils.defaultString(partnerId));
		if (StringUtils.isNotBlank(partnerId)) {
			return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(partnerId));
		} else {
			return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
		}
	}

	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		// The MD5 hmac is placed in the assembled JSON before it is handed to CipherWrapper; a
		// partner id adds a second id to the wrap call.
		json.put("hmac", orderGenerateHmac());
		if (StringUtils.isNotBlank(partnerId)) {
			return CipherWrapper.encryptWrap(merchantId, partnerId, json);
		}
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	protected String orderGenerateHmac() {
		// The merchant branch uses this value, while the partner branch calls the parent a second
		// time.
		String orderGenerateHmac = super.orderGenerateHmac();
		if (StringUtils.isNotBlank(partnerId)) {
			return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(partnerId));
		}
		return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
	}

	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			// A checked failure while computing the digest becomes an UnknownException, so the
			// caller gets no wrapper at all.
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
		// The parent's order text is encoded as UTF-8 and passed to RSAUtils.encryptSHA without
		// any MD5 key, so partnerId affects only which wrap call follows.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
}
