/*
 * Holds the legal person data sent in a merchant information change: ID type and number, name,
 * paths to the front and back ID photos, and the ID validity period. Every field is a String that
 * starts null. Each setter stores its argument as given, and toString lists all seven fields. The
 * field names match those in CertificateInfo, so values can be copied across with paired get and
 * set calls.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * <p><b>概要：</b><p>
 * <p><b>功能：</b>商家法人信息变更</p>
 */

public class MerchantInfoChangeLegalPersonInfo {

	/**
	 * 法人证件类型
	 */
	private String legalPersonIdType;

	/**
	 * 法人姓名
	 */
	private String legalPersonName;

	/**
	 * 法人证件号
	 */
	private String legalPersonIdNo;

	/**
	 * 法人证件照正面路径
	 */
	private String legalIdCardProsPath;

	/**
	 * 法人证件照反面路径
	 */
	private String legalIdCardConsPath;

	/**
	 * 法人证件有效期开始日期
	 */
	private String idEffectiveDateStart;

	/**
	 * 法人证件有效期结束日期
	 */
	private String idEffectiveDateEnd;

	public String getLegalPersonIdType() {
		return legalPersonIdType;
	}

	public void setLegalPersonIdType(String legalPersonIdType) {
		this.legalPersonIdType = legalPersonIdType;
	}

	public String getLegalPersonName() {
		return legalPersonName;
	}

	public void setLegalPersonName(String legalPersonName) {
		this.legalPersonName = legalPersonName;
	}

	public String getLegalPersonIdNo() {
		return legalPersonIdNo;
	}

	public void setLegalPersonIdNo(String legalPersonIdNo) {
		this.legalPersonIdNo = legalPersonIdNo;
	}

	public String getLegalIdCardProsPath() {
		return legalIdCardProsPath;
	}

	public void setLegalIdCardProsPath(String legalIdCardProsPath) {
		this.legalIdCardProsPath = legalIdCardProsPath;
	}

	public String getLegalIdCardConsPath() {
		return legalIdCardConsPath;
	}

	public void setLegalIdCardConsPath(String legalIdCardConsPath) {
		this.legalIdCardConsPath = legalIdCardConsPath;
	}

	public String getIdEffectiveDateStart() {
		return idEffectiveDateStart;
	}

	/**
	 * Start and end dates are free text and are never compared, so either may be set alone or out
	 * of order.
	 */
	public void setIdEffectiveDateStart(String idEffectiveDateStart) {
		this.idEffectiveDateStart = idEffectiveDateStart;
	}

	public String getIdEffectiveDateEnd() {
		return idEffectiveDateEnd;
	}

	public void setIdEffectiveDateEnd(String idEffectiveDateEnd) {
		this.idEffectiveDateEnd = idEffectiveDateEnd;
	}

	@Override
	public String toString() {
		// The default ToStringBuilder style prints ClassName@hash[name=value,...] in the order
		// appended, with <null> for unset fields, and every stored value appears as is.
		return new ToStringBuilder(this)
				.append("legalPersonIdType", this.legalPersonIdType)
				.append("legalPersonName", this.legalPersonName)
				.append("legalPersonIdNo", this.legalPersonIdNo)
				.append("legalIdCardProsPath", this.legalIdCardProsPath)
				.append("legalIdCardConsPath", this.legalIdCardConsPath)
				.append("idEffectiveDateStart", this.idEffectiveDateStart)
				.append("idEffectiveDateEnd", this.idEffectiveDateEnd)
				.toString();
	}

}
