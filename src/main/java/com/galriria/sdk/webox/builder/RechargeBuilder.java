/*
 * Builds an encrypted recharge request for a wallet from amount, currency, notify and callback
 * URLs, wake-up mode, timeout and remark, all set through chained setters. Each build method takes
 * the superclass assembleBuild JSON, adds an "hmac" entry, and wraps it through CipherWrapper
 * under merchantId. encryptBuild signs with MD5 using the merchant's configured HMAC key.
 * bothEncryptBuild stores SHA bytes from RSAUtils and calls bothEncryptWrap. The merchant id given
 * to the constructor can be replaced before building, and the key is chosen from the id held at
 * build time.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public final class RechargeBuilder extends BuilderSupport {
    private String merchantId;
    private String requestId;
    private String walletId;
    /**
     * Amount and currency are plain strings, and this class does no numeric or code validation.
     */
    private String amount;
    private String currency;
    private String notifyUrl;
    private String callbackUrl;
    private String wakeUpModel;
    private String timeout;
    /**
     * Free-text remark, stored as given with no length check in this class.
     */
    private String remark;

    public RechargeBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public RechargeBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public RechargeBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public RechargeBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public RechargeBuilder setWalletId(String walletId) {
        this.walletId = walletId;
        return this;
    }

    public RechargeBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public RechargeBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public RechargeBuilder setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

    public RechargeBuilder setWakeUpModel(String wakeUpModel) {
        this.wakeUpModel = wakeUpModel;
        return this;
    }

    public RechargeBuilder setTimeout(String timeout) {
        this.timeout = timeout;
        return this;
    }

    public RechargeBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // Adds the signature before encryption, so encryptWrap receives JSON that already includes
        // the hmac.
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * Signs the superclass string with MD5 under the HMAC key ConfigurationUtils returns for
     * merchantId. For example, after setMerchantId the new merchant's key applies.
     */
    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Any exception from the SHA step, checked or not, becomes UnknownException, so this
            // method declares none.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * Uses super.orderGenerateHmac, so the input is the superclass string and not the MD5
     * signature. It is encoded as UTF-8 before hashing.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
