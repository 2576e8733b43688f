/*
 * Holder for one split entry of an order: a sub-merchant id, an amount, a remark and a guarantee
 * timeout, each behind a plain getter and setter.
 */
package com.galriria.sdk.entity;

public class OrderSplitInfo {
    private String subMerchantId;
    /**
     * splitValue is a primitive long, so an unset instance reports 0 rather than null, and "not
     * set" cannot be told apart from zero.
     */
    private long splitValue;
    private String splitRemark;
    private String guaranteeTimeOut;

    public String getSubMerchantId() {
        return subMerchantId;
    }

    public void setSubMerchantId(String subMerchantId) {
        this.subMerchantId = subMerchantId;
    }

    public long getSplitValue() {
        return splitValue;
    }

    public void setSplitValue(long splitValue) {
        this.splitValue = splitValue;
    }

    public String getSplitRemark() {
        return splitRemark;
    }

    public void setSplitRemark(String splitRemark) {
        this.splitRemark = splitRemark;
    }

    public String getGuaranteeTimeOut() {
        return guaranteeTimeOut;
    }

    public void setGuaranteeTimeOut(String guaranteeTimeOut) {
        this.guaranteeTimeOut = guaranteeTimeOut;
    }
}
