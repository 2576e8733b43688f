/*
 * Builds the encrypted request for splitting an order's bill. The caller supplies a request id, an
 * order id, a split rule and any number of split records. bothEncryptBuild adds an RSA-SHA "hmac"
 * to the superclass JSON and wraps it with merchantId through CipherWrapper. The merchant id can
 * be replaced after construction, and the value current at build time is the one used for both the
 * MD5 key lookup and the wrapper.
 */
package com.galriria.sdk.jointaccount.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.OrderSplitInfo;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

public class NewRetailSplitBillInfoBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    private String orderId;
    /**
     * Split records stay in insertion order; the list is never cleared, so a reused builder keeps
     * every record added so far.
     */
    private List<OrderSplitInfo> splitRecords = new LinkedList<OrderSplitInfo>();
    private String splitBillRule;//	拆单规则

    //Setter------------------------------------------------------------------------------------------
    public NewRetailSplitBillInfoBuilder setMerchantId(String merchantId) {
        // Overwrites the constructor's value, so it must be called before bothEncryptBuild or
        // orderGenerateHmac to affect the key lookup and the wrapper.
        this.merchantId = merchantId;
        return this;
    }

    public NewRetailSplitBillInfoBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public NewRetailSplitBillInfoBuilder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    /**
     * Appends one record per call with no check for null or duplicates.
     */
    public NewRetailSplitBillInfoBuilder addSplitRecord(OrderSplitInfo splitRecord) {
        splitRecords.add(splitRecord);
        return this;
    }

    public NewRetailSplitBillInfoBuilder setSplitBillRule(String splitBillRule) {
        this.splitBillRule = splitBillRule;
        return this;
    }

    /**
     * The merchant id given here is only a default; setMerchantId can change it later.
     */
    public NewRetailSplitBillInfoBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Any failure while computing the hmac, including the checked UTF-8 encoding
            // exception, surfaces as UnknownException with the original as cause.
            json.put("hmac", this.bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(this.merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Uses super so the RSA-SHA input is the unsigned superclass string rather than this
        // class's MD5 signature.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }


}
