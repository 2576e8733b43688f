package com.galriria.sdk.entity;

/**
 * One refund line tied to a sub-order reference. Setters do not validate.
 */
public class RefundCollectDetail {
    /**
     * 出款方的账户类型 C
     */
    private String collectAccType;
    /**
     * 子订单参考号 M
     */
    private String subSplitRequestId;
    /**
     * 退款金额 M
     */
    private long collectAmount;
    /**
     * 备注 M
     */
    private String remark;

    /**
     * 出款方的账户类型 C
     *
     * @return
     */
    public String getCollectAccType() {
        // Marked C in its comment, but this class applies no rule for that marker.
        return collectAccType;
    }

    /**
     * 出款方的账户类型 C
     *
     * @param collectAccType
     */
    public void setCollectAccType(String collectAccType) {
        this.collectAccType = collectAccType;
    }

    /**
     * 子订单参考号 M
     *
     * @return
     */
    public String getSubSplitRequestId() {
        return subSplitRequestId;
    }

    /**
     * 子订单参考号 M
     *
     * @param subSplitRequestId
     */
    public void setSubSplitRequestId(String subSplitRequestId) {
        this.subSplitRequestId = subSplitRequestId;
    }

    /**
     * 退款金额 M
     *
     * @return
     */
    public long getCollectAmount() {
        // Primitive long, so an unset amount reads as 0 and a missing amount looks like a zero
        // refund.
        return collectAmount;
    }

    /**
     * 退款金额 M
     *
     * @param collectAmount
     */
    public void setCollectAmount(long collectAmount) {
        this.collectAmount = collectAmount;
    }

    /**
     * 备注 M
     *
     * @return
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 备注 M
     *
     * @param remark
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
