/*
 * Collects the fields of a transfer order request and turns them into an encrypted JSON body
 * carrying an hmac entry. Values sit in mutable fields filled by the constructor and setters. The
 * JSON and signature are computed only when encryptBuild or bothEncryptBuild is called, so every
 * setter must run first. encryptBuild signs the parent's signing string with the merchant's
 * configured hmac key. bothEncryptBuild hashes that string through RSAUtils.encryptSHA and always
 * uses CipherWrapper.bothEncryptWrap. In both methods, a non-blank partnerId switches to the
 * partner-aware wrapper call.
 */
package com.galriria.sdk.sjtTransfer.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.SJTTransferInfo;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 创建订单请求信息构建器
 */
public final class OrderBuilder extends BuilderSupport {

    /**
     * Selects the hmac key and the cipher wrapping at build time. It is passed to
     * ConfigurationUtils.getHmacKey and CipherWrapper then, so changing it after construction
     * changes both.
     */
    private String merchantId;

    /**
     * 结算商户号
     */
    private String taxMerchantId;

    /**
     * 转账商户号
     */
    private String transferMerchantId;

    /**
     * 发放批次号
     */
    private String batchRequestId;

    /**
     * 通知地址
     */
    private String notifyUrl;

    /**
     * 描述
     */
    private String remark;

    /**
     * 第三方合作商ID
     */
    private String partnerId;

    /**
     * 超时
     */
    private String timeout;

    /**
     * 是否需要验证码
     */
    private String needKaptcha;

    /**
     * 资金来源
     */
    private String profit;

    /**
     * 转账信息
     */
    private List<SJTTransferInfo> transferInfos = new LinkedList<SJTTransferInfo>();

    public OrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public OrderBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public String getTaxMerchantId() {
        return taxMerchantId;
    }

    public OrderBuilder setTaxMerchantId(String taxMerchantId) {
        this.taxMerchantId = taxMerchantId;
        return this;
    }

    public String getTransferMerchantId() {
        return transferMerchantId;
    }

    public OrderBuilder setTransferMerchantId(String transferMerchantId) {
        this.transferMerchantId = transferMerchantId;
        return this;
    }

    public OrderBuilder setBatchRequestId(String batchRequestId) {
        this.batchRequestId = batchRequestId;
        return this;
    }

    public String getBatchRequestId() {
        return batchRequestId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    /**
     * Unlike the other setters it returns void, so it cannot sit in the middle of a setter chain.
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public OrderBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public String getTimeout() {
        return timeout;
    }

    public OrderBuilder setTimeout(String timeout) {
        this.timeout = timeout;
        return this;
    }

    public String getNeedKaptcha() {
        return needKaptcha;
    }

    public OrderBuilder setNeedKaptcha(String needKaptcha) {
        this.needKaptcha = needKaptcha;
        return this;
    }

    public String getProfit() {
        return profit;
    }

    public OrderBuilder setProfit(String profit) {
        this.profit = profit;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public OrderBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    /**
     * Appends one entry per call. Entries keep their call order, and neither duplicates nor nulls
     * are filtered out.
     */
    public OrderBuilder addTransferInfos(SJTTransferInfo transferInfos) {
        this.transferInfos.add(transferInfos);
        return this;
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // Puts the signature string under hmac, replacing any hmac value the assembled JSON might
        // already hold.
        json.put("hmac", orderGenerateHmac());
        // A null, empty or whitespace-only partnerId such as "  " falls through to the
        // merchant-only encryptWrap. Any other value selects the partner-aware wrapper.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            return CipherWrapper.encryptWrap(merchantId, json);
        }
    }

    @Override
    protected String orderGenerateHmac() {
        // Takes the parent's signing string and passes it, together with this merchant's
        // configured hmac key, to SignUtils.signMd5. encryptBuild stores the result under hmac.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        // encryptSHA declares a checked exception, so it is rethrown unchecked as UnknownException
        // and this method needs no throws clause.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            return CipherWrapper.bothEncryptWrap(merchantId, json);
        }
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls super rather than the override, so it hashes the unsigned string. UTF-8 is fixed
        // so the digest does not depend on the platform's default charset.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
