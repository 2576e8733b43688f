/*
 * Holds a merchant id, a currency and a creation start and end time for an account flow query, all
 * given to the constructor. It builds a payload from them through BuilderSupport in one of two
 * ways. encryptBuild signs the base string with MD5 under the merchant's configured key and wraps
 * the JSON with CipherWrapper.encryptWrap. bothEncryptBuild hashes the base string with
 * RSAUtils.encryptSHA and wraps the JSON with CipherWrapper.bothEncryptWrap. The chained setters
 * can replace any value before either build.
 */
package com.galriria.sdk.currencyexchange.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

public class QueryAccountFlowBuilder extends BuilderSupport {

    // 商家号
    private String merchantId;

    // 币种
    private String currency;

    /**
     * The start and end times are plain strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String createStartDateTime;

    private String createEndDateTime;




    public QueryAccountFlowBuilder(String merchantId, String currency, String createStartDateTime,
                                   String createEndDateTime) {
        this.merchantId = merchantId;
        this.currency = currency;
        this.createStartDateTime = createStartDateTime;
        this.createEndDateTime = createEndDateTime;
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // Resolves to the MD5 override below, so this entry is a String; bothEncryptBuild puts a
        // byte array under the same key.
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Checked failures from hashing are turned into the unchecked UnknownException,
            // keeping the cause.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls super directly, so the hash input is the unsigned base string encoded as UTF-8.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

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
