/*
 * Carries a merchant's changed business details: business type, an address split into province,
 * city, county or district and street detail, and paths to storefront and interior photos. All
 * seven fields are Strings that start null and are set independently. No method validates them or
 * ties the address parts together. toString reports every field by name for logging or debugging.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * <p><b>概要：</b><p>
 * <p><b>功能：</b>商家经营信息变更</p>
 */

public class MerchantInfoChangeBusinessInfo {
	/**
	 * 经营类型
	 */
	private String businessClassification;

	/**
	 * @Fields businessAddressProvince : 商家经营地址省份
	 */
	private String businessAddressProvince;

	/**
	 * @Fields businessAddressCity : 商家经营地址城市
	 */
	private String businessAddressCity;

	/**
	 * @Fields businessAddressArea : 商家经营地址县/区
	 */
	private String businessAddressArea;

	/**
	 * @Fields businessAddress : 详细商家经营地址
	 */
	private String businessAddress;

	/**
	 * @Fields storeHeaderPath : 门头照路径
	 */
	private String storeHeaderPath;

	/**
	 * @Fields storeIndoorPath : 内景照路径
	 */
	private String storeIndoorPath;


	/**
	 * The classification is free text; no list of allowed values is checked here.
	 */
	public String getBusinessClassification() {
		return businessClassification;
	}

	public void setBusinessClassification(String businessClassification) {
		this.businessClassification = businessClassification;
	}

	public String getBusinessAddressProvince() {
		return businessAddressProvince;
	}

	/**
	 * Province, city and area are stored separately with no check that they agree, so a city
	 * outside the given province is kept as set.
	 */
	public void setBusinessAddressProvince(String businessAddressProvince) {
		this.businessAddressProvince = businessAddressProvince;
	}

	public String getBusinessAddressCity() {
		return businessAddressCity;
	}

	public void setBusinessAddressCity(String businessAddressCity) {
		this.businessAddressCity = businessAddressCity;
	}

	public String getBusinessAddressArea() {
		return businessAddressArea;
	}

	public void setBusinessAddressArea(String businessAddressArea) {
		this.businessAddressArea = businessAddressArea;
	}

	public String getBusinessAddress() {
		return businessAddress;
	}

	public void setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress;
	}

	public String getStoreHeaderPath() {
		return storeHeaderPath;
	}

	public void setStoreHeaderPath(String storeHeaderPath) {
		this.storeHeaderPath = storeHeaderPath;
	}

	public String getStoreIndoorPath() {
		return storeIndoorPath;
	}

	public void setStoreIndoorPath(String storeIndoorPath) {
		this.storeIndoorPath = storeIndoorPath;
	}

	@Override
	public String toString() {
		// Uses the commons-lang3 default style, giving
		// ClassName@hash[businessClassification=...,...] in the order appended, and unset fields
		// print as <null>.
		return new ToStringBuilder(this)
				.append("businessClassification", this.businessClassification)
				.append("businessAddressProvince", this.businessAddressProvince)
				.append("businessAddressCity", this.businessAddressCity)
				.append("businessAddressArea", this.businessAddressArea)
				.append("businessAddress", this.businessAddress)
				.append("storeHeaderPath", this.storeHeaderPath)
				.append("storeIndoorPath", this.storeIndoorPath)
				.toString();
	}
}
