/*
 * Holds the fields of a request that updates a shop's business-licence details and turns them into
 * a signed, wrapped JSON body. Callers fill the fields through constructors or setters, then call
 * one of two build paths. Both paths start from the parent's assembleBuild and put a signature
 * under the "hmac" key. encryptBuild signs with SignUtils.signMd5 using the merchant's configured
 * hmac key and wraps with CipherWrapper.encryptWrap. bothEncryptBuild signs with
 * RSAUtils.encryptSHA and wraps with CipherWrapper.bothEncryptWrap. Both paths read merchantId to
 * choose the key and the wrapping, so set it before building.
 */
package com.galriria.sdk.enjoy.certificate.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class CertificateExpireUpdateShopBusinessBuilder extends BuilderSupport {

	/**
	 * Only bothEncryptBuild reads this field: a non-blank value selects the three-argument wrap,
	 * and encryptBuild ignores it.
	 */
	private String partnerId;
	public String getPartnerId() {
		return partnerId;
	}
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
	/**
	 * 商户内部ID 用于查询
	 */
	private String merchantId;
	/**
	 * 调用方编号
	 */
	private String dataId;
	/**
	 * 店铺名称
	 */
	private String businessName;
	/**
	 * 工商营业执照号码/企业组织机构信用代码
	 */
	private String businessLicenseNo;
	/**
	 * 法人姓名
	 */
	private String legalPerson;
	/**
	 * 营业执照的URL地址
	 */
	private String businessLicenseUrl;
	/**
	 * 营业执照有效期起始日期 YYYY-MM-DD
	 */
	private String businessLicenseValidStartDate;
	/**
	 * 营业执照有效期截至日期 YYYY-MM-DD 长期有效 2999-12-31
	 */
	private String businessLicenseValidEndDate;
	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBusinessLicenseNo() {
		return businessLicenseNo;
	}

	public void setBusinessLicenseNo(String businessLicenseNo) {
		this.businessLicenseNo = businessLicenseNo;
	}

	public String getLegalPerson() {
		return legalPerson;
	}

	public void setLegalPerson(String legalPerson) {
		this.legalPerson = legalPerson;
	}

	public String getBusinessLicenseUrl() {
		return businessLicenseUrl;
	}

	public void setBusinessLicenseUrl(String businessLicenseUrl) {
		this.businessLicenseUrl = businessLicenseUrl;
	}

	public String getBusinessLicenseValidStartDate() {
		return businessLicenseValidStartDate;
	}

	public void setBusinessLicenseValidStartDate(
			String businessLicenseValidStartDate) {
		this.businessLicenseValidStartDate = businessLicenseValidStartDate;
	}

	public String getBusinessLicenseValidEndDate() {
		return businessLicenseValidEndDate;
	}

	public void setBusinessLicenseValidEndDate(String businessLicenseValidEndDate) {
		this.businessLicenseValidEndDate = businessLicenseValidEndDate;
	}

	/**
	 * Leaves every field null, so call setMerchantId before either build method, because both use
	 * merchantId.
	 */
	public CertificateExpireUpdateShopBusinessBuilder(){
	}

	public CertificateExpireUpdateShopBusinessBuilder(String merchantId){
		this.merchantId = merchantId;
	}
	/**
	 * Convenience for the bothEncryptBuild path, where a non-blank partnerId is passed on to
	 * CipherWrapper.
	 */
	public CertificateExpireUpdateShopBusinessBuilder(String merchantId,String partnerId){
		this.merchantId = merchantId;
		this.partnerId = partnerId;
	}

	/**
	 * Any exception raised while signing, including the checked one declared by
	 * bothOrderGenerateHmac, is rethrown as the unchecked UnknownException. A partnerId of null,
	 * "" or "   " counts as blank under StringUtils.isNotBlank and falls through to the wrap that
	 * takes only merchantId.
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
	 * Calls super.orderGenerateHmac() directly and so skips this class's MD5 override; the RSA
	 * step runs over the parent's string. The checked exception in the signature is there for
	 * getBytes("UTF-8").
	 */
	protected byte[] bothOrderGenerateHmac() throws Exception {
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
	/**
	 * Always wraps with merchantId only, whatever partnerId holds. The orderGenerateHmac call
	 * dispatches to the override below, so the "hmac" value here is the MD5 form.
	 */
	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}
	/**
	 * @title orderGenerateHmac 签名
	 **/
	@Override
	protected String orderGenerateHmac(){
		// The parent's string is signed with the key that ConfigurationUtils returns for
		// this.merchantId, so changing merchantId also changes the signing key.
		String orderGenerateHmac = super.orderGenerateHmac();
		return SignUtils.signMd5(orderGenerateHmac,ConfigurationUtils.getHmacKey(this.merchantId));
	}
}
