/*
 * A mutable bean holding a pay auth type and a wallet id as plain strings, both null until set and
 * never checked.
 */
package com.galriria.sdk.entity;

public class WeboxParams {

    private String payAuthType;
    private String walletId;

    public String getPayAuthType() {
        return payAuthType;
    }

    public void setPayAuthType(String payAuthType) {
        this.payAuthType = payAuthType;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }
}
