/*
 * Builds a withdraw request for a merchant in one of three forms. build adds non-blank fields to
 * the base JSON with an MD5 HMAC over this class's fields. encryptBuild MD5-signs the base class's
 * order string and wraps it with encryptWrap. bothEncryptBuild SHA-hashes that string and wraps it
 * with bothEncryptWrap. In every form a non-blank partnerId selects the HMAC key or the wrapping
 * identity; otherwise merchantId is used. Setters are fluent and must all be called before the
 * build method.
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
 * 转出- 构建器
 */
public final class WithdrawBuilder extends BuilderSupport {
	
	private String merchantId;
	private String partnerId;
	private String requestId;
	private String withdrawAmount;
	private String notifyUrl;
	
	
	public WithdrawBuilder(String merchantId){
		this.merchantId = merchantId;
	}
	
	public WithdrawBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public WithdrawBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	public WithdrawBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public WithdrawBuilder setWithdrawAmount(String withdrawAmount) {
		this.withdrawAmount = withdrawAmount;
		return this;
	}

	public WithdrawBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}
	
	/**
	 * 生成包装报文
	 * @return
	 */
	public JSONObject build() {
		// The base class supplies the common fields for this merchant.
		JSONObject json = super.build(this.merchantId);
		
		// Blank fields are left out of the JSON, but generateHmac still adds them as empty
		// strings.
		if(StringUtils.isNotBlank(this.requestId))
			json.put("requestId", this.requestId);
		
		if(StringUtils.isNotBlank(this.partnerId))
			json.put("partnerId", this.partnerId);
		
		

		if(StringUtils.isNotBlank(this.withdrawAmount))
			json.put("withdrawAmount", this.withdrawAmount);

		if(StringUtils.isNotBlank(this.notifyUrl))
			json.put("notifyUrl", this.notifyUrl);

		
		// The HMAC is added last, after all optional fields.
		json.put("hmac", generateHmac());
		return json;
	}
	
	/**
	 * 生成Hmac
	 * @return
	 */
	private String generateHmac(){

		// 创建 StringBuilder
		StringBuilder hmacSource = new StringBuilder();

        // 参数区分
		hmacSource.append(StringUtils.defaultString(this.merchantId))
                .append(StringUtils.defaultString(this.requestId))
                .append(StringUtils.defaultString(this.partnerId))
                .append(StringUtils.defaultString(this.withdrawAmount))
				.append(StringUtils.defaultString(this.notifyUrl));
		// A non-blank partnerId selects the partner's HMAC key.
		if (StringUtils.isNotBlank(this.partnerId)) {
			return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(this.partnerId));
		}
		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(this.merchantId));
	}
	
	/**
	 * 生成加密包装报文
	 * @return
	 */
	public JSONObject encryptBuild() {
		// The body comes from assembleBuild, and it is signed by the overridden orderGenerateHmac
		// rather than generateHmac.
		JSONObject json = super.assembleBuild();
		json.put("hmac", this.orderGenerateHmac());
		if(StringUtils.isNotBlank(this.partnerId)) {
			return CipherWrapper.encryptWrap(this.merchantId, this.partnerId, json);
		} else {
			return CipherWrapper.encryptWrap(this.merchantId, json);
		}
	}


	/**
	 * 生成报文签名
	 * @return
	 */
	@Override
	protected String orderGenerateHmac(){
		// Both branches MD5-sign the base class's order string; only the key differs, partner or
		// merchant.
		String orderGenerateHmac = super.orderGenerateHmac();
		if(StringUtils.isNotBlank(this.partnerId)) {
			return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(this.partnerId));
		}
		return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(this.merchantId));
	}

	/**
	 * 生成双向加密包装报文
	 * @return
	 */
	public JSONObject bothEncryptBuild(){

		JSONObject json = super.assembleBuild();

		try {
			// Checked exceptions from the SHA step are turned into the unchecked UnknownException.
			json.put("hmac", this.bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		if(StringUtils.isNotBlank(this.partnerId)) {
			return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
		} else {
			return CipherWrapper.bothEncryptWrap(this.merchantId, json);
		}
	}

	/**
	 * 定义单独的签名方法
	 * @return
	 * @throws Exception
	 */
	protected byte[] bothOrderGenerateHmac() throws Exception {
		// The UTF-8 bytes of the base order string are hashed by RSAUtils.encryptSHA, and no HMAC
		// key is used, unlike the MD5 paths.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
}
