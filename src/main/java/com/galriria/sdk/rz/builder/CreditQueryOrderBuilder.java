/*
 * Collects credit-query parameters and turns them into a signed JSON request in one of three
 * forms. build adds each non-blank field plus an MD5 hmac keyed with the merchant's key from
 * ConfigurationUtils. encryptBuild and bothEncryptBuild start from BuilderSupport.assembleBuild,
 * sign the source string from BuilderSupport.orderGenerateHmac, and pass the result to
 * CipherWrapper.encryptWrap or bothEncryptWrap. Setters return this, so calls can be chained
 * before a build method is called.
 */
package com.galriria.sdk.rz.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * @description: 征信查询
 */
public class CreditQueryOrderBuilder extends BuilderSupport {

	private String merchantId;

	private String requestId;

	private String creditType;

	private String userName;

	private String userIdNum;

	private String userType;

	private String enterpriseName;

	private String enterpriseIdNum;


	/**
	 * merchantId also selects the hmac key and is the first argument to both encrypt wrappers.
	 */
	public CreditQueryOrderBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public CreditQueryOrderBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public String getRequestId() {
		return requestId;
	}

	public CreditQueryOrderBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public String getCreditType() {
		return creditType;
	}

	public CreditQueryOrderBuilder setCreditType(String creditType) {
		this.creditType = creditType;
		return this;
	}

	public String getUserName() {
		return userName;
	}

	public CreditQueryOrderBuilder setUserName(String userName) {
		this.userName = userName;
		return this;
	}

	public String getUserIdNum() {
		return userIdNum;
	}

	public CreditQueryOrderBuilder setUserIdNum(String userIdNum) {
		this.userIdNum = userIdNum;
		return this;
	}

	public String getUserType() {
		return userType;
	}

	public CreditQueryOrderBuilder setUserType(String userType) {
		this.userType = userType;
		return this;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public CreditQueryOrderBuilder setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
		return this;
	}

	public String getEnterpriseIdNum() {
		return enterpriseIdNum;
	}

	public CreditQueryOrderBuilder setEnterpriseIdNum(String enterpriseIdNum) {
		this.enterpriseIdNum = enterpriseIdNum;
		return this;
	}

	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		// StringUtils.isNotBlank leaves null, empty and whitespace-only values out of the JSON,
		// but the hmac source still includes them.
		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(creditType)) {
			json.put("creditType", creditType);
		}
		if (StringUtils.isNotBlank(userName)) {
			json.put("userName", userName);
		}
		if (StringUtils.isNotBlank(userIdNum)) {
			json.put("userIdNum", userIdNum);
		}
		if (StringUtils.isNotBlank(userType)) {
			json.put("userType", userType);
		}
		if (StringUtils.isNotBlank(enterpriseName)) {
			json.put("enterpriseName", enterpriseName);
		}
		if (StringUtils.isNotBlank(enterpriseIdNum)) {
			json.put("enterpriseIdNum", enterpriseIdNum);
		}
		// The hmac is computed from the fields, not from the JSON, so leaving out blank fields
		// above does not change it.
		json.put("hmac", generateHmac());
		return json;
	}

	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		// The eight fields are joined in this fixed order with no separator. A null field appends
		// the text null, so with only merchantId M set the source is M followed by null seven
		// times.
		hmacSource.append(merchantId).append(requestId).append(creditType).append(userName).append(userIdNum).append(userType).append(enterpriseName).append(enterpriseIdNum);
		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	}

	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	/**
	 * Replaces the parent's source string with its MD5 signature under the merchant's hmac key.
	 * encryptBuild uses this, whereas bothOrderGenerateHmac calls super.orderGenerateHmac directly
	 * and so gets the unsigned source.
	 */
	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
	}

	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
        try {
            // Checked exceptions from hmac generation, such as an encoding error from getBytes,
            // are rethrown unchecked as UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

    /**
     * The source string is encoded as UTF-8 bytes and passed to RSAUtils.encryptSHA; the returned
     * byte array, not a string, is stored as hmac.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
