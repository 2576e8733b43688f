/*
 * Groups the optional per-feature settings of a declaration (online pay, transfer to account,
 * domestic transfer and split bill) into the single object that DeclarationBuilder keeps in
 * configInfo. Each part stays null until its setter is called, and these setters return nothing,
 * so unlike most setters of the two transfer config classes they cannot be chained.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

public class ConfigInfo {

		private OnlinePayConfigInfo onlinePay;
		private TransferAccountConfigInfo transferAccount;
	    private TransferDomesticConfigInfo transferDomestic;
	    private SplitBillConfigInfo splitBill;

	    public SplitBillConfigInfo getSplitBill() {
			return splitBill;
		}

		public void setSplitBill(SplitBillConfigInfo splitBill) {
			this.splitBill = splitBill;
		}

		public OnlinePayConfigInfo getOnlinePay() {
	        return onlinePay;
	    }

	    public void setOnlinePay(OnlinePayConfigInfo onlinePay) {
	        this.onlinePay = onlinePay;
	    }

		public TransferAccountConfigInfo getTransferAccount() {
	        return transferAccount;
	    }

	    public void setTransferAccount(TransferAccountConfigInfo transferAccount) {
	        this.transferAccount = transferAccount;
	    }

	    public TransferDomesticConfigInfo getTransferDomestic() {
	        return transferDomestic;
	    }

	    public void setTransferDomestic(TransferDomesticConfigInfo transferDomestic) {
	        this.transferDomestic = transferDomestic;
	    }


}
