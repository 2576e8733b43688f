/*
 * Describes a merchant's payment account and its payee: bank, SWIFT, account details, currency,
 * location, contract file and callback URL. It produces a payload for it through BuilderSupport.
 * Only the merchant id is taken by the constructor, and every other field is set through a setter
 * that returns this, so a full account can be described in one chained expression.
 * bothEncryptBuild takes the base assembled JSON and adds an "hmac" byte array hashed by
 * RSAUtils.encryptSHA from the base signing string. It then hands the JSON and the merchant id to
 * CipherWrapper.bothEncryptWrap. The merchant id is also the lookup key for the MD5 signing key in
 * orderGenerateHmac.
 */
package com.galriria.sdk.currencyexchange.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

public class PaymentAccountBuilder extends BuilderSupport {

    /**
     * This is the only field read by the signing and wrapping code in this class; the others are
     * only stored and returned by their accessors.
     */
    private String merchantId;
    private String accountType;
    private String bankName;
    private String bankAddress;
    private String swift;
    private String accountName;
    private String accountNo;
    private String payeeAddress;
    private String currency;
    private String payeeType;
    private String nation;
    private String area;
    private String payeeName;
    private String address;
    private String contractPath;
    private String fileName;
    private String callBackUrl;

    /**
     * The remaining sixteen fields start as null; none of the setters checks its argument, so null
     * or empty values pass through to the build unchanged.
     */
    public PaymentAccountBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    protected String orderGenerateHmac() {
        // The key comes from ConfigurationUtils for whatever merchantId holds when this runs, so a
        // later setMerchantId call changes the key used.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // The JSON from assembleBuild gets its "hmac" entry before wrapping, so the wrapped
            // object always includes the hash.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            // bothEncryptBuild declares no checked exceptions, so hashing or encoding failures are
            // rethrown as UnknownException with the original as cause.
            throw new UnknownException(e);
        }
        // The returned JSON is the value from CipherWrapper.bothEncryptWrap, not the object
        // assembled above.
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // super.orderGenerateHmac is used directly, so the input is the unsigned base string,
        // encoded as UTF-8 before hashing.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    public PaymentAccountBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public PaymentAccountBuilder setAccountType(String accountType) {
        this.accountType = accountType;
        return this;
    }

    public PaymentAccountBuilder setBankName(String bankName) {
        this.bankName = bankName;
        return this;
    }

    public PaymentAccountBuilder setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
        return this;
    }

    public PaymentAccountBuilder setSwift(String swift) {
        this.swift = swift;
        return this;
    }

    public PaymentAccountBuilder setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public PaymentAccountBuilder setAccountNo(String accountNo) {
        this.accountNo = accountNo;
        return this;
    }

    public PaymentAccountBuilder setPayeeAddress(String payeeAddress) {
        this.payeeAddress = payeeAddress;
        return this;
    }

    public PaymentAccountBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public PaymentAccountBuilder setPayeeType(String payeeType) {
        this.payeeType = payeeType;
        return this;
    }

    public PaymentAccountBuilder setNation(String nation) {
        this.nation = nation;
        return this;
    }

    public PaymentAccountBuilder setArea(String area) {
        this.area = area;
        return this;
    }

    public PaymentAccountBuilder setPayeeName(String payeeName) {
        this.payeeName = payeeName;
        return this;
    }

    public PaymentAccountBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    public PaymentAccountBuilder setContractPath(String contractPath) {
        this.contractPath = contractPath;
        return this;
    }

    public PaymentAccountBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public PaymentAccountBuilder setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
        return this;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public String getSwift() {
        return swift;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getPayeeAddress() {
        return payeeAddress;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPayeeType() {
        return payeeType;
    }

    public String getNation() {
        return nation;
    }

    public String getArea() {
        return area;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public String getAddress() {
        return address;
    }

    public String getContractPath() {
        return contractPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }
}
