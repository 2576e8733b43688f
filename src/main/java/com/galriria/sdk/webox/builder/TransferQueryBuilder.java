/*
 * Builds the encrypted request that queries a peer-to-peer transfer's result, identified by a
 * merchant ID and a transfer request ID. The two build methods differ only in the value stored
 * under "hmac" and in the CipherWrapper method that wraps the JSON. One stores an MD5 signature
 * made with the merchant's configured key, the other stores SHA bytes from RSAUtils.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * 查询点对点转账结果
 *
 */
public final class TransferQueryBuilder extends BuilderSupport {
    //机构号
    private String merchantId;
    //转账请求序列号
    private String requestId;

    public TransferQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public TransferQueryBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public TransferQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }


    public JSONObject encryptBuild() {
        JSONObject requestJSON = super.assembleBuild();
        String hmac = orderGenerateHmac();
        requestJSON.put("hmac", hmac);
        return CipherWrapper.encryptWrap(merchantId, requestJSON);
    }

    /**
     * Replaces the superclass's parameter string with its MD5 signature. merchantId is read at
     * call time, so a later setMerchantId changes the key.
     */
    protected String orderGenerateHmac() {
        String paramsStr = super.orderGenerateHmac();
        String hmac = SignUtils.signMd5(paramsStr, ConfigurationUtils.getHmacKey(merchantId));
        return hmac;
    }

    /**
     * Any exception raised while hashing is rethrown as UnknownException with the original as
     * cause, and nothing is wrapped in that case.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject requestJSON = super.assembleBuild();
        try {
            byte[] hmac = bothOrderGenerateHmac();
            requestJSON.put("hmac", hmac);
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, requestJSON);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        String paramsStr = super.orderGenerateHmac();
        String hmac = paramsStr;
        return RSAUtils.encryptSHA(hmac.getBytes("UTF-8"));
    }

}
