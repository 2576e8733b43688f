/*
 * Builds a joint-account settlement-profile request for one merchant from chainable setters. build
 * starts from the base class's build for the merchant and adds each of nine fields only when it is
 * not blank. encryptBuild starts instead from the base class's assembleBuild and adds an MD5 hmac
 * keyed by the merchant's configured HMAC key. It then encrypts the result with
 * CipherWrapper.encryptWrap.
 */
package com.galriria.sdk.jointaccount.v_2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.StringUtils;

/**
* 类名称:JointSettlementProfileBuilder.java
* 类描述：联合账户结算配置构建参数类
 */
public class JointSettlementProfileBuilder extends BuilderSupport{

    private String merchantId;
	/**[必填]联合账户编号*/
	private String jointNumber;	

	/**[必填]最小金额*/
	private String minAmount;

	/**[必填]提现银行账号*/
	private String bankAccountNo;

	/**[非必填]持卡人姓名*/
	private String name;

	/**[非必填]银行名称*/
	private String bankName;
	/**
	 * [非必填]账号类型<br>
	 * 值为：PERSONAL（个人账户）/ ENTERPRISE（企业账户）/ MERCHANT（ 商户账户 ）
	 */
	private String accountType;

	/**[非必填]银行省代码*/
	private String provinceCode;
	
	/**[非必填]银行市代码*/
	private String cityCode;

	/**[非必填]支行名称*/
	private String branchBankName;

	/**
	 * Setters store values as given and return this. The required markers on the fields are not
	 * enforced, so build simply leaves out a missing jointNumber, minAmount or bankAccountNo.
	 */
	public JointSettlementProfileBuilder(String merchantId) {
	    this.merchantId = merchantId;
	}

	public JointSettlementProfileBuilder setJointNumber(String jointNumber) {
		this.jointNumber = jointNumber;
		return this;
	}

	public JointSettlementProfileBuilder setMinAmount(String minAmount) {
		this.minAmount = minAmount;
		return this;
	}

	public JointSettlementProfileBuilder setBankAccountNo(String bankAccountNo) {
		this.bankAccountNo = bankAccountNo;
		return this;
	}

	public JointSettlementProfileBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public JointSettlementProfileBuilder setBankName(String bankName) {
		this.bankName = bankName;
		return this;
	}

	public JointSettlementProfileBuilder setAccountType(String accountType) {
		this.accountType = accountType;
		return this;
	}

	public JointSettlementProfileBuilder setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
		return this;
	}

	public JointSettlementProfileBuilder setCityCode(String cityCode) {
		this.cityCode = cityCode;
		return this;
	}

	public JointSettlementProfileBuilder setBranchBankName(String branchBankName) {
		this.branchBankName = branchBankName;
		return this;
	}

	public JSONObject build() {
        JSONObject json = super.build(merchantId);
		// Each check uses isNotBlank, so null, empty and whitespace-only values are dropped; a
		// minAmount of " " gives no minAmount key. Values are never trimmed, so " 100" is sent as
		// it is.
		if (StringUtils.isNotBlank(this.jointNumber))
			json.put("jointNumber",jointNumber);
		if(StringUtils.isNotBlank(this.minAmount))
			json.put("minAmount",minAmount);
		if(StringUtils.isNotBlank(this.bankAccountNo))
			json.put("bankAccountNo",bankAccountNo);
		if(StringUtils.isNotBlank(this.name))
			json.put("name",name);
		if(StringUtils.isNotBlank(this.bankName))
			json.put("bankName",bankName);
		// accountType is passed through unchecked, so a value other than PERSONAL, ENTERPRISE or
		// MERCHANT is sent unchanged.
		if(StringUtils.isNotBlank(this.accountType))
			json.put("accountType",accountType);
		if(StringUtils.isNotBlank(this.provinceCode))
			json.put("provinceCode",provinceCode);
		if(StringUtils.isNotBlank(this.cityCode))
			json.put("cityCode",cityCode);
		if(StringUtils.isNotBlank(this.branchBankName))
			json.put("branchBankName",branchBankName);
		return json;
	}

	public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // The hmac goes into the payload before encryption, so it travels encrypted with the rest.
        json.put("hmac",this.orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId,json);
	}

	/**
	 * 生成签名
	 * @return
	 */
	@Override
	protected String orderGenerateHmac(){
		String orderGenerateHmac = super.orderGenerateHmac();
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac,hmacKey);
	}
}
