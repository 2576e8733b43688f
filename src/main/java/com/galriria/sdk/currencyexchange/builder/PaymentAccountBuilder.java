/*
 * Collects bank and payee details for registering a payment account, plus a contract file
 * reference and callback address, and builds the request for CipherWrapper.bothEncryptWrap. The
 * constructor sets only merchantId; all other fields start null and are set through setters that
 * return this. bothEncryptBuild assembles the inherited JSON, adds an hmac digest of the inherited
 * signing string and wraps the result under merchantId.
 */
package com.galriria.sdk.currencyexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public class PaymentAccountBuilder extends BuilderSupport {

    /**
     * 商户号
     */
    private String merchantId;

    /**
     * 1：对公；2：对私
     */
    private String accountType;

    /**
     * 银行名称
     */
    private String bankName;

    /**
     * 银行地址
     */
    private String bankAddress;

    /**
     * 银行swift编码
     */
    private String swift;

    /**
     * 银行开户姓名
     */
    private String accountName;

    /**
     * 银行账号
     */
    private String accountNo;

    /**
     * 收款地址
     */
    private String payeeAddress;

    /**
     * 收款币种（大写）
     */
    private String currency;

    /**
     * 收款人类型 1：个人 2：企业
     */
    private String payeeType;

    /**
     * 收款国家代码
     */
    private String nation;

    /**
     * 收款地区
     */
    private String area;

    /**
     * 收款人姓名
     */
    private String payeeName;

    /**
     * 收款地址
     */
    private String address;

    /**
     * 合同文件路径
     */
    private String contractPath;

    /**
     * 合同文件名
     */
    private String fileName;

    /**
     * 回调地址
     */
    private String callBackUrl;

    /**
     * merchantId is the only value needed up front, since the build passes it to bothEncryptWrap
     * and the MD5 override uses it to look up the hmac key.
     */
    public PaymentAccountBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    protected String orderGenerateHmac() {
        // Signs the base string with MD5 under the hmac key configured for merchantId;
        // bothEncryptBuild uses the unkeyed digest instead.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        // This method does not itself check that any account field was set before assembling.
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            // Encoding or digest failures are rethrown unchecked as UnknownException, so callers
            // see no checked exception.
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Digest of the base string as UTF-8 bytes, placed in the JSON as a byte array.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    /**
     * Changing merchantId after construction also changes which hmac key and wrap target the next
     * build uses.
     */
    public PaymentAccountBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }


    /**
     * Per the field note, 1 is corporate and 2 is personal; the value is stored without a check.
     */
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

    /**
     * payeeAddress and address are separate fields with the same note, each with its own setter;
     * setting one does not fill the other.
     */
    public PaymentAccountBuilder setPayeeAddress(String payeeAddress) {
        this.payeeAddress = payeeAddress;
        return this;
    }

    /**
     * Stored as given; the field note asks for upper case, but no conversion happens here.
     */
    public PaymentAccountBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    /**
     * Per the field note, 1 is an individual and 2 an enterprise; no check is made.
     */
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

    /**
     * Only the path string is stored; this builder does not open or read the file.
     */
    public PaymentAccountBuilder setContractPath(String contractPath) {
        this.contractPath = contractPath;
        return this;
    }

    /**
     * The file name is stored separately from contractPath, and nothing here ties the two
     * together.
     */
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
