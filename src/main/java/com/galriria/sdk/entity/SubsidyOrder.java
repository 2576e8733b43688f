/*
 * Carries one subsidy entry for an order: a merchant id and a detail string whose format the field
 * comment gives; nothing here parses or checks it.
 */
package com.galriria.sdk.entity;

public class SubsidyOrder {
	/** 网关商移联盟内商户编号 */
	private String subsidyMerchantId;
	/** 联盟内商户补贴信息，格式如下：money单位为分 商户编号01^01^金额,商户编号02^01^金额,商户编号03^01^金额 （金额单位为：分）最多可填10个以内 */
	private String subsidyDetailAmount;

	public String getSubsidyMerchantId() {
		return subsidyMerchantId;
	}

	public void setSubsidyMerchantId(String subsidyMerchantId) {
		this.subsidyMerchantId = subsidyMerchantId;
	}

	public String getSubsidyDetailAmount() {
		return subsidyDetailAmount;
	}

	public void setSubsidyDetailAmount(String subsidyDetailAmount) {
		this.subsidyDetailAmount = subsidyDetailAmount;
	}

}
