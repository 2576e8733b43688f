/*
 * Builds a signed, encrypted JSON request from merchant, request, order-number and optional
 * partner fields. It follows the same steps as the feedback builder: assembleBuild produces the
 * JSON, bothOrderGenerateHmac adds the hmac entry, and CipherWrapper.bothEncryptWrap wraps it with
 * or without partnerId.
 */
package com.galriria.sdk.wechatcomplaint.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 微信协商历史
 * 
 */
public class WechatComplaintNegotiationHistoryBuilder extends BuilderSupport{
	// 商家编号
	private String merchantId;
	// 商家下单请求号
	private String requestId;

	// 商家订单号
	private String merchantOrderNumber;
	// 微信订单号
	private String wechatOrderNumber;
	// 合作商分润方编号
	private String partnerId;

	public WechatComplaintNegotiationHistoryBuilder(String merchantId) {
		// merchantId later selects both the HMAC key and the encryption wrap's merchant, so it
		// should be set before bothEncryptBuild runs.
		this.merchantId = merchantId;
	}

	/**
	 * 商家编号
	 */
	public String getMerchantId() {
		return merchantId;
	}

	/**
	 * 商家编号
	 */
	public WechatComplaintNegotiationHistoryBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	/**
	 * 商家下单请求号
	 */
	public String getRequestId() {
		return requestId;
	}

	/**
	 * 商家下单请求号
	 */
	public WechatComplaintNegotiationHistoryBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	/**
	 * 商家订单号
	 */
	public String getMerchantOrderNumber() {
		return merchantOrderNumber;
	}

	/**
	 * 商家订单号
	 */
	public WechatComplaintNegotiationHistoryBuilder setMerchantOrderNumber(String merchantOrderNumber) {
		this.merchantOrderNumber = merchantOrderNumber;
		return this;
	}

	/**
	 * 微信订单号
	 */
	public String getWechatOrderNumber() {
		return wechatOrderNumber;
	}

	/**
	 * 微信订单号
	 */
	public WechatComplaintNegotiationHistoryBuilder setWechatOrderNumber(String wechatOrderNumber) {
		this.wechatOrderNumber = wechatOrderNumber;
		return this;
	}

	/**
	 * 合作商分润方编号
	 */
	public String getPartnerId() {
		return partnerId;
	}

	/**
	 * 合作商分润方编号
	 */
	public void setPartnerId(String partnerId) {
		// Unlike the other setters this returns void, so it can only be the last call in a chain.
		this.partnerId = partnerId;
	}

	/**
	 * 订单生成哈希
	 * @return
	 */
	@Override
	protected String orderGenerateHmac() {
		// Signs the parent's HMAC string with MD5, keyed by the HMAC key configured for the
		// current merchantId.
		return SignUtils.signMd5(super.orderGenerateHmac(),
				ConfigurationUtils.getHmacKey(this.merchantId));
	}

	/**
	 * 认证加密建立
	 * @return
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject json = assembleBuild();
		try{
			// A checked exception from hashing becomes UnknownException, so callers need no throws
			// clause.
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		// A blank partnerId, meaning null, empty or whitespace only, uses the merchant-only wrap.
		if (StringUtils.isNotBlank(this.partnerId)) {
			return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
		}
		return CipherWrapper.bothEncryptWrap(this.merchantId, json);
	}

	/**
	 * 认证加密订单生成哈希
	 * @return
	 * @throws Exception
	 */
	protected byte[] bothOrderGenerateHmac() throws Exception{
		// This reads super.orderGenerateHmac, not the MD5 override above, and passes its UTF-8
		// bytes to RSAUtils.encryptSHA.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
}
