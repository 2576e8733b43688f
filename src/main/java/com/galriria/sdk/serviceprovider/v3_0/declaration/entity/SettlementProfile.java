/*
 * Describes a settlement plan as six independent String fields: retention days, minimum payout,
 * settle mode, cycle type, cycle data and a holiday settlement flag. Nothing parses or
 * cross-checks them, so cycle data is stored whether or not it fits the cycle type.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

/**
 * <p><b>概要：</b><p>
 * <p><b>功能：</b>结算方案</p>
 */
public class SettlementProfile {

    /**
     * Day counts and amounts are text, so no numeric range, sign or scale is enforced, and values
     * keep the exact form the caller supplied.
     */
    private String reserveDays;//留存天数

    private String minAmount;//到账保底

    private String settleMode;//结算模式

    private String cycleType;//周期类型

    private String cycleData;//周期数据

    private String holidaySettleIdentify;//节假日结算标志

    public String getReserveDays() {
        return reserveDays;
    }

    public void setReserveDays(String reserveDays) {
        this.reserveDays = reserveDays;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getSettleMode() {
        return settleMode;
    }

    public void setSettleMode(String settleMode) {
        this.settleMode = settleMode;
    }

    public String getCycleType() {
        return cycleType;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public String getCycleData() {
        return cycleData;
    }

    public void setCycleData(String cycleData) {
        this.cycleData = cycleData;
    }

    public String getHolidaySettleIdentify() {
        return holidaySettleIdentify;
    }

    public void setHolidaySettleIdentify(String holidaySettleIdentify) {
        this.holidaySettleIdentify = holidaySettleIdentify;
    }
}
