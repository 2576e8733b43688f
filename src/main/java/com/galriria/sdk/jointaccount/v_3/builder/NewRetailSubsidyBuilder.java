/*
 * Builds the encrypted request for a subsidy on a receipt order. The caller sets a request id,
 * order id and notify URL, then appends subsidy details. bothEncryptBuild adds an RSA-SHA "hmac"
 * to the superclass JSON and wraps the result with merchantId. merchantId comes from the
 * constructor or from setMerchantId, whichever ran last.
 */
package com.galriria.sdk.jointaccount.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.SubsidyDetail;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

public class NewRetailSubsidyBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    private String receiptOrderId;
    private String notifyUrl;
    /**
     * Holds subsidy details in the order they were added; empty until addSplitRecord is called.
     */
    private List<SubsidyDetail> subsidyDetails = new LinkedList<SubsidyDetail>();

    //Setter------------------------------------------------------------------------------------------
    public NewRetailSubsidyBuilder setMerchantId(String merchantId) {
        // Replaces the constructor's merchant id, changing both the HMAC key lookup and the
        // merchant passed to the wrapper.
        this.merchantId = merchantId;
        return this;
    }

    public NewRetailSubsidyBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public NewRetailSubsidyBuilder setOrderId(String orderId) {
        // The setter's name says order id, but the value is stored in receiptOrderId.
        this.receiptOrderId = orderId;
        return this;
    }

    public NewRetailSubsidyBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public NewRetailSubsidyBuilder addSplitRecord(SubsidyDetail subsidyDetail) {
        // Despite its name, this adds a SubsidyDetail to subsidyDetails, one entry per call,
        // duplicates included.
        subsidyDetails.add(subsidyDetail);
        return this;
    }

    public NewRetailSubsidyBuilder(String merchantId) {
        this.merchantId = merchantId;
    }


    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // The byte array from RSA-SHA is stored as-is under "hmac" before wrapping; an
            // encoding or crypto failure becomes UnknownException.
            json.put("hmac", this.bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(this.merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }


}
