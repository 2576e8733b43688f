/*
 * Builds the signed, wrapped request body for a payment create call from the fields collected by
 * BuilderSupport. encryptBuild puts an MD5 signature, keyed by the merchant's configured HMAC key,
 * under "hmac" and passes the JSON to CipherWrapper.encryptWrap. bothEncryptBuild instead stores
 * an RSAUtils.encryptSHA digest of the same unsigned string and uses bothEncryptWrap. merchantId
 * must be set before either build, because it picks the key and goes to the wrapper.
 */
package com.galriria.sdk.easepay.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

@SuppressWarnings("unchecked")
public class EasePayCreateBuilder extends BuilderSupport {
    // 商户号
    private String merchantId;

    // 金额
    private String amount;

    // 商品名称
    private String productName;

    public EasePayCreateBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public EasePayCreateBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public EasePayCreateBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public EasePayCreateBuilder setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        //签名
        json.put("hmac", orderGenerateHmac());

        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * Turns the superclass's unsigned base string into an MD5 signature using the HMAC key that
     * ConfigurationUtils holds for the current merchantId.
     */
    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();

        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        // Encoding and digest failures are checked exceptions here, so they are rethrown as the
        // unchecked UnknownException and bothEncryptBuild needs no throws clause.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls the superclass method, not the MD5 override, so the digest covers the unsigned
        // string; the "hmac" value is a byte array, not a String.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
