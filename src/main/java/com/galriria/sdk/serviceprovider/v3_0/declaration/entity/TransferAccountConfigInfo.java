/*
 * Holds the fee type, fixed fee, percentage fee, purpose and daily limits for paying out to
 * accounts. All values are kept as strings exactly as the caller gives them, with no parsing or
 * range check.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

public class TransferAccountConfigInfo {
	/**
	 * 代付费率类型
	 */
	private String rateType;

	/**
	 * 代付固定手续费
	 */
	private String feeAmount;

	/**
	 * 代付百分比手续费
	 */
	private String feeRate;

	/**
	 * 用途
	 */
	private String purpose;

	/**
	 *  其他
	 */
	private String other;

	/**
	 * 生效天数
	 */
	private String dayCount;

	/**
	 * 每天累计打款金额
	 */
	private String dayAmount;

	public String getRateType() {
		return rateType;
	}

	/**
	 * Returns this so calls can chain, as do the setters for fee amount, fee rate, purpose and
	 * other.
	 */
	public TransferAccountConfigInfo setRateType(String rateType) {
		this.rateType = rateType;
		return this;
	}

	public String getFeeAmount() {
		return feeAmount;
	}

	public TransferAccountConfigInfo setFeeAmount(String feeAmount) {
		this.feeAmount = feeAmount;
		return this;
	}

	public String getFeeRate() {
		return feeRate;
	}

	public TransferAccountConfigInfo setFeeRate(String feeRate) {
		this.feeRate = feeRate;
		return this;
	}

	public String getPurpose() {
		return purpose;
	}

	public TransferAccountConfigInfo setPurpose(String purpose) {
		this.purpose = purpose;
		return this;
	}

	public String getOther() {
		return other;
	}

	public TransferAccountConfigInfo setOther(String other) {
		this.other = other;
		return this;
	}

	public String getDayCount() {
		return dayCount;
	}

	/**
	 * Returns void, like setDayAmount, so a fluent chain of the other setters has to end before
	 * these two are called.
	 */
	public void setDayCount(String dayCount) {
		this.dayCount = dayCount;
	}

	public String getDayAmount() {
		return dayAmount;
	}

	public void setDayAmount(String dayAmount) {
		this.dayAmount = dayAmount;
	}
}
