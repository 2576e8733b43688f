/*
 * Builds the encrypted request for a subsidy refund. The caller sets the request id, receipt order
 * id, notify URL and client IP, and appends refund details. bothEncryptBuild adds an RSA-SHA
 * "hmac" to the superclass JSON and passes it with merchantId to CipherWrapper.bothEncryptWrap.
 * The orderGenerateHmac override offers an MD5 signature instead, keyed by merchant.
 */
package com.galriria.sdk.jointaccount.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.SubsidyRefundDetail;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

public class NewRetailSubsidyRefundBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    private String receiptOrderId;
    private String notifyUrl;//	通知地址
    private String clientIp;//	客户端ip
    /**
     * Starts empty and keeps details in call order; entries are never removed by this class.
     */
    private List<SubsidyRefundDetail> refundDetails = new LinkedList<SubsidyRefundDetail>();//退款明细

    //Setter------------------------------------------------------------------------------------------
    public NewRetailSubsidyRefundBuilder setMerchantId(String merchantId) {
        // Overrides the merchant id from the constructor; the value present when bothEncryptBuild
        // runs is used for the key lookup and the wrapper.
        this.merchantId = merchantId;
        return this;
    }

    public NewRetailSubsidyRefundBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public NewRetailSubsidyRefundBuilder setReceiptOrderId(String receiptOrderId) {
        this.receiptOrderId = receiptOrderId;
        return this;
    }

    public NewRetailSubsidyRefundBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public NewRetailSubsidyRefundBuilder setClientIp(String clientIp) {
        this.clientIp = clientIp;
        return this;
    }

    public NewRetailSubsidyRefundBuilder addRefundDetails(SubsidyRefundDetail refundDetail) {
        // Adds a single detail per call despite the plural name; nulls and repeats are kept.
        refundDetails.add(refundDetail);
        return this;
    }

    public NewRetailSubsidyRefundBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    protected String orderGenerateHmac() {
        // MD5-signs the superclass string with the key configured for the current merchantId.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", this.bothOrderGenerateHmac());
        } catch (Exception e) {
            // Rethrows as UnknownException so callers of bothEncryptBuild need not handle the
            // checked exceptions of the hmac step.
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(this.merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls super so RSA-SHA receives the raw string; using this here would hash the MD5
        // signature instead.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }


}
