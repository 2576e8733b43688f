/*
 * Builds a signed request that rescinds a merchant's silent-pay wallet authorisation, keyed by
 * merchantId, optional partnerId and a caller-chosen requestId. The two build paths match the
 * certificate builder's. encryptBuild puts an MD5 signature, keyed by the merchant's configured
 * hmac key, under "hmac" and wraps with CipherWrapper.encryptWrap. bothEncryptBuild puts an
 * RSAUtils.encryptSHA result under "hmac" and wraps with CipherWrapper.bothEncryptWrap, passing
 * partnerId only when it is not blank.
 */
package com.galriria.sdk.enjoy.merchant.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupportWrap;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class MerchantWalletSilenceRescindBuilder extends BuilderSupportWrap {
	public MerchantWalletSilenceRescindBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * Sets both ids up front, for bothEncryptBuild's partner-aware wrap.
	 */
	public MerchantWalletSilenceRescindBuilder(String merchantId,String partnerId) {
		this.merchantId = merchantId;
		this.partnerId = partnerId;
	}
	/**
	 * 商户号
	 */
	private String merchantId;
	/**
	 * 商户号
	 */
	@Override
	public String getMerchantId() {
		return merchantId;
	}

	public MerchantWalletSilenceRescindBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	private String partnerId;
	/**
	 * 接入方编号
	 */
	@Override
	public String getPartnerId() {
		return partnerId;
	}
	public MerchantWalletSilenceRescindBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}
	/**
	 * 请求唯一标识号
	 */
	private String requestId;

	public String getRequestId(){
		return requestId;
	}

	public MerchantWalletSilenceRescindBuilder setRequestId(String requestId){
		this.requestId = requestId;
		return this;
	}

	/**
	 * Signing failures come back as the unchecked UnknownException. A blank partnerId (null, empty
	 * or whitespace) selects the wrap that takes only merchantId.
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		if(StringUtils.isNotBlank(partnerId)){
			return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}
	/**
	 * Uses super.orderGenerateHmac() on purpose, so the MD5 override below is not applied before
	 * the RSA step. The UTF-8 conversion is what makes the method declare a checked exception.
	 */
	protected byte[] bothOrderGenerateHmac() throws Exception {
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}

	/**
	 * @return: com.alibaba.fastjson.JSONObject
	 * @description: 请求参数为JSON  商户密钥加密
	 **/
	public JSONObject encryptBuild() {
		// Ignores partnerId entirely. The hmac comes from the overridden orderGenerateHmac, so it
		// is the MD5 value keyed by merchantId.
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	/**
	 * @return: java.lang.String
	 * @description: 签名hmac
	 **/
	@Override
	protected String orderGenerateHmac() {
		// The key is looked up per merchant, so merchantId must be set before this is called.
		String orderGenerateHmac = super.orderGenerateHmac();
		return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils
				.getHmacKey(this.merchantId));
	}
}
