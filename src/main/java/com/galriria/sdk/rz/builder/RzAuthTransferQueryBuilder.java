/*
 * Builds the encrypted, hmac-signed query for a transfer identified by merchantId and requestId,
 * in the same steps as the transfer request: assembleBuild, an encryptSHA hmac, then
 * bothEncryptWrap with or without partnerId.
 */
package com.galriria.sdk.rz.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * @description: 认证转账查询
 */
@Builder
@Data
@ToString
@EqualsAndHashCode
public final class RzAuthTransferQueryBuilder extends BuilderSupport {

	/**
	 * 合作方id
	 */
	private String partnerId;

	/**
	 * 平台分配的商户号
	 */
	private String merchantId;

	/**
	 * 请求订单号
	 */
	private String requestId;

	public RzAuthTransferQueryBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public RzAuthTransferQueryBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		// Only a null partnerId falls back to the merchant-only wrapper.
		if (partnerId != null) {
			return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
	

}
