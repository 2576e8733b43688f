/*
 * Prepares a request that holds a requestId with a logistics number and company. The setters
 * chain, and the getters return the stored logistics values. The only build path is
 * bothEncryptBuild. It adds an RSAUtils.encryptSHA result over the base class string as hmac and
 * passes the base payload to CipherWrapper.bothEncryptWrap.
 */
package com.galriria.sdk.foreignexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public class UploadGoodsTradeProofBuilder extends BuilderSupport {
    private String merchantId;
    private String requestId;
    private String logisticsNumber;
    private String logisticsCompany;

    public UploadGoodsTradeProofBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public UploadGoodsTradeProofBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public UploadGoodsTradeProofBuilder setLogisticsNumber(String logisticsNumber) {
        this.logisticsNumber = logisticsNumber;
        return this;
    }

    public String getLogisticsNumber() {
        return this.logisticsNumber;
    }

    public UploadGoodsTradeProofBuilder setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
        return this;
    }

    public String getLogisticsCompany() {
        return this.logisticsCompany;
    }

    @Override
    protected String orderGenerateHmac() {
        // Gives callers of orderGenerateHmac the base string MD5-signed with the key for
        // merchantId. bothEncryptBuild does not go through this override.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }


    public JSONObject bothEncryptBuild() {
        JSONObject payload = super.assembleBuild();
        try {
            // The hmac stored here is a byte array. Any checked exception from encoding or
            // encryptSHA is rethrown as UnknownException.
            payload.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, payload);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls super directly, so the RSA hash covers the unsigned base string in UTF-8.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
