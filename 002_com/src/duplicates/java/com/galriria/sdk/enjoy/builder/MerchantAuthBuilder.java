/*
 * Builds a merchant authorization request as JSON and returns it wrapped for one merchant. Both
 * build methods start from the base class's assembled JSON. They add an hmac field computed from
 * the base class's hmac string, then pass the result to CipherWrapper under merchantId.
 * encryptBuild signs that string with MD5 using the merchant's configured hmac key, while
 * bothEncryptBuild stores the byte array from RSAUtils.encryptSHA instead. merchantId should be
 * set before either build, since it selects both the key and the wrap.
 */
package com.galriria.sdk.enjoy.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

public final class MerchantAuthBuilder extends BuilderSupport {

	private String merchantId;
	private String username;//商户的经营负责人邮箱，可不传
	private String notifyUrl;
	private String timeout;
	private String remark;

	public String getMerchantId() {
		return merchantId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public MerchantAuthBuilder(String merchantId) {
		super();
		this.merchantId = merchantId;
	}

	public MerchantAuthBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public MerchantAuthBuilder setTimeout(String timeout) {
		this.timeout = timeout;
		return this;
	}

	public MerchantAuthBuilder setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		// Calls the override below, so the stored value is the MD5 signature keyed per merchant.
		json.put("hmac", this.orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	@Override
	protected String orderGenerateHmac() {
		String hmac = super.orderGenerateHmac();
		return SignUtils.signMd5(hmac, ConfigurationUtils.getHmacKey(merchantId));
	}

	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			// Any checked exception from building the signature, such as an encoding failure, is
			// rethrown unchecked as UnknownException.
			json.put("hmac", this.bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		String hmac = super.orderGenerateHmac();
		// Here the hmac is a byte array from the UTF-8 bytes, not a string as in encryptBuild.
		return RSAUtils.encryptSHA(hmac.getBytes("UTF-8"));
	}

}
