/*
 * Builds the encrypted, signed request for a voucher, identified by batch id, detail id and
 * voucherType. Values sit in fields until encryptBuild or bothEncryptBuild reads them, so all
 * setters must be called first. encryptBuild adds a string signature keyed by the merchant's hmac
 * key. bothEncryptBuild adds an RSAUtils.encryptSHA digest of the unsigned string. In both
 * methods, a non-blank partnerId selects the partner-aware CipherWrapper.bothEncryptWrap.
 */
package com.galriria.sdk.sjtTransfer.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public final class OrderVoucherBuilder extends BuilderSupport {

    private String merchantId;

    /**
     * 发放批次号
     */
    private String batchRequestId;

    /**
     * 发放明细号
     */
    private String detailRequestId;

    /**
     * 回单类型
     */
    private String voucherType;

    /**
     * 第三方合作商ID
     */
    private String partnerId;

    public OrderVoucherBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public OrderVoucherBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public OrderVoucherBuilder setBatchRequestId(String batchRequestId) {
        this.batchRequestId = batchRequestId;
        return this;
    }

    public String getBatchRequestId() {
        return batchRequestId;
    }

    public String getDetailRequestId() {
        return detailRequestId;
    }

    public OrderVoucherBuilder setDetailRequestId(String detailRequestId) {
        this.detailRequestId = detailRequestId;
        return this;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public OrderVoucherBuilder setVoucherType(String voucherType) {
        this.voucherType = voucherType;
        return this;
    }

    public String getPartnerId() {
        return partnerId;
    }

    /**
     * Returns void, so a chain such as setVoucherType(...).setPartnerId(...) compiles, but nothing
     * can be chained after it.
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public JSONObject encryptBuild() {
        // Each call reassembles the JSON and recomputes the signature, so the builder can be built
        // again after its fields change.
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            return CipherWrapper.encryptWrap(merchantId, json);
        }
    }

    @Override
    protected String orderGenerateHmac() {
        // The key is looked up by the current merchantId, so calling setMerchantId after
        // construction changes the key used.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            // Without a partner, the merchant-only bothEncryptWrap form is used here, not
            // encryptWrap as in encryptBuild.
            return CipherWrapper.bothEncryptWrap(merchantId, json);
        }
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
