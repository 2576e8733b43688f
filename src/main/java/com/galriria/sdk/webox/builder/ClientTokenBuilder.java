/*
 * Assembles a request for a client token for a wallet, carrying a business type and a wake-up
 * mode, and returns it as a wrapped JSONObject. The inherited assembleBuild supplies the body, a
 * signature is added under "hmac", and CipherWrapper wraps it with merchantId. encryptBuild uses
 * SignUtils.signMd5 with a per-merchant key. bothEncryptBuild uses the byte output of
 * RSAUtils.encryptSHA.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public final class ClientTokenBuilder extends BuilderSupport {

    /**
     * 商户ID
     */
    private String merchantId;

    /**
     * 请求流水号
     */
    private String requestId;

    /**
     * 钱包账户
     */
    private String walletId;

    /**
     * 业务类型
     */
    private String businessType;

    /**
     * 唤起方式
     */
    private String wakeUpModel;

    /**
     * merchantId is read by every build, so it is taken at construction.
     */
    public ClientTokenBuilder(final String merchantId) {
        this.merchantId = merchantId;
    }

    public ClientTokenBuilder setMerchantId(final String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public ClientTokenBuilder setRequestId(final String requestId) {
        this.requestId = requestId;
        return this;
    }

    public ClientTokenBuilder setBusinessType(final String businessType) {
        this.businessType = businessType;
        return this;
    }

    public ClientTokenBuilder setWalletId(final String walletId) {
        this.walletId = walletId;
        return this;
    }

    public String getWakeUpModel() {
        return wakeUpModel;
    }

    /**
     * Unlike the other setters this returns void, so it cannot be chained and must be called as
     * its own statement.
     */
    public void setWakeUpModel(final String wakeUpModel) {
        this.wakeUpModel = wakeUpModel;
    }

    public JSONObject encryptBuild() {
        final JSONObject json = super.assembleBuild();

        // Placed before the wrap so the wrapped object carries the signature.
        json.put("hmac", this.orderGenerateHmac());

        return CipherWrapper.encryptWrap(merchantId, json);
    }

    protected String orderGenerateHmac() {
        final String orderGenerateHmac = super.orderGenerateHmac();

        // The key comes from ConfigurationUtils for merchantId as it is at call time.
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    //非对称加密
    public JSONObject bothEncryptBuild() {
        final JSONObject json = super.assembleBuild();
        try {
            // Any exception here, checked or not, is rethrown wrapped in UnknownException.
            json.put("hmac", this.bothOrderGenerateHmac());
        } catch (final Exception e) {
            throw new UnknownException(e);
        }

        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        final String orderGenerateHmac = super.orderGenerateHmac();
        // Encoding by the charset name "UTF-8" throws a checked exception, hence the throws
        // Exception clause.
        return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
    }

}
