/*
 * Builds a wrapped recharge request for a merchant wallet, with amount, currency, notify URL,
 * remark and an optional partner id. Each build takes the body from assembleBuild and adds an
 * "hmac" entry. encryptBuild resolves one id, partnerId unless it is blank and otherwise
 * merchantId, and uses it for both the key lookup and encryptWrap. bothEncryptBuild instead passes
 * merchantId and partnerId unresolved to bothEncryptWrap.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public final class MerchantRechargeBatchBuilder extends BuilderSupport {

    //商户ID
    private String merchantId;
    //代理ID，用于在入参加密Json主体标识、签名生成过程中使用，若为空则取商户ID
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
     * merchantId is required because it is the fallback id whenever partnerId is blank.
     */
    public MerchantRechargeBatchBuilder(final String merchantId) {
        this.merchantId = merchantId;
    }

    public MerchantRechargeBatchBuilder setMerchantId(final String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public MerchantRechargeBatchBuilder setRequestId(final String requestId) {
        this.requestId = requestId;
        return this;
    }

    public MerchantRechargeBatchBuilder setNotifyUrl(final String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public MerchantRechargeBatchBuilder setWalletId(final String walletId) {
        this.walletId = walletId;
        return this;
    }

    public MerchantRechargeBatchBuilder setAmount(final String amount) {
        this.amount = amount;
        return this;
    }

    public MerchantRechargeBatchBuilder setCurrency(final String currency) {
        this.currency = currency;
        return this;
    }

    public MerchantRechargeBatchBuilder setRemark(final String remark) {
        this.remark = remark;
        return this;
    }

    /**
     * Leaving this unset, null, empty or whitespace makes encryptBuild fall back to merchantId.
     */
    public MerchantRechargeBatchBuilder setPartnerId(final String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public JSONObject encryptBuild() {
        final JSONObject json = super.assembleBuild();

        // The signature is computed before the wrap and stored in the object so it is wrapped
        // along with the rest.
        json.put("hmac", this.orderGenerateHmac());

        // StringUtils.isBlank treats null, "" and "   " alike. For example, partnerId "P1" wraps
        // under "P1", while partnerId null wraps under merchantId.
        return CipherWrapper.encryptWrap(StringUtils.isBlank(partnerId) ? merchantId : partnerId, json);
    }

    protected String orderGenerateHmac() {
        final String orderGenerateHmac = super.orderGenerateHmac();

        // The same blank test chooses the signing key, so the key and the wrap id in encryptBuild
        // always match.
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(StringUtils.isBlank(partnerId) ? merchantId : partnerId));
    }

    //非对称加密
    public JSONObject bothEncryptBuild() {
        final JSONObject json = super.assembleBuild();
        try {
            // Any failure in the byte-array signature is rethrown as UnknownException.
            json.put("hmac", this.bothOrderGenerateHmac());
        } catch (final Exception e) {
            throw new UnknownException(e);
        }


        // Here both ids go to CipherWrapper as they are, with no blank fallback applied in this
        // class.
        return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        final String orderGenerateHmac = super.orderGenerateHmac();
        // The UTF-8 bytes of the inherited base string go through RSAUtils.encryptSHA, and the
        // result is stored as the "hmac" value.
        return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
    }

}
