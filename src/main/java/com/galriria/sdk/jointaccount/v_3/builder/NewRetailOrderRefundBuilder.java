/*
 * Builds the encrypted request for an order refund. The caller sets scalar fields through chained
 * setters and appends refund records one at a time. bothEncryptBuild takes the
 * superclass-assembled JSON and stores the RSA-SHA result of the superclass HMAC string under
 * "hmac". It then passes the object to CipherWrapper.bothEncryptWrap with merchantId. The class is
 * final, so the two HMAC paths here cannot be overridden further.
 */
package com.galriria.sdk.jointaccount.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.OrderRefundInfo;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

/**
 * 订单退款报文生成类
 *
 */
public final class NewRetailOrderRefundBuilder extends BuilderSupport {
	private String merchantId;
	private String amount;
	private String requestId;
	private String notifyUrl;
	private String remark;
	private String clientIp;
	private String orderRequestId;
	private String collectFlag;
	/**
	 * Starts empty and keeps records in call order; duplicates and nulls are accepted as given,
	 * since add performs no check.
	 */
	private List<OrderRefundInfo> refundRecords = new LinkedList<OrderRefundInfo>();
	
	public NewRetailOrderRefundBuilder(String merchantId) {
		this.merchantId = merchantId;
	}
	
	public NewRetailOrderRefundBuilder setAmount(String amount) {
		this.amount = amount;
		return this;
	}
	
	public NewRetailOrderRefundBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}
	
	public NewRetailOrderRefundBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}
	
	public NewRetailOrderRefundBuilder setRemark(String remark) {
		this.remark = remark;
		return this;
	}
	
	public NewRetailOrderRefundBuilder setClientIp(String clientIp) {
		this.clientIp = clientIp;
		return this;
	}
	
	public NewRetailOrderRefundBuilder setOrderRequestId(String orderRequestId) {
		this.orderRequestId = orderRequestId;
		return this;
	}

	public NewRetailOrderRefundBuilder setCollectFlag(String collectFlag) {
		this.collectFlag = collectFlag;
		return this;
	}

	/**
	 * Appends rather than replaces, so calling this twice with the same record lists it twice.
	 */
	public NewRetailOrderRefundBuilder addRefundRecord(OrderRefundInfo refundRecord) {
		refundRecords.add(refundRecord);
		return this;
	}
	
	@Override
	protected String orderGenerateHmac() {
		// The superclass string is the data being signed; the key comes from the merchant's
		// configuration, so a different merchantId yields a different MD5 signature for the same
		// data.
		String orderGenerateHmac = super.orderGenerateHmac();
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	}
	
	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			// The hmac must be in the object before the wrap call, since the wrapper receives the
			// finished JSON. The getBytes checked exception is rethrown as UnknownException, which
			// must be unchecked because this method declares no throws.
			json.put("hmac", this.bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(this.merchantId, json);
	}
	
	protected byte[] bothOrderGenerateHmac() throws Exception {
		// Uses super rather than this so the bytes are the raw superclass string; calling the
		// override here would feed an MD5 signature into the RSA-SHA step. UTF-8 is named so the
		// bytes do not depend on the platform charset.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
	
}
