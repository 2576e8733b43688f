/*
 * Builds a wrapped recharge request for a merchant wallet, with amount, currency, notify URL,
 * remark and a partner id. Both build methods start from assembleBuild and add an "hmac" entry.
 * encryptBuild signs and wraps with merchantId only, so partnerId has no effect on that path.
 * bothEncryptBuild passes both merchantId and partnerId to bothEncryptWrap.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public final class MerchantRechargeBuilder extends BuilderSupport {
    //商户ID
    private String merchantId;
    //代理ID
    private String partnerId;
    //请求流水号
    private String requestId;
    //钱包账户
    private String walletId;
    //金额
    private String amount;
    //币种
    private String currency;
    //异步通知地址
    private String notifyUrl;
    //备注
    private String remark;

    /**
     * merchantId is taken up front because the key lookup and both wrap calls read it.
     */
    public MerchantRechargeBuilder(final String merchantId) {
        this.merchantId = merchantId;
    }

    public MerchantRechargeBuilder setMerchantId(final String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public MerchantRechargeBuilder setRequestId(final String requestId) {
        this.requestId = requestId;
        return this;
    }

    public MerchantRechargeBuilder setNotifyUrl(final String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public MerchantRechargeBuilder setWalletId(final String walletId) {
        this.walletId = walletId;
        return this;
    }

    /**
     * Amount and currency are kept as given strings, with no numeric or format check here.
     */
    public MerchantRechargeBuilder setAmount(final String amount) {
        this.amount = amount;
        return this;
    }

    public MerchantRechargeBuilder setCurrency(final String currency) {
        this.currency = currency;
        return this;
    }

    public MerchantRechargeBuilder setRemark(final String remark) {
        this.remark = remark;
        return this;
    }

    /**
     * Only bothEncryptBuild reads this value; encryptBuild ignores it.
     */
    public MerchantRechargeBuilder setPartnerId(final String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public JSONObject encryptBuild() {
        final JSONObject json = super.assembleBuild();

        // Stored before the wrap so the wrapped object carries the signature.
        json.put("hmac", this.orderGenerateHmac());

        return CipherWrapper.encryptWrap(merchantId, json);
    }

    protected String orderGenerateHmac() {
        final String orderGenerateHmac = super.orderGenerateHmac();

        // The key is always looked up by merchantId, whatever partnerId holds.
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    //非对称加密
    public JSONObject bothEncryptBuild() {
        final JSONObject json = super.assembleBuild();
        try {
            // Checked exceptions from the signature step are rethrown inside UnknownException.
            json.put("hmac", this.bothOrderGenerateHmac());
        } catch (final Exception e) {
            throw new UnknownException(e);
        }


        // partnerId is passed as is, so a null or blank value reaches bothEncryptWrap unchanged.
        return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        final String orderGenerateHmac = super.orderGenerateHmac();
        // Returns RSAUtils.encryptSHA over the base string's UTF-8 bytes, and the "UTF-8" name is
        // why the method declares Exception.
        return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
    }

}
