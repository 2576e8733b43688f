/*
 * Carries a merchant's changed subject data, the signing short name and the business license image
 * path, as two independent Strings that start null; toString reports both.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * <p><b>概要：</b><p>
 * <p><b>功能：</b>商家主体信息变更</p>
 */

public class MerchantInfoChangeSubjectInfo {

	/**
	 * 签约简称
	 */
	private String signedShorthand;

	/**
	 * 营业执照路径
	 */
	private String businessLicensePath;

	public String getSignedShorthand() {
		return signedShorthand;
	}

	public void setSignedShorthand(String signedShorthand) {
		this.signedShorthand = signedShorthand;
	}

	public String getBusinessLicensePath() {
		return businessLicensePath;
	}

	public void setBusinessLicensePath(String businessLicensePath) {
		this.businessLicensePath = businessLicensePath;
	}

	@Override
	public String toString() {
		// Prints ClassName@hash[signedShorthand=...,businessLicensePath=...], with <null> for any
		// field not yet set.
		return new ToStringBuilder(this)
				.append("signedShorthand", this.signedShorthand)
				.append("businessLicensePath", this.businessLicensePath)
				.toString();
	}

}
