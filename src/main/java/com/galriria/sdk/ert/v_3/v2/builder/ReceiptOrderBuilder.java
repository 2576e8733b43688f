/*
 * Collects a receipt order through chained setters and returns it as a signed, wrapped JSON
 * request. The constructor fixes the merchant id and starts an empty product list. Each setter
 * stores one value and returns the same builder, so calls can be chained. bothEncryptBuild takes
 * the JSON from the parent's assembleBuild, adds an "hmac" entry from bothOrderGenerateHmac, and
 * passes the result to CipherWrapper.bothEncryptWrap. The partner id is passed along only when it
 * is not blank. orderGenerateHmac overrides the parent to sign the parent's source string with a
 * configured key, taken from the partner id when there is one and from the merchant id otherwise.
 */
package com.galriria.sdk.ert.v_3.v2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.ProductDetail;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Final, so the signing and wrapping steps below cannot be overridden again. An instance holds the
 * state of one request and nothing resets it after a build, so values set for one order carry into
 * any later build on the same instance.
 */
public final class ReceiptOrderBuilder extends BuilderSupport {

    private String merchantId;
    private String orderAmount;
    private String orderCurrency;
    private String requestId;
    private String notifyUrl;
    private String callbackUrl;
    private String remark;
    private String clientIp;
    private String agreementNo;
    private String walletId;
    private String userId;
    private String userFeeAmount;
    private String channelFlag;
    private String isNeedSms;
    private String cvv;
    private String expiredYear;
    private String expiredMonth;
    private String partnerId;
    /**
     * Starts as an empty LinkedList in the constructor, so addProductDetail never meets a null
     * list. Entries keep the order in which they were added, and null or duplicate entries are
     * accepted as given.
     */
    private List<ProductDetail> productDetails;
    private String province;
    private String city;
    private String paymentMerchantId;
    private String bindCardId;
    private String distributorNo;
    private String reportSerialNo;
    private String appId;
    private String openId;

    public String getDistributorNo() {
        return distributorNo;
    }

    public ReceiptOrderBuilder setDistributorNo(String distributorNo) {
        this.distributorNo = distributorNo;
        return this;
    }

    public String getReportSerialNo() {
        return reportSerialNo;
    }

    public ReceiptOrderBuilder setReportSerialNo(String reportSerialNo) {
        this.reportSerialNo = reportSerialNo;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public ReceiptOrderBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getOpenId() {
        return openId;
    }

    public ReceiptOrderBuilder setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public String getBindCardId() {
        return bindCardId;
    }

    public ReceiptOrderBuilder setBindCardId(String bindCardId) {
        this.bindCardId = bindCardId;
        return this;
    }

    /**
     * The merchant id is set only here, because this class has no setter for it, so each builder
     * stays tied to the merchant it was created for.
     */
    public ReceiptOrderBuilder(String merchantId) {
        this.productDetails = new LinkedList<ProductDetail>();
        this.merchantId = merchantId;
    }

    public ReceiptOrderBuilder setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
        return this;
    }

    public ReceiptOrderBuilder setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
        return this;
    }

    public ReceiptOrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public ReceiptOrderBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public ReceiptOrderBuilder setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

    public ReceiptOrderBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public ReceiptOrderBuilder setClientIp(String clientIp) {
        this.clientIp = clientIp;
        return this;
    }

    public ReceiptOrderBuilder setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
        return this;
    }

    public ReceiptOrderBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ReceiptOrderBuilder setUserFeeAmount(String userFeeAmount) {
        this.userFeeAmount = userFeeAmount;
        return this;
    }

    public ReceiptOrderBuilder setChannelFlag(String channelFlag) {
        this.channelFlag = channelFlag;
        return this;
    }

    /**
     * Appends rather than replaces, so adding the same detail twice lists it twice.
     */
    public ReceiptOrderBuilder addProductDetail(ProductDetail productDetail) {
        this.productDetails.add(productDetail);
        return this;
    }

    /**
     * Stores into the field isNeedSms; the setter name drops the "is" prefix.
     */
    public ReceiptOrderBuilder setNeedSms(String needSms) {
        this.isNeedSms = needSms;
        return this;
    }

    public ReceiptOrderBuilder setCvv(String cvv) {
        this.cvv = cvv;
        return this;
    }

    public ReceiptOrderBuilder setExpiredYear(String expiredYear) {
        this.expiredYear = expiredYear;
        return this;
    }

    public ReceiptOrderBuilder setExpiredMonth(String expiredMonth) {
        this.expiredMonth = expiredMonth;
        return this;
    }

    public ReceiptOrderBuilder setWalletId(String walletId) {
        this.walletId = walletId;
        return this;
    }

    public ReceiptOrderBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }


    public String getProvince() {
        return province;
    }

    public ReceiptOrderBuilder setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getCity() {
        return city;
    }

    public ReceiptOrderBuilder setCity(String city) {
        this.city = city;
        return this;
    }

    public String getPaymentMerchantId() {
        return paymentMerchantId;
    }

    public ReceiptOrderBuilder setPaymentMerchantId(String paymentMerchantId) {
        this.paymentMerchantId = paymentMerchantId;
        return this;
    }

    /**
     * Key choice: a partnerId that is null, empty or only whitespace counts as blank and falls
     * back to merchantId. With merchantId "M1" and partnerId "  ", the key is the one configured
     * for "M1". With partnerId "P9", the key is the one for "P9".
     */
    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(
                super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(StringUtils.isBlank(this.partnerId) ? this.merchantId : this.partnerId));
    }

    /**
     * Any exception while computing the hmac, including the checked one from the UTF-8 encoding,
     * is rethrown as UnknownException, so callers face no checked exceptions. The value stored
     * under "hmac" comes from bothOrderGenerateHmac, not from the orderGenerateHmac override.
     */
    public JSONObject bothEncryptBuild() {
        final JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        // Only a partnerId with visible characters selects the three-argument wrap. A blank one
        // takes the merchant-only overload.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }


    /**
     * Reads the parent's source string directly, bypassing the override above, and passes its
     * UTF-8 bytes to RSAUtils.encryptSHA. The declared Exception covers the checked encoding
     * exception that getBytes can throw.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
