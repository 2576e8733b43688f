/*
 * Collects settlement parameters and payee bank details for one merchant and turns them into a
 * signed request in one of three forms. build() puts each non-blank field into the inherited base
 * JSON, then signs a fixed concatenation of all sixteen fields with MD5 and the merchant's hmac
 * key. encryptBuild() and bothEncryptBuild() start from the inherited assembleBuild() instead and
 * wrap the result with CipherWrapper. The first signs with an MD5 override, the second with a SHA
 * hash from RSAUtils. merchantId picks both the hmac key and the cipher wrapping.
 */
package com.galriria.sdk.declaration.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class SettlementOrderBuilder extends BuilderSupport {

	private String merchantId;// 商户号
	private String requestId;// 商户请求流水
	private String subMerchantId;// 子商户号
	private String settleMode;// 结算模式
	private String cycleType;// 结算周期类型
	private String cycleData;// 结算周期配置
	private String minAmount;// 结算最低金额

	private String recBankAccountNo;// 收款人银行账号
	private String recName;// 收款人姓名
	private String recIdCardNum;// 身份证号
	private String recBankCode;// 银行编码
	private String recBranchBankName;// 开户支行名称
	private String recProvinceCode;// 开户省份
	private String recCityCode;// 开户市县
	private String recAccountType;// 账户类型
	private String recBankPhoneNum;// 银行预留手机号

	/**
	 * Like every setter in this class, blank input is stored as null, so the field is omitted from
	 * build() and counted as "" in the hmac.
	 */
	public SettlementOrderBuilder setRecBankPhoneNum(String recBankPhoneNum) {
		this.recBankPhoneNum = StringUtils.isBlank(recBankPhoneNum) ? null : recBankPhoneNum;
		return this;
	}

	/**
	 * The constructor keeps the id as given; only setMerchantId maps a blank value to null.
	 */
	public SettlementOrderBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public SettlementOrderBuilder setMerchantId(String merchantId) {
		this.merchantId = StringUtils.isBlank(merchantId) ? null : merchantId;
		return this;
	}

	public SettlementOrderBuilder setRequestId(String requestId) {
		this.requestId = StringUtils.isBlank(requestId) ? null : requestId;
		return this;
	}

	public SettlementOrderBuilder setSubMerchantId(String subMerchantId) {
		this.subMerchantId = StringUtils.isBlank(subMerchantId) ? null : subMerchantId;
		return this;
	}

	public SettlementOrderBuilder setSettleMode(String settleMode) {
		this.settleMode = StringUtils.isBlank(settleMode) ? null : settleMode;
		return this;
	}

	public SettlementOrderBuilder setCycleType(String cycleType) {
		this.cycleType = StringUtils.isBlank(cycleType) ? null : cycleType;
		return this;
	}

	public SettlementOrderBuilder setCycleData(String cycleData) {
		this.cycleData = StringUtils.isBlank(cycleData) ? null : cycleData;
		return this;
	}

	public SettlementOrderBuilder setMinAmount(String minAmount) {
		this.minAmount = StringUtils.isBlank(minAmount) ? null : minAmount;
		return this;
	}

	public SettlementOrderBuilder setRecBankAccountNo(String recBankAccountNo) {
		this.recBankAccountNo = StringUtils.isBlank(recBankAccountNo) ? null : recBankAccountNo;
		return this;
	}

	public SettlementOrderBuilder setRecName(String recName) {
		this.recName = StringUtils.isBlank(recName) ? null : recName;
		return this;
	}

	public SettlementOrderBuilder setRecIdCardNum(String recIdCardNum) {
		this.recIdCardNum = StringUtils.isBlank(recIdCardNum) ? null : recIdCardNum;
		return this;
	}

	public SettlementOrderBuilder setRecBankCode(String recBankCode) {
		this.recBankCode = StringUtils.isBlank(recBankCode) ? null : recBankCode;
		return this;
	}

	public SettlementOrderBuilder setRecBranchBankName(String recBranchBankName) {
		this.recBranchBankName = StringUtils.isBlank(recBranchBankName) ? null : recBranchBankName;
		return this;
	}

	public SettlementOrderBuilder setRecProvinceCode(String recProvinceCode) {
		this.recProvinceCode = StringUtils.isBlank(recProvinceCode) ? null : recProvinceCode;
		return this;
	}

	public SettlementOrderBuilder setRecCityCode(String recCityCode) {
		this.recCityCode = StringUtils.isBlank(recCityCode) ? null : recCityCode;
		return this;
	}

	public SettlementOrderBuilder setRecAccountType(String recAccountType) {
		this.recAccountType = StringUtils.isBlank(recAccountType) ? null : recAccountType;
		return this;
	}

	/**
	 * Fields are put in the same order as the hmac source, and only when non-blank. Unset payee
	 * details are left out of the request rather than sent empty.
	 */
	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(merchantId)) {
			json.put("merchantId", merchantId);
		}
		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(subMerchantId)) {
			json.put("subMerchantId", subMerchantId);
		}
		if (StringUtils.isNotBlank(settleMode)) {
			json.put("settleMode", settleMode);
		}
		if (StringUtils.isNotBlank(cycleType)) {
			json.put("cycleType", cycleType);
		}
		if (StringUtils.isNotBlank(cycleData)) {
			json.put("cycleData", cycleData);
		}
		if (StringUtils.isNotBlank(minAmount)) {
			json.put("minAmount", minAmount);
		}
		if (StringUtils.isNotBlank(recBankAccountNo)) {
			json.put("recBankAccountNo", recBankAccountNo);
		}
		if (StringUtils.isNotBlank(recName)) {
			json.put("recName", recName);
		}
		if (StringUtils.isNotBlank(recIdCardNum)) {
			json.put("recIdCardNum", recIdCardNum);
		}
		if (StringUtils.isNotBlank(recBankCode)) {
			json.put("recBankCode", recBankCode);
		}
		if (StringUtils.isNotBlank(recBranchBankName)) {
			json.put("recBranchBankName", recBranchBankName);
		}
		if (StringUtils.isNotBlank(recProvinceCode)) {
			json.put("recProvinceCode", recProvinceCode);
		}
		if (StringUtils.isNotBlank(recCityCode)) {
			json.put("recCityCode", recCityCode);
		}
		if (StringUtils.isNotBlank(recAccountType)) {
			json.put("recAccountType", recAccountType);
		}
		if (StringUtils.isNotBlank(recBankPhoneNum)) {
			json.put("recBankPhoneNum", recBankPhoneNum);
		}
		// The hmac is computed from the fields, not from the JSON, so it also covers the base
		// entries only through what they share with these fields.
		json.put("hmac", generateHmac());
		return json;
	}

	/**
	 * The sixteen values are joined with no separator, settlement fields first and then payee
	 * fields, with null as "". For example, merchantId "M1", requestId "R7" and recName "A", with
	 * the rest unset, give "M1R7A". Changing the order or the field set changes every signature.
	 */
	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(requestId, ""))
				.append(StringUtils.defaultString(subMerchantId, "")).append(StringUtils.defaultString(settleMode, ""))
				.append(StringUtils.defaultString(cycleType, "")).append(ObjectUtils.defaultIfNull(cycleData, ""))
				.append(ObjectUtils.defaultIfNull(minAmount, ""))
				.append(ObjectUtils.defaultIfNull(recBankAccountNo, "")).append(StringUtils.defaultString(recName, ""))
				.append(StringUtils.defaultString(recIdCardNum, ""))
				.append(StringUtils.defaultString(recBankCode, ""))
				.append(StringUtils.defaultString(recBranchBankName, ""))
				.append(StringUtils.defaultString(recProvinceCode, ""))
				.append(StringUtils.defaultString(recCityCode, "")).append(ObjectUtils.defaultIfNull(recAccountType, ""))
				.append(ObjectUtils.defaultIfNull(recBankPhoneNum, ""));
		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	}

	/**
	 * This form uses assembleBuild() from the parent and the MD5 override below, then wraps the
	 * result with encryptWrap for merchantId.
	 */
	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);

	}
	
	/**
	 * Re-signs the parent's hmac source with MD5 under this merchant's key.
	 */
	@Override
	protected String orderGenerateHmac() {
		String orderGenerateHmac = super.orderGenerateHmac();
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	}
	
	/**
	 * The override above is bypassed here. bothOrderGenerateHmac hashes the parent's own hmac
	 * source, and a failure in that step surfaces as UnknownException.
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", bothOrderGenerateHmac());
		}catch(Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}
	
	/**
	 * The parent's source is encoded as UTF-8 before hashing, so the byte result depends on that
	 * encoding as well as on the field values.
	 */
	protected byte[] bothOrderGenerateHmac() throws Exception {
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
}
