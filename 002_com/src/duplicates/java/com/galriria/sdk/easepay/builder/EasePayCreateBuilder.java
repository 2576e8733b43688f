/*
 * Builds a create-order request for a merchant and returns it signed and wrapped for sending. The
 * superclass assembles the request JSON and its signing base string, and the result gets an "hmac"
 * entry before CipherWrapper wraps it for the merchant. encryptBuild signs with MD5 keyed by the
 * merchant's HMAC key, while bothEncryptBuild signs with an RSA SHA digest and uses the
 * bothEncryptWrap wrapper. Setters return this, so calls can be chained before a build.
 */
package com.galriria.sdk.easepay.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

/**
 * 创建订单
 */
public class EasePayCreateBuilder extends BuilderSupport {
    /**
     * 商户号 必填 精易付商户号
     */
    private String merchantId;

    private String amount;

    private String productName;


    public EasePayCreateBuilder(String merchantId){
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

    public JSONObject encryptBuild(){
        // 组装请求
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        // The merchant id selects which HMAC key is used, so it must be set through the
        // constructor or setter before either build runs.
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * RSA签名接口
     */
    public JSONObject bothEncryptBuild(){
        // 组装请求
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        }catch (Exception e){
            // Checked failures from signing, such as the UTF-8 charset lookup, are rethrown
            // unchecked, so callers need no try block.
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception{
        // The base string is encoded as UTF-8 so that non-ASCII values such as a Chinese product
        // name always give the same digest bytes.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
