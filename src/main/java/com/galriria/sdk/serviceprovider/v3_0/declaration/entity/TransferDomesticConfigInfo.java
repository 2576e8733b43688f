/*
 * Holds the domestic transfer settings: fee type and amounts, purpose, an image directory list,
 * the allowed amount intervals and a front-end return address. Values are stored as given, with no
 * parsing, validation or copying.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

import java.util.List;

public class TransferDomesticConfigInfo {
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
	 * 影像目录
	 */
	private List<String> certificateInfo;

	/**
	 * 可用的代付区间
	 */
	private List<TransferDomesticIntervalInfo> intervalAmountInfoList;

	/**
	 * 前端通知地址
	 */
	private String returnBackUrl;


	public String getRateType() {
		return rateType;
	}

	/**
	 * Returns this for chaining, as do the setters for fee amount, fee rate, purpose, other and
	 * certificateInfo; the last three setters in the class return void and must be called outside
	 * a chain.
	 */
	public TransferDomesticConfigInfo setRateType(String rateType) {
		this.rateType = rateType;
		return this;
	}

	public String getFeeAmount() {
		return feeAmount;
	}

	public TransferDomesticConfigInfo setFeeAmount(String feeAmount) {
		this.feeAmount = feeAmount;
		return this;
	}

	public String getFeeRate() {
		return feeRate;
	}

	public TransferDomesticConfigInfo setFeeRate(String feeRate) {
		this.feeRate = feeRate;
		return this;
	}

	public String getPurpose() {
		return purpose;
	}

	public TransferDomesticConfigInfo setPurpose(String purpose) {
		this.purpose = purpose;
		return this;
	}

	public String getOther() {
		return other;
	}

	public TransferDomesticConfigInfo setOther(String other) {
		this.other = other;
		return this;
	}

	public List<String> getCertificateInfo() {
		return certificateInfo;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show up in this object.
	 */
	public TransferDomesticConfigInfo setCertificateInfo(List<String> certificateInfo) {
		this.certificateInfo = certificateInfo;
		return this;
	}

	public List<TransferDomesticIntervalInfo> getIntervalAmountInfoList() {
		return intervalAmountInfoList;
	}

	/**
	 * Each TransferDomesticIntervalInfo entry is one usable payout interval; the list is kept by
	 * reference, and its order and any overlap are not checked here.
	 */
	public void setIntervalAmountInfoList(List<TransferDomesticIntervalInfo> intervalAmountInfoList) {
		this.intervalAmountInfoList = intervalAmountInfoList;
	}

	public String getReturnBackUrl() {
		return returnBackUrl;
	}

	public void setReturnBackUrl(String returnBackUrl) {
		this.returnBackUrl = returnBackUrl;
	}
}
