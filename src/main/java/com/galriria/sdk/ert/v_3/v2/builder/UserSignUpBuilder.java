/*
 * Builds a signed, encrypted user sign-up request body from values collected through chained
 * setters. bothEncryptBuild asks the superclass for the assembled JSON object. It then adds an
 * "hmac" entry, a SHA digest of the superclass's signing string, and passes the result to
 * CipherWrapper to encrypt under the merchant id. The merchant id is the only field this class
 * reads itself: it picks the MD5 key in orderGenerateHmac and the cipher context in
 * bothEncryptBuild, so it must be set before either runs.
 */
package com.galriria.sdk.ert.v_3.v2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public final class UserSignUpBuilder extends BuilderSupport {

	/**
	 * Read in this class for key lookup and encryption; every other field below is only stored
	 * here and never read by this class.
	 */
	private String merchantId;
	private String requestId;
	private String userName;
	private String shortName;
	private String email;
	private String businessAddress;

	private String bankCardNo;
	private String name;
	private String idCardNum;
	private String phone;

	private String province;
	private String city;
	private String idCardImgFrontUrl;
	private String idCardImgBackUrl;
	private String bankCardImgUrl;
	private String holdCardImgUrl;
	private String profession;

	private String ip;

	private String mac;

	private String syncWebox;

	private String subjectType;
	private String accountType;

	private String cerUrl;


	/**
	 * Every setter stores its argument as given, with no check, and returns this so calls chain; a
	 * setter never called leaves its field null.
	 */
	public UserSignUpBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public UserSignUpBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public UserSignUpBuilder setUserName(String userName) {
		this.userName = userName;
		return this;
	}

	public UserSignUpBuilder setShortName(String shortName) {
		this.shortName = shortName;
		return this;
	}

	public UserSignUpBuilder setEmail(String email) {
		this.email = email;
		return this;
	}

	public UserSignUpBuilder setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress;
		return this;
	}

	public UserSignUpBuilder setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
		return this;
	}

	public UserSignUpBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public UserSignUpBuilder setIdCardNum(String idCardNum) {
		this.idCardNum = idCardNum;
		return this;
	}

	public UserSignUpBuilder setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public UserSignUpBuilder setProvince(String province) {
		this.province = province;
		return this;
	}

	public UserSignUpBuilder setCity(String city) {
		this.city = city;
		return this;
	}

	public UserSignUpBuilder setIdCardImgFrontUrl(String idCardImgFrontUrl) {
		this.idCardImgFrontUrl = idCardImgFrontUrl;
		return this;
	}

	public UserSignUpBuilder setIdCardImgBackUrl(String idCardImgBackUrl) {
		this.idCardImgBackUrl = idCardImgBackUrl;
		return this;
	}

	public UserSignUpBuilder setBankCardImgUrl(String bankCardImgUrl) {
		this.bankCardImgUrl = bankCardImgUrl;
		return this;
	}

	public UserSignUpBuilder setHoldCardImgUrl(String holdCardImgUrl) {
		this.holdCardImgUrl = holdCardImgUrl;
		return this;
	}

	public UserSignUpBuilder setProfession(String profession) {
		this.profession = profession;
		return this;
	}

	public UserSignUpBuilder setIp(String ip) {
		this.ip = ip;
		return this;
	}

	public UserSignUpBuilder setMac(String mac) {
		this.mac = mac;
		return this;
	}

	public UserSignUpBuilder setSyncWebox(String syncWebox) {
		this.syncWebox = syncWebox;
		return this;
	}

	public UserSignUpBuilder setSubjectType(String subjectType) {
		this.subjectType = subjectType;
		return this;
	}

	public UserSignUpBuilder setAccountType(String accountType) {
		this.accountType = accountType;
		return this;
	}

	public UserSignUpBuilder setCerUrl(String cerUrl) {
		this.cerUrl = cerUrl;
		return this;
	}

	/**
	 * Signs the superclass's signing string with MD5, using the HMAC key that configuration holds
	 * for merchantId; bothOrderGenerateHmac does not go through this override.
	 */
	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(),
				ConfigurationUtils.getHmacKey(this.merchantId));
	}

	/**
	 * The hmac is put into the JSON before encryption, so it travels inside the encrypted payload;
	 * any exception while computing it is rethrown wrapped in UnknownException.
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(this.merchantId, json);
	}

	/**
	 * Calls super.orderGenerateHmac() directly, skipping the MD5 override above, then digests the
	 * UTF-8 bytes with RSAUtils.encryptSHA; getBytes with a charset name forces the checked
	 * exception this method declares.
	 */
	protected byte[] bothOrderGenerateHmac() throws Exception {
		// 计算hmac值
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes(
				"UTF-8"));
	}
}
