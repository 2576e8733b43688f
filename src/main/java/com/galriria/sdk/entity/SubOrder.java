/*
 * Holds a sub-order's request id and amount; the amount is a boxed Long, so it is null until set
 * and needs a null check before unboxing.
 */
package com.galriria.sdk.entity;

public class SubOrder {
    private String requestId;
    private Long orderAmount;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Long getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(Long orderAmount) {
        this.orderAmount = orderAmount;
    }
}
