/*
 * Holder for one split record: a merchant mark, merchant info, an amount and a remark, with plain
 * getters and setters and no validation.
 */
package com.galriria.sdk.entity;

public class SplitRecord {
    //子商户标记
    private String merchantMark;
    //分账信息
    private String merchantInfo;
    //分账金额
    private long splitAmount;
    private String splitRemark;

    public String getMerchantMark() {
        return merchantMark;
    }

    public void setMerchantMark(String merchantMark) {
        this.merchantMark = merchantMark;
    }

    public String getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(String merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    /**
     * splitAmount is a primitive long, so an unset record reports 0 rather than null, and zero
     * cannot be told apart from "not set".
     */
    public long getSplitAmount() {
        return splitAmount;
    }

    public void setSplitAmount(long splitAmount) {
        this.splitAmount = splitAmount;
    }

    public String getSplitRemark() {
        return splitRemark;
    }

    public void setSplitRemark(String splitRemark) {
        this.splitRemark = splitRemark;
    }
}
