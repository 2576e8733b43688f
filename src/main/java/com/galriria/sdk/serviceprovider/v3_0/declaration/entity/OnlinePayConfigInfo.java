/*
 * Holds one online payment setting, the refund fee method, as a String that stays null until set.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

/**
 * <p><b>概要：</b>在线支付配置信息<p>
 */
public class OnlinePayConfigInfo {

    /**
     * 退手续费方式
     */
    private String refundFees;

    public String getRefundFees() {
        return refundFees;
    }

    public void setRefundFees(String refundFees) {
        this.refundFees = refundFees;
    }

}
