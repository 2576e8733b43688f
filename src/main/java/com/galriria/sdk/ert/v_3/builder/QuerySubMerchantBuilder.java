/*
 * Holds query parameters set through chained setters and turns the superclass's assembled JSON
 * into an encrypted request. encryptBuild() attaches an MD5 signature of the superclass's
 * signature source keyed by the merchant's HMAC key and wraps the JSON with
 * CipherWrapper.encryptWrap. bothEncryptBuild() attaches an RSAUtils.encryptSHA digest of that
 * same source and wraps with bothEncryptWrap. Both depend on merchantId, which the constructor
 * sets and setMerchantId can replace.
 */
package com.galriria.sdk.ert.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

public class QuerySubMerchantBuilder extends BuilderSupport{

    private String merchantId;
    private String requestId;
    private String amount;
    private String currency;
    private String expectTradeTime;
    private String channelCode;
    private String mcc;
    private String mccCategoryCode;
    private String province;
    private String city;

    public QuerySubMerchantBuilder(String merchantId){
        this.merchantId = merchantId;
    }

    /**
     * Replaces the id given to the constructor; the latest value decides which HMAC key is used
     * and what is passed to CipherWrapper.
     */
    public QuerySubMerchantBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public QuerySubMerchantBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public QuerySubMerchantBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public QuerySubMerchantBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public QuerySubMerchantBuilder setExpectTradeTime(String expectTradeTime) {
        this.expectTradeTime = expectTradeTime;
        return this;
    }

    public QuerySubMerchantBuilder setChannelCode(String channelCode) {
        this.channelCode = channelCode;
        return this;
    }

    public QuerySubMerchantBuilder setMcc(String mcc) {
        this.mcc = mcc;
        return this;
    }

    public QuerySubMerchantBuilder setMccCategoryCode(String mccCategoryCode) {
        this.mccCategoryCode = mccCategoryCode;
        return this;
    }

    public QuerySubMerchantBuilder setProvince(String province) {
        this.province = province;
        return this;
    }

    public QuerySubMerchantBuilder setCity(String city) {
        this.city = city;
        return this;
    }

    /*
     * 加密参数bulid
     */
    @SuppressWarnings("deprecation")
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // Goes through the override below, so the signature is keyed by the current merchantId.
        json.put("hmac", orderGenerateHmac());

        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);

        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    /*
     * 双向加密
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Checked failures from the digest step come back as the unchecked UnknownException,
            // so callers need no throws clause.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 双向加密
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Bypasses the MD5 override by calling the superclass directly, so the digest covers the
        // unkeyed source encoded as UTF-8.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
