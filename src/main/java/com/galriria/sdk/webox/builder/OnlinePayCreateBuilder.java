/*
 * Builds an encrypted request to create an online payment from amount, currency, URLs, timeout,
 * device and product fields set through chained setters. Each build call takes the JSON from the
 * superclass assembleBuild, adds an "hmac" entry, then passes the result to CipherWrapper keyed by
 * merchantId. encryptBuild signs with MD5 under the merchant's configured HMAC key.
 * bothEncryptBuild instead stores the bytes from RSAUtils.encryptSHA and wraps through
 * bothEncryptWrap. Setters must run before the build call, because the signature is computed at
 * that moment.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.ProductDetail;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

public final class OnlinePayCreateBuilder extends BuilderSupport {
    private String merchantId;
    private String requestId;
    private String walletId;
    /**
     * Amount is kept as a string, and this class neither parses nor range-checks it.
     */
    private String amount;
    private String currency;
    private String notifyUrl;
    private String timeout;
    private String requestIp;
    private String productInfo;
    private String callbackUrl;
    private String wakeUpModel;
    /**
     * Starts as an empty list, so addProductDetail can append without a null check. Entries keep
     * their insertion order.
     */
    private List<ProductDetail> productDetails = new LinkedList<ProductDetail>();

    public OnlinePayCreateBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public OnlinePayCreateBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public OnlinePayCreateBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public OnlinePayCreateBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public OnlinePayCreateBuilder setWalletId(String walletId) {
        this.walletId = walletId;
        return this;
    }

    public OnlinePayCreateBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public OnlinePayCreateBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    /**
     * Appends rather than replaces, so adding the same detail twice gives two entries.
     */
    public OnlinePayCreateBuilder addProductDetail(ProductDetail productDetail) {
        this.productDetails.add(productDetail);
        return this;
    }

    public OnlinePayCreateBuilder setTimeout(String timeout) {
        this.timeout = timeout;
        return this;
    }

    public OnlinePayCreateBuilder setRequestIp(String requestIp) {
        this.requestIp = requestIp;
        return this;
    }

    public OnlinePayCreateBuilder setProductInfo(String productInfo) {
        this.productInfo = productInfo;
        return this;
    }

    public OnlinePayCreateBuilder setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

    public OnlinePayCreateBuilder setWakeUpModel(String wakeUpModel) {
        this.wakeUpModel = wakeUpModel;
        return this;
    }

    /**
     * The hmac entry is added after assembleBuild, so the wrapped JSON already carries the
     * signature when it is encrypted.
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * Uses merchantId at call time to pick the HMAC key. For example, a builder created for one
     * merchant and then passed to setMerchantId with another id signs with the second merchant's
     * key.
     */
    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Any exception from encoding or hashing is rethrown as the unchecked
            // UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        // Unlike the merchant recharge query, this wrap takes only merchantId and no partner id.
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * Hashes the UTF-8 bytes of the superclass string, not the MD5 result of the override. The
     * checked encoding exception from getBytes is why this method declares throws Exception.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
