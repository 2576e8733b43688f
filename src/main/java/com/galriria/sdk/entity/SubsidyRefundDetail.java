/*
 * Pairs a sub-merchant id with a refund amount; like the subsidy holder, the amount is a String,
 * so this class never parses or checks it as a number.
 */
package com.galriria.sdk.entity;

public class SubsidyRefundDetail {
    private String subMerchantId; // 子商户号
    private String refundAmount; // 退款金额

    public String getSubMerchantId() {
        return subMerchantId;
    }

    public void setSubMerchantId(String subMerchantId) {
        this.subMerchantId = subMerchantId;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }
}
