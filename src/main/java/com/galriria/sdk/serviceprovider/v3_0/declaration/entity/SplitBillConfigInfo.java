/*
 * Holds the split-bill opening flag as a Boolean, so an unset flag stays null rather than false.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

public class SplitBillConfigInfo {
	/**
	 * 分账开通标志
	 */
	private Boolean openSplitBill;

	public Boolean getOpenSplitBill() {
		return openSplitBill;
	}

	public void setOpenSplitBill(Boolean openSplitBill) {
		this.openSplitBill = openSplitBill;
	}

}
