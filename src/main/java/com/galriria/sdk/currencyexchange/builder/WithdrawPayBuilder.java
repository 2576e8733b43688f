/*
 * Builds a withdrawal payment request for a merchant, carrying the target account, currency,
 * amount, fee details, purpose, remark, file location, callback address and a person's name. The
 * fluent setters fill the fields, and bothEncryptBuild then stores an RSAUtils.encryptSHA value of
 * the superclass's unsigned string under "hmac" in the superclass-assembled JSON. The result is
 * wrapped with CipherWrapper.bothEncryptWrap for merchantId. The orderGenerateHmac override signs
 * with the merchant's configured key, but bothOrderGenerateHmac calls super directly, so it skips
 * that override.
 */
package com.galriria.sdk.currencyexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import java.math.BigDecimal;

public class WithdrawPayBuilder extends BuilderSupport {
	private String requestNo; // 商户请求号
	private String merchantId; // 商户编号
	private String type; // 类型
	private String accountId; // 账户id

	private String currency; // 币种
	private String feeCharge; // 收费标识
	/**
	 * Held as BigDecimal, while amount is a String, so the two are typed differently.
	 */
	private BigDecimal feeAmount; // 费用
	private String useage; // 用途

	/**
	 * Kept as text exactly as supplied; no numeric parsing or scale check is done here.
	 */
	private String amount; // 金额
	private String postscript; // 备注
	private String filePath; // 文件目录
	private String fileName; // 文件名
	private String callBackUrl; // 回调地址

	/**
	 * Set only by the void setUserName, so it cannot be part of a setter chain.
	 */
	private String userName; // 姓名

	/**
	 * 对象构造器
	 * 
	 * @param merchantId
	 */
	public WithdrawPayBuilder(String merchantId) {
		// Only merchantId is fixed here; every other field stays null until its setter runs.
		this.merchantId = merchantId;
	}

	public WithdrawPayBuilder setRequestNo(String requestNo) {
		this.requestNo = requestNo;
		return this;
	}

	public WithdrawPayBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public WithdrawPayBuilder setType(String type) {
		this.type = type;
		return this;
	}

	public WithdrawPayBuilder setAccountId(String accountId) {
		this.accountId = accountId;
		return this;
	}

	public WithdrawPayBuilder setCurrency(String currency) {
		this.currency = currency;
		return this;
	}

	public WithdrawPayBuilder setFeeCharge(String feeCharge) {
		this.feeCharge = feeCharge;
		return this;
	}

	/**
	 * Stores the reference as given; null is accepted.
	 */
	public WithdrawPayBuilder setFeeAmount(BigDecimal feeAmount) {
		this.feeAmount = feeAmount;
		return this;
	}

	public WithdrawPayBuilder setUseage(String useage) {
		this.useage = useage;
		return this;
	}

	public WithdrawPayBuilder setAmount(String amount) {
		this.amount = amount;
		return this;
	}

	public WithdrawPayBuilder setPostscript(String postscript) {
		this.postscript = postscript;
		return this;
	}

	public WithdrawPayBuilder setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}

	public WithdrawPayBuilder setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

	public WithdrawPayBuilder setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
		return this;
	}

	public String getRequestNo() {
		return requestNo;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getType() {
		return type;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getCurrency() {
		return currency;
	}

	public String getFeeCharge() {
		return feeCharge;
	}

	public BigDecimal getFeeAmount() {
		return feeAmount;
	}

	public String getUseage() {
		return useage;
	}

	public String getAmount() {
		return amount;
	}

	public String getPostscript() {
		return postscript;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getCallBackUrl() {
		return callBackUrl;
	}
	
	public String getUserName() {
		return userName;
	}

	/**
	 * Returns nothing, unlike the other setters, so it must be called as a separate statement.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	protected String orderGenerateHmac() {
		// Signs the superclass's string with the key ConfigurationUtils holds for the merchantId
		// current at call time.
		return SignUtils.signMd5(super.orderGenerateHmac(),
				ConfigurationUtils.getHmacKey(this.merchantId));
	}

	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// Checked failures in encoding or hashing are rethrown as the unchecked
			// UnknownException.
			throw new UnknownException(e);
		}
		// The same merchantId used for the signing key selects the wrapping done by CipherWrapper.
		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		// Calls super, not the keyed override, so the hash covers the raw base string encoded as
		// UTF-8.
		return RSAUtils.encryptSHA(super.orderGenerateHmac()
				.getBytes("UTF-8"));
	}

}
