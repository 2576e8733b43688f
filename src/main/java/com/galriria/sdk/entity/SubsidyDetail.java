/*
 * Pairs a sub-merchant id with an amount held as a String rather than a number, so no numeric
 * parsing, range or sign check happens in this class.
 */
package com.galriria.sdk.entity;

public class SubsidyDetail {
    /**
     * 补贴的商户号
     */
    private String subMerchantId;
    /**
     * 补贴的总金额
     */
    private String splitAmount;

    /**
     * 补贴的商户号
     */
    public String getSubMerchantId() {
        return subMerchantId;
    }

    /**
     * 补贴的商户号
     */
    public void setSubMerchantId(String subMerchantId) {
        this.subMerchantId = subMerchantId;
    }

    /**
     * 补贴的总金额
     */
    public String getSplitAmount() {
        return splitAmount;
    }

    /**
     * 补贴的总金额
     */
    public void setSplitAmount(String splitAmount) {
        this.splitAmount = splitAmount;
    }
}
