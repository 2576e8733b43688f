/*
 * Collects the fields of a peer-to-peer transfer through chainable setters and produces an
 * encrypted request from them: payer and target wallets, amount and currency as strings, notify
 * and callback URLs, wake-up mode, timeout and remark. encryptBuild takes the superclass's
 * assembled JSON, adds an MD5 signature keyed by the merchant's configured HMAC key, and wraps the
 * result with CipherWrapper.encryptWrap. bothEncryptBuild adds SHA bytes instead and wraps with
 * bothEncryptWrap. The merchant ID from the constructor or setMerchantId selects both the key and
 * the wrapper's merchant.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * 发起点对点转账
 */
public final class TransferCreateBuilder extends BuilderSupport {
    //接收机构号
    private String merchantId;
    //消息唯一标识
    private String requestId;
    //钱包ID
    private String walletId;
    //目标钱包id
    private String targetWalletId;
    //交易金额
    private String amount;
    //币种
    private String currency;
    /**
     * 点对点交易结果通知地址
     */
    private String notifyUrl;
    //应用回调地址
    private String callbackUrl;
    //唤醒模式
    private String wakeUpModel;
    //超时时间
    private String timeout;
    //摘要附注
    private String remark;

    public TransferCreateBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public TransferCreateBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public TransferCreateBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public TransferCreateBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public TransferCreateBuilder setWalletId(String walletId) {
        this.walletId = walletId;
        return this;
    }

    /**
     * amount is kept as a String with no parsing, range check or scaling here, so a value such as
     * "10.00" is stored exactly as given.
     */
    public TransferCreateBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public TransferCreateBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public TransferCreateBuilder setTargetWalletId(String targetWalletId) {
        this.targetWalletId = targetWalletId;
        return this;
    }

    public TransferCreateBuilder setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

    public TransferCreateBuilder setWakeUpModel(String wakeUpModel) {
        this.wakeUpModel = wakeUpModel;
        return this;
    }

    public TransferCreateBuilder setTimeout(String timeout) {
        this.timeout = timeout;
        return this;
    }

    public TransferCreateBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }


    /**
     * The order is assemble, sign, store, wrap. The signature comes from super.orderGenerateHmac's
     * parameter string rather than from requestJSON, and the wrap runs last so the object passed
     * to CipherWrapper already holds the "hmac" entry.
     */
    public JSONObject encryptBuild() {
        JSONObject requestJSON = super.assembleBuild();
        String hmac = orderGenerateHmac();
        requestJSON.put("hmac", hmac);
        return CipherWrapper.encryptWrap(merchantId, requestJSON);
    }

    /**
     * This method has the same signature as the superclass method, so it overrides it. Any call to
     * orderGenerateHmac on this object therefore returns the MD5 signature, and the raw parameter
     * string is reachable only through super.orderGenerateHmac.
     */
    protected String orderGenerateHmac() {
        String paramsStr = super.orderGenerateHmac();
        String hmac = SignUtils.signMd5(paramsStr, ConfigurationUtils.getHmacKey(merchantId));
        return hmac;
    }

    public JSONObject bothEncryptBuild() {
        JSONObject requestJSON = super.assembleBuild();
        try {
            byte[] hmac = bothOrderGenerateHmac();
            requestJSON.put("hmac", hmac);
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, requestJSON);
    }

    /**
     * getBytes("UTF-8") declares a checked UnsupportedEncodingException even though every JVM
     * supports UTF-8. Each ASCII character gives one byte, so a 9-character ASCII string hashes 9
     * bytes, and each CJK character adds 3.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        String paramsStr = super.orderGenerateHmac();
        String hmac = paramsStr;
        return RSAUtils.encryptSHA(hmac.getBytes("UTF-8"));
    }

}
