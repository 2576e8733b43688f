/*
 * Mutable holder for a prepaid card's number, password and payment amount, with plain getters and
 * setters.
 */
package com.galriria.sdk.entity;

/**
 * 预付卡（非银行卡）信息
 */
public class NonBankCard {
    //卡号
    private String cardNo;
    //卡密码
    private String cardPassword;
    //支付金额（分）
    private Long amount;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardPassword() {
        return cardPassword;
    }

    public void setCardPassword(String cardPassword) {
        this.cardPassword = cardPassword;
    }

    public Long getAmount() {
        return amount;
    }

    /**
     * amount is in fen as a boxed Long: 50 yuan is 5000L, and null means not set.
     */
    public void setAmount(Long amount) {
        this.amount = amount;
    }
}
