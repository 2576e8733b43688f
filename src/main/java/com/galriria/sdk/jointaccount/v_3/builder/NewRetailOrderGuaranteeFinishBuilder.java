/*
 * Builds the confirm-receipt request for a guaranteed order in three forms. build() adds the
 * non-blank requestId and businessType to the base order and signs a locally concatenated string.
 * encryptBuild() signs the base assembly with the signMd5 override and wraps it with
 * CipherWrapper.encryptWrap. bothEncryptBuild() uses an RSAUtils.encryptSHA byte signature and
 * CipherWrapper.bothEncryptWrap.
 */
package com.galriria.sdk.jointaccount.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 担保交易确认收货
 */
public class NewRetailOrderGuaranteeFinishBuilder extends BuilderSupport{
	/**
	 * 商户ID
	 */
	private String merchantId;

	/**
	 * 商户唯一请求ID，必填
	 */
	private String requestId;
	/**
	 * 业务类型，固定值ORDER_GUARANTEE_FINISH，必填
	 */
	private String businessType;

	public NewRetailOrderGuaranteeFinishBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * 必填
	 * 
	 * @param requestId
	 * @return
	 */
	public NewRetailOrderGuaranteeFinishBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	/**
	 * 必填
	 * 
	 * @param businessType
	 * @return
	 */
	public NewRetailOrderGuaranteeFinishBuilder setBusinessType(String businessType) {
		this.businessType = businessType;
		return this;
	}

	public JSONObject build() {
		JSONObject order = super.build(merchantId);
		// isNotBlank skips null, empty and whitespace-only values, so a requestId of "  " is left
		// out of the order yet still enters the hmac string below as two spaces.
		if (StringUtils.isNotBlank(requestId)) {
			order.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(businessType)) {
			order.put("businessType", businessType);
		}
		order.put("hmac", generateHmac());
		return order;
	}

	private String generateHmac() {
		StringBuilder orderGenerateHmac = new StringBuilder();
		// Null fields become empty strings, so merchant "M1", no requestId and type
		// "ORDER_GUARANTEE_FINISH" give the string "M1ORDER_GUARANTEE_FINISH"; the append order
		// here fixes the signed text.
		orderGenerateHmac.append(StringUtils.defaultString(this.merchantId));
		orderGenerateHmac.append(StringUtils.defaultString(this.requestId));
		orderGenerateHmac.append(StringUtils.defaultString(this.businessType));
		
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac.toString(), hmacKey);
	}

	/**
	 * 组装请求参数并签名，再进行加密
	 * 
	 * @return
	 */
	public JSONObject encryptBuild() {
		JSONObject order = super.assembleBuild();
		// This call reaches the override below, so the hmac here is the signMd5 result keyed by
		// the merchant.
		order.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, order);
	}

	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
	}

	/**
	 * 组装请求参数并签名，再进行双向加密
	 * 
	 * @return
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject order = super.assembleBuild();
		try {
			order.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, order);
	}

	/**
	 * 生成双向加密请求所用的签名
	 * 
	 * @return
	 * @throws Exception
	 */
	protected byte[] bothOrderGenerateHmac() throws Exception {
		// Uses the base string through super, so unlike encryptBuild this route never applies
		// signMd5.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}

}
