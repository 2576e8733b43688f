/*
 * Builds the request that registers a receiving bank account for a merchant, with bank, SWIFT,
 * holder, address and currency details. There is no constructor taking arguments, so every field
 * starts null and setMerchantId must be called before a build, because merchantId selects the
 * signing key and the CipherWrapper target. encryptBuild stores a merchant-keyed signature under
 * "hmac" and wraps the JSON with CipherWrapper.encryptWrap. bothEncryptBuild stores an
 * RSAUtils.encryptSHA value of the unsigned base string and uses CipherWrapper.bothEncryptWrap.
 */
package com.galriria.sdk.currencyexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public class ReceivePaymentAccountBuilder extends BuilderSupport {

	private String merchantId; // 商户编号
	private String accountType; // 账户类型
	private String bankName; // 开户银行
	private String bankAddress; // 银行地址
	private String swift; // SWIFT号
	private String accountName; // 账户名称
	private String accountNo; // 卡号
	private String payeeAddress; // 收款地址
	private String currency; // 币种

	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		// Signed after assembly, so the signature covers the fields as they stand; put overwrites
		// any existing "hmac".
		json.put("hmac", orderGenerateHmac());
		// Passes merchantId as it is now; if it was never set, null is passed.
		return CipherWrapper.encryptWrap(merchantId, json);
	}

	protected String orderGenerateHmac() {
		// Signs the superclass's string with the key ConfigurationUtils returns for the current
		// merchantId.
		return SignUtils.signMd5(super.orderGenerateHmac(),
				ConfigurationUtils.getHmacKey(this.merchantId));
	}

	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// Checked exceptions from encoding or hashing are rethrown unchecked as
			// UnknownException.
			throw new UnknownException(e);
		}

		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		// Calls super rather than the keyed override, so the mutual form hashes the plain base
		// string as UTF-8 bytes.
		return RSAUtils.encryptSHA(super.orderGenerateHmac()
				.getBytes("UTF-8"));
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankAddress() {
		return bankAddress;
	}

	public String getSwift() {
		return swift;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getPayeeAddress() {
		return payeeAddress;
	}

	public String getCurrency() {
		return currency;
	}

	/**
	 * Every setter here returns this, so the account details can be filled in one chain before
	 * building; none of them checks its value.
	 */
	public ReceivePaymentAccountBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public ReceivePaymentAccountBuilder setAccountType(String accountType) {
		this.accountType = accountType;
		return this;
	}

	public ReceivePaymentAccountBuilder setBankName(String bankName) {
		this.bankName = bankName;
		return this;
	}

	public ReceivePaymentAccountBuilder setBankAddress(String bankAddress) {
		this.bankAddress = bankAddress;
		return this;
	}

	public ReceivePaymentAccountBuilder setSwift(String swift) {
		this.swift = swift;
		return this;
	}

	public ReceivePaymentAccountBuilder setAccountName(String accountName) {
		this.accountName = accountName;
		return this;
	}

	public ReceivePaymentAccountBuilder setAccountNo(String accountNo) {
		this.accountNo = accountNo;
		return this;
	}

	public ReceivePaymentAccountBuilder setPayeeAddress(String payeeAddress) {
		this.payeeAddress = payeeAddress;
		return this;
	}

	public ReceivePaymentAccountBuilder setCurrency(String currency) {
		this.currency = currency;
		return this;
	}
}
