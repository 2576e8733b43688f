/*
 * Collects the fields of a new-retail order through chained setters that store a value and return
 * the same builder, while two lists gather product details and split records in the order they are
 * added. The merchant id fixed at construction selects the HMAC key for the MD5 signature and is
 * also handed to the cipher wrapper. bothEncryptBuild takes the JSON object assembled by the base
 * class, adds an "hmac" entry holding a SHA digest of the base sign content, and passes the object
 * to CipherWrapper for encryption under that merchant. The setters must be called before
 * bothEncryptBuild, because building reads the builder's state at the moment it is called.
 */
package com.galriria.sdk.jointaccount.v_3.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.entity.OrderSplitInfo;
import com.galriria.sdk.entity.ProductDetail;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

/**
 * Builder class for Order assemble. There is much element needs to send to upay
 * backend. Use this class to BUILD the assemble which will send to upay.
 * 
 */
public final class NewRetailOrderBuilder extends BuilderSupport {

    /**
     * Set only by the constructor; it keys both the HMAC key lookup in orderGenerateHmac and the
     * encryption in bothEncryptBuild.
     */
    private String merchantId;

    private String amount;

    private String currency;

    private String requestId;

    private String notifyUrl;

    private String splitNotifyUrl;

    private String callbackUrl;

    private String guaranteeFlag;

    private String guaranteeTimeOut;

    private String remark;

    private String clientIp;

    private String splitMark;

    private String splitRule;

    private String delaySplit;

    private String userId;
    private String userName;
    private String idCardNo;

    private String paymentModeCode;

    private String agreementNo;
    
    private String guaranteeNotifyUrl;

    /**
     * LinkedList keeps insertion order and accepts duplicates, so adding the same detail twice
     * appends it twice.
     */
    private List<ProductDetail> productDetails;

    private List<OrderSplitInfo> splitRecords;

    /**
     * Both lists are created here so the add methods never meet a null list; merchantId is stored
     * as given, without a null check.
     */
    public NewRetailOrderBuilder(final String merchantId) {
        this.productDetails = new LinkedList<ProductDetail>();
        this.splitRecords = new LinkedList<OrderSplitInfo>();
        this.merchantId = merchantId;
    }

    public NewRetailOrderBuilder setAmount(final String amount) {
        this.amount = amount;
        return this;
    }

    public NewRetailOrderBuilder setCurrency(final String currency) {
        this.currency = currency;
        return this;
    }

    public NewRetailOrderBuilder setRequestId(final String requestId) {
        this.requestId = requestId;
        return this;
    }

    public NewRetailOrderBuilder setNotifyUrl(final String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public NewRetailOrderBuilder setCallbackUrl(final String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

    public NewRetailOrderBuilder setGuaranteeFlag(final String guaranteeFlag) {
        this.guaranteeFlag = guaranteeFlag;
        return this;
    }

    public NewRetailOrderBuilder setGuaranteeTimeOut(final String guaranteeTimeOut) {
        this.guaranteeTimeOut = guaranteeTimeOut;
        return this;
    }

    public NewRetailOrderBuilder setRemark(final String remark) {
        this.remark = remark;
        return this;
    }

    public NewRetailOrderBuilder setClientIp(final String clientIp) {
        this.clientIp = clientIp;
        return this;
    }

    public NewRetailOrderBuilder setSplitNotifyUrl(final String splitNotifyUrl) {
        this.splitNotifyUrl = splitNotifyUrl;
        return this;
    }

    public NewRetailOrderBuilder setSplitMark(final String splitMark) {
        this.splitMark = splitMark;
        return this;
    }

    public NewRetailOrderBuilder setSplitRule(final String splitRule) {
        this.splitRule = splitRule;
        return this;
    }

    public NewRetailOrderBuilder setDelaySplit(final String delaySplit) {
        this.delaySplit = delaySplit;
        return this;
    }

    /**
     * Appends without checking for null or duplicates; every call grows the list by one entry.
     */
    public NewRetailOrderBuilder addProductDetail(final ProductDetail productDetail) {
        this.productDetails.add(productDetail);
        return this;
    }

    /**
     * Same rule as addProductDetail: records are kept in call order, and repeats are kept.
     */
    public NewRetailOrderBuilder addSplitRecord(final OrderSplitInfo splitRecord) {
        this.splitRecords.add(splitRecord);
        return this;
    }

    public NewRetailOrderBuilder setUserId(final String userId) {
        this.userId = userId;
        return this;
    }
    
    public NewRetailOrderBuilder setUserName(final String userName) {
        this.userName = userName;
        return this;
    }
    
    public NewRetailOrderBuilder setIdCardNo(final String idCardNo) {
        this.idCardNo = idCardNo;
        return this;
    }

    public NewRetailOrderBuilder setPaymentModeCode(final String paymentModeCode) {
        this.paymentModeCode = paymentModeCode;
        return this;
    }

    public NewRetailOrderBuilder setAgreementNo(final String agreementNo) {
        this.agreementNo = agreementNo;
        return this;
    }
    
    public NewRetailOrderBuilder setGuaranteeNotifyUrl(final String guaranteeNotifyUrl) {
        this.guaranteeNotifyUrl = guaranteeNotifyUrl;
        return this;
    }

    /**
     * Replaces the base sign content with its MD5 signature, keyed by the HMAC key configured for
     * this merchant, so callers of this method get the signature rather than the raw content.
     */
    @Override
    protected String orderGenerateHmac() {
        String signContent = super.orderGenerateHmac();
        String key = ConfigurationUtils.getHmacKey(merchantId);
        String sign = SignUtils.signMd5(signContent, key);
        return sign;
    }

    public JSONObject bothEncryptBuild() {
        JSONObject jsonObject = super.assembleBuild();
        try {
            // The checked exception declared by bothOrderGenerateHmac is rethrown as the unchecked
            // UnknownException, so callers of bothEncryptBuild need no throws clause.
            jsonObject.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        // The hmac entry is added before this call, so it is part of the object the wrapper
        // encrypts.
        return CipherWrapper.bothEncryptWrap(merchantId, jsonObject);
    }

    // SHA digest of the base sign content, used as hmac for the encrypted request
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls super.orderGenerateHmac rather than this class's MD5 override, so the digest
        // covers the unsigned base content; the fixed UTF-8 encoding keeps the bytes the same
        // whatever the platform's default charset.
        byte[] hmacBytes = RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
        return hmacBytes;
    }
}
