/*
 * Holds the fee setting for one payment mode (the mode, the fee type and the fee value) as three
 * String properties with plain getters and setters.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

/**
 * <p><b>概要：</b><p>
 * <p><b>功能：</b>支付级别费率</p>
 */
public class PaymentProfile {

    private String paymentMode;//支付方式

    private String feeType;//费率类型

    /**
     * Text, not a number: "0.38" is returned exactly as set, and nothing checks it against
     * feeType.
     */
    private String feeAmount;//费率值

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }
}
