/*
 * Mutable holder for a payee's receiving-bank details, plus a second set of intermediary-bank
 * fields under the proxy prefix. All fifteen fields are Strings, stored and returned as given
 * through plain getters and setters with no validation, format checks or cross-field rules, so any
 * field not set stays null.
 */
package com.galriria.sdk.entity;

public class Payee{
    //收款方名称 M
    private String recName;
    //收款方EBANKING银行账号 M
    private String accountNumber;
    //收款方地址 O
    private String recAddress;
    //国家编号 非必填
    private String countryCode;
    //国际银行账号(IBAN) M/O
    private String ibanCode;
    //银行名称 M
    private String bankName;
    //SWIFT码 M
    private String swiftCode;
    //路由号码 M
    private String routingCode;
    //BSB号码 M
    private String bsbCode;
    //银行地址 O
    private String bankAddress;
    //附言 O
    private String postScript;
    //转汇银行账号 O
    private String proxyBankAccountNumber;
    //转汇行名称 O
    private String proxyBankName;
    //转汇行SWIFT码 O
    private String proxySwiftCode;
    //转汇银行地址 O
    private String proxyBankAddress;

    public String getRecName() {
        return recName;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getRecAddress() {
        return recAddress;
    }

    public void setRecAddress(String recAddress) {
        this.recAddress = recAddress;
    }

    /**
     * countryCode is an independent string; no setter derives it from, or checks it against, the
     * IBAN or the address.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * IBAN, SWIFT, routing and BSB codes are kept as raw strings; nothing here checks their
     * length, characters or which of them a given country needs.
     */
    public String getIbanCode() {
        return ibanCode;
    }

    public void setIbanCode(String ibanCode) {
        this.ibanCode = ibanCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getSwiftCode() {
        return swiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        this.swiftCode = swiftCode;
    }

    public String getRoutingCode() {
        return routingCode;
    }

    public void setRoutingCode(String routingCode) {
        this.routingCode = routingCode;
    }

    public String getBsbCode() {
        return bsbCode;
    }

    public void setBsbCode(String bsbCode) {
        this.bsbCode = bsbCode;
    }

    public String getPostScript() {
        return postScript;
    }

    public void setPostScript(String postScript) {
        this.postScript = postScript;
    }

    /**
     * The proxy fields describe a second bank and are each set independently, so a partly filled
     * intermediary is accepted by this class.
     */
    public String getProxyBankAccountNumber() {
        return proxyBankAccountNumber;
    }

    public void setProxyBankAccountNumber(String proxyBankAccountNumber) {
        this.proxyBankAccountNumber = proxyBankAccountNumber;
    }

    public String getProxyBankName() {
        return proxyBankName;
    }

    public void setProxyBankName(String proxyBankName) {
        this.proxyBankName = proxyBankName;
    }

    public String getProxySwiftCode() {
        return proxySwiftCode;
    }

    public void setProxySwiftCode(String proxySwiftCode) {
        this.proxySwiftCode = proxySwiftCode;
    }

    /**
     * The bankAddress and proxyBankAddress accessors sit here, after the proxy accessors, rather
     * than next to their fields.
     */
    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getProxyBankAddress() {
        return proxyBankAddress;
    }

    public void setProxyBankAddress(String proxyBankAddress) {
        this.proxyBankAddress = proxyBankAddress;
    }
}
