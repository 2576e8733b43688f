/*
 * Mutable holder for one payee row in a domestic batch transfer, pairing a per-row request number
 * and amount with the payee's bank details, all behind plain getters and setters.
 */
package com.galriria.sdk.entity;

/**
 * 境内批量转账收款方
 */
public class TransferDomesticBatchPayee {
    //明细请求号
    private String detailRequestId;
    //收款方名称
    private String name;
    //收款方银行卡号
    private String bankCardNum;
    //开户银行
    private String bankName;
    //明细金额（分）
    private Long detailAmount;
    //开户支行
    private String branchBankName;
    //明细备注
    private String detailRemark;

    public String getDetailRequestId() {
        return detailRequestId;
    }

    /**
     * Each row carries its own detail request id; this class does not check uniqueness across the
     * batch.
     */
    public void setDetailRequestId(String detailRequestId) {
        this.detailRequestId = detailRequestId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankCardNum() {
        return bankCardNum;
    }

    public void setBankCardNum(String bankCardNum) {
        this.bankCardNum = bankCardNum;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public Long getDetailAmount() {
        return detailAmount;
    }

    /**
     * detailAmount is in fen as a boxed Long, e.g. 1,000.00 yuan is 100000L; null means unset, and
     * nothing here sums the rows.
     */
    public void setDetailAmount(Long detailAmount) {
        this.detailAmount = detailAmount;
    }

    public String getBranchBankName() {
        return branchBankName;
    }

    public void setBranchBankName(String branchBankName) {
        this.branchBankName = branchBankName;
    }

    public String getDetailRemark() {
        return detailRemark;
    }

    public void setDetailRemark(String detailRemark) {
        this.detailRemark = detailRemark;
    }
}
