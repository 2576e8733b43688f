/*
 * Builds a signed, wrapped query request for a merchant, optionally on behalf of a partner. Both
 * build methods take the inherited assembleBuild output, add an hmac, and hand it to
 * CipherWrapper. The MD5 path signs with the merchant's configured key, while the two-party path
 * signs through RSAUtils.encryptSHA.
 */
package com.galriria.sdk.transferaccount.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class QueryBuilder extends BuilderSupport {

    private String merchantId;

    private String requestId;

    private String partnerId;

    public QueryBuilder(String merchantId){
        this.merchantId = merchantId;
    }
    public String getMerchantId() {
        return merchantId;
    }
    /**
     * Changing the merchant also changes which HMAC key and which wrapping identity the build
     * methods use.
     */
    public QueryBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }
    public String getRequestId() {
        return requestId;
    }
    public QueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }
    public String getPartnerId() {
        return partnerId;
    }
    /**
     * Returns nothing, unlike the other setters, so it cannot be chained and must be called as its
     * own statement.
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
    
    public JSONObject encryptBuild(){
        JSONObject json=super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        // A non-blank partnerId selects bothEncryptWrap even here, while the hmac stays the MD5
        // one.
        if(StringUtils.isNotBlank(partnerId)){
            return CipherWrapper.bothEncryptWrap(merchantId,partnerId,json);
        }
        return CipherWrapper.encryptWrap(merchantId, json);
    }
    /**
     * 生成HMAC
     * @return
     */
    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild(){
        JSONObject json=super.assembleBuild();
        try {
            // Any exception from the signature step surfaces as UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        }catch (Exception e){
            throw new UnknownException(e);
        }
        if(StringUtils.isNotBlank(partnerId)){
            return CipherWrapper.bothEncryptWrap(merchantId,partnerId,json);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 生成双方密钥模式下的HMAC
     * @return
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        // Hashes the base source as UTF-8 bytes; the resulting byte array is stored under hmac.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
