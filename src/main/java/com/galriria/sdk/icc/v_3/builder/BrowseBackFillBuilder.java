/*
 * Carries payer and receiver contact details, a product name and express company and number for a
 * request id, and turns them into a wrapped request through bothEncryptBuild. That method takes
 * the superclass's assembled JSON and adds an SHA-derived "hmac" byte array. It then picks a
 * bothEncryptWrap overload by whether partnerId is blank. This class also overrides
 * orderGenerateHmac with an MD5 signature keyed by partner or merchant id, but bothEncryptBuild
 * does not go through that override.
 */
package com.galriria.sdk.icc.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class BrowseBackFillBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    private String payName;
    private String payPhone;
    private String payAddress;
    private String payEmail;
    private String productName;
    private String receiveName;
    private String receivePhone;
    private String receiveAddress;
    private String receiveEmail;
    private String expressCompany;
    private String expressNumber;
    private String partnerId;

    /**
     * merchantId can only be set here, because the class has no setter for it. It is passed to
     * every wrap call.
     */
    public BrowseBackFillBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public BrowseBackFillBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public BrowseBackFillBuilder setPayName(String payName) {
        this.payName = payName;
        return this;
    }

    public BrowseBackFillBuilder setPayPhone(String payPhone) {
        this.payPhone = payPhone;
        return this;
    }

    public BrowseBackFillBuilder setPayAddress(String payAddress) {
        this.payAddress = payAddress;
        return this;
    }

    public BrowseBackFillBuilder setPayEmail(String payEmail) {
        this.payEmail = payEmail;
        return this;
    }

    public BrowseBackFillBuilder setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public BrowseBackFillBuilder setReceiveName(String receiveName) {
        this.receiveName = receiveName;
        return this;
    }

    public BrowseBackFillBuilder setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
        return this;
    }

    public BrowseBackFillBuilder setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
        return this;
    }

    public BrowseBackFillBuilder setReceiveEmail(String receiveEmail) {
        this.receiveEmail = receiveEmail;
        return this;
    }

    public BrowseBackFillBuilder setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
        return this;
    }

    public BrowseBackFillBuilder setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
        return this;
    }

    /**
     * Returns this like the other setters. A null, empty or whitespace-only value counts as absent
     * in both the key choice and the wrap choice.
     */
    public BrowseBackFillBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        // The key lookup id is partnerId unless it is blank; for example, partnerId null with
        // merchantId "M1" uses "M1".
        String hmacKey = ConfigurationUtils.getHmacKey(StringUtils.isBlank(partnerId) ? merchantId : partnerId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    /**
     * Assembles first and then inserts "hmac", so the signature ends up inside the object that
     * gets wrapped. Any checked failure in hashing surfaces as UnknownException.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        // A non-blank partner id routes to the three-argument overload; otherwise only merchantId
        // is passed.
        if (StringUtils.isNotBlank(this.partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            return CipherWrapper.bothEncryptWrap(merchantId, json);
        }
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // This deliberately calls the superclass method, so the MD5 override above plays no part
        // in this byte signature.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
