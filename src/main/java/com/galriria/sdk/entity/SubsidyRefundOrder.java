/*
 * Carries one subsidy refund entry: a merchant id and an amount string whose format the field
 * comment gives; nothing here parses or checks it.
 */
package com.galriria.sdk.entity;

public class SubsidyRefundOrder {
	/** 网关商移联盟内商户编号 */
	private String subsidyMerchantId;
	/** 联盟内商户补贴信息，格式如下：money单位为分 商户编号^金额 退回主账户,商户编号^金额 退回主账户 （金额单位为：分）最多可填10个以内 */
	private String refundSubsidyAmount;

	public String getSubsidyMerchantId() {
		return subsidyMerchantId;
	}

	public void setSubsidyMerchantId(String subsidyMerchantId) {
		this.subsidyMerchantId = subsidyMerchantId;
	}

	public String getRefundSubsidyAmount() {
		return refundSubsidyAmount;
	}

	public void setRefundSubsidyAmount(String refundSubsidyAmount) {
		this.refundSubsidyAmount = refundSubsidyAmount;
	}

}
