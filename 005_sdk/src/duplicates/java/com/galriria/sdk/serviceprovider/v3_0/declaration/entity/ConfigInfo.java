/*
 * Holds configuration data as one online payment settings object, read and written through a plain
 * getter and setter.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

/**
 * <p><b>概要：</b>配置信息<p>
 */
public class ConfigInfo {

    /**
     * 在线支付配置信息
     */
    private OnlinePayConfigInfo onlinePay;

    /**
     * Returns null until setOnlinePay has been called.
     */
    public OnlinePayConfigInfo getOnlinePay() {
        return onlinePay;
    }

    public void setOnlinePay(OnlinePayConfigInfo onlinePay) {
        this.onlinePay = onlinePay;
    }

}
