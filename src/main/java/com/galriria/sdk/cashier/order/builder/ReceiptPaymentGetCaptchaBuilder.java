/*
 * Holds the merchant, partner and payment order identifiers for a captcha request on a receipt
 * payment, exposed through plain getters and setters on top of BuilderSupportWrap.
 */
package com.galriria.sdk.cashier.order.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

public class ReceiptPaymentGetCaptchaBuilder extends BuilderSupportWrap {

    // merchant_info
    private String merchantId;
    private String partnerId;           //合作方编号（渠道方商户编号）

    /**
     * Overrides the inherited getter to return this class's own field.
     */
    @Override
    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    // Request
    private String paymentOrderId;	// 收款交易订单号

    public String getPaymentOrderId() {
        return paymentOrderId;
    }

    public void setPaymentOrderId(String paymentOrderId) {
        this.paymentOrderId = paymentOrderId;
    }

    /**
     * Only merchantId is set here; partnerId and paymentOrderId stay null until their setters are
     * called.
     */
    public ReceiptPaymentGetCaptchaBuilder (String merchantId) {
        this.merchantId = merchantId;
    }
}
