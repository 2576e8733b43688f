/*
 * Holder for one line of a split: a sub-order reference, the receiving account type and id, an
 * amount and a remark, each behind a plain getter and setter.
 */
package com.galriria.sdk.entity;

public class SplitDetail {
    //子订单参考号 M
    private String subSplitRequestId;
    //入款方的账户类型
    private String splitAccType;
    //子商户号 M 当splitAccType不为空时必填
    private String splitAccId;
    //分账金额 M
    private long splitAmount;
    //备注 M
    private String remark;

    public String getSubSplitRequestId() {
        return subSplitRequestId;
    }

    public void setSubSplitRequestId(String subSplitRequestId) {
        this.subSplitRequestId = subSplitRequestId;
    }

    public String getSplitAccType() {
        return splitAccType;
    }

    public void setSplitAccType(String splitAccType) {
        this.splitAccType = splitAccType;
    }

    /**
     * The field comment ties splitAccId to splitAccType, but this getter and its setter just
     * return and store the value, so that dependency is not enforced in this class.
     */
    public String getSplitAccId() {
        return splitAccId;
    }

    public void setSplitAccId(String splitAccId) {
        this.splitAccId = splitAccId;
    }

    /**
     * splitAmount is a primitive long, so an unset detail reports 0.
     */
    public long getSplitAmount() {
        return splitAmount;
    }

    public void setSplitAmount(long splitAmount) {
        this.splitAmount = splitAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
