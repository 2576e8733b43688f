/*
 * Builds the account-flow query for a merchant, a currency and a start and end time, in one of two
 * request forms. encryptBuild takes the superclass-assembled JSON, stores a merchant-keyed
 * signature under "hmac" and hands it to CipherWrapper.encryptWrap. bothEncryptBuild instead
 * stores an RSAUtils.encryptSHA result over the unsigned base string and uses
 * CipherWrapper.bothEncryptWrap. Both read merchantId only when called, so the constructor or
 * fluent setters must fix it first. The date-time strings are stored as given, with no parsing or
 * range check here.
 */
package com.galriria.sdk.currencyexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public class QueryAccountFlowBuilder extends BuilderSupport {
    private String merchantId;          //商户编号
    private String currency;            //币种
    private String createStartDateTime; //交易开始时间
    private String createEndDateTime;   //交易结束时间

    /**
     * 对象构造器
     * @param merchantId
     * @param currency
     * @param createStartDateTime
     * @param createEndDateTime
     */
    public QueryAccountFlowBuilder(String merchantId, String currency, String createStartDateTime, String createEndDateTime) {
        // Values are stored unchecked; nulls are accepted.
        this.merchantId = merchantId;
        this.currency = currency;
        this.createStartDateTime = createStartDateTime;
        this.createEndDateTime = createEndDateTime;
    }

    /**
     * 组装参数、签名并加密
     * @return
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // The signature is computed after assembly from the current field values; put replaces any
        // existing "hmac" entry.
        json.put("hmac", orderGenerateHmac());
        // The same merchantId that picked the signing key selects the encryption applied by
        // CipherWrapper.
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * description 签名算法
     * @return
     */
    protected  String orderGenerateHmac(){
        // Signs the superclass's string with the key ConfigurationUtils returns for this merchant,
        // so each merchant's requests carry a signature under its own key.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(this.merchantId));
    }

    /**
     * description 商户及平台双方加解密
     * @return
     */
    public JSONObject bothEncryptBuild(){
        JSONObject json = super.assembleBuild();
        try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// Any failure while hashing surfaces as the unchecked UnknownException, wrapping the
			// original cause.
			throw new UnknownException(e);
		}
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 商户及平台双方加解密签名方法
     * @return
     * @throws Exception
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        // Uses super.orderGenerateHmac, bypassing the keyed override above, so the mutual form
        // hashes the plain base string encoded as UTF-8.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    /**
     * Setters return this so calls can be chained before a build.
     */
    public QueryAccountFlowBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public QueryAccountFlowBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public QueryAccountFlowBuilder setCreateStartDateTime(String createStartDateTime) {
        this.createStartDateTime = createStartDateTime;
        return this;
    }

    public QueryAccountFlowBuilder setCreateEndDateTime(String createEndDateTime) {
        this.createEndDateTime = createEndDateTime;
        return this;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCreateStartDateTime() {
        return createStartDateTime;
    }

    public String getCreateEndDateTime() {
        return createEndDateTime;
    }
}
