/*
 * Collects the fields of a transfer order through chained setters and turns them into a signed,
 * encrypted request. Both build methods start from the superclass's assembled object and add an
 * hmac. encryptBuild signs the superclass's hmac source with MD5 under the merchant's key, while
 * bothEncryptBuild signs its UTF-8 bytes with RSAUtils.encryptSHA. A non-blank partnerId then
 * selects the CipherWrapper overload that also takes the partner id.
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

public class OrderBuilder extends BuilderSupport {

	private String merchantId;

	private String requestId;

	private String receiverType;

	private String receiverId;

	private String currency;

	private String amount;

	private String notifyUrl;

	private String callbackUrl;

	private String remark;

	private String partnerId;

	private String deputeMark;

	/**
	 * merchantId is fixed at construction and selects both the hmac key and the encryption
	 * wrapper; the other fields are optional and stay null until set.
	 */
	public OrderBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public OrderBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public OrderBuilder setAmount(String amount) {
		this.amount = amount;
		return this;
	}

	public OrderBuilder setCurrency(String currency) {
		this.currency = currency;
		return this;
	}

	public OrderBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}

	public OrderBuilder setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
		return this;
	}

	public OrderBuilder setReceiverType(String receiverType) {
		this.receiverType = receiverType;
		return this;
	}

	public OrderBuilder setReceiverId(String receiverId) {
		this.receiverId = receiverId;
		return this;
	}

	public OrderBuilder setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public OrderBuilder setDeputeMark(String deputeMark) {
		this.deputeMark = deputeMark;
		return this;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public OrderBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());

		// With a partner id, the MD5-signed request goes through bothEncryptWrap together with the
		// partner; otherwise it goes through the plain encryptWrap.
		if (StringUtils.isNotBlank(partnerId)) {
			return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
		}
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
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}

		// Unlike encryptBuild, both branches here use bothEncryptWrap, and the partner id only
		// adds the extra argument.
		if (StringUtils.isNotBlank(partnerId)) {
			return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	/**
	 * V_3 签名规则
	 * */
	protected byte[] bothOrderGenerateHmac() throws Exception {
		// Signs the same superclass hmac source as the MD5 path, encoded as UTF-8; encoding or
		// signing failures are declared here and wrapped by the caller.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}

}
