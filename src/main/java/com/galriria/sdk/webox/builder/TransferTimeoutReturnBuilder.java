/*
 * Collects a merchant ID, a request ID, a wallet ID and a serial number and turns them into a
 * signed, encrypted request. The superclass assembles the JSON and supplies the parameter string.
 * encryptBuild signs that string with MD5 using the merchant's configured HMAC key, and
 * bothEncryptBuild hashes it with SHA via RSAUtils. Either way, the signature is stored under
 * "hmac" before CipherWrapper wraps the JSON.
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
 * There is no setMerchantId here, and merchantId is private, so the merchant ID fixed at
 * construction chooses the HMAC key and the CipherWrapper merchant for every build.
 */
public class TransferTimeoutReturnBuilder extends BuilderSupport {
    //接收机构号
    private String merchantId;
    //向钱包请求序列号
    private String requestId;
    //钱包ID
    private String walletId;
    //序号
    private String serialNumber;

    /**
     * Only merchantId is set here. requestId, walletId and serialNumber stay null until their
     * setters run.
     */
    public TransferTimeoutReturnBuilder(String merchantId){ this.merchantId = merchantId;}


    public TransferTimeoutReturnBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public TransferTimeoutReturnBuilder setWalletId(String walletId) {
        this.walletId = walletId;
        return this;
    }

    public TransferTimeoutReturnBuilder setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        return this;
    }


    public JSONObject encryptBuild() {
        JSONObject requestJSON = super.assembleBuild();
        String hmac = orderGenerateHmac();
        requestJSON.put("hmac", hmac);
        return CipherWrapper.encryptWrap(merchantId, requestJSON);
    }

    protected String orderGenerateHmac() {
        String paramsStr = super.orderGenerateHmac();
        String hmac = SignUtils.signMd5(paramsStr, ConfigurationUtils.getHmacKey(merchantId));
        return hmac;
    }

    /**
     * If hashing throws, the exception is wrapped as UnknownException and no wrapped JSON is
     * returned.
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

    /**
     * The parameter string is encoded as UTF-8 before hashing: ASCII characters take one byte each
     * and a CJK character takes three.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        String paramsStr = super.orderGenerateHmac();
        String hmac = paramsStr;
        return RSAUtils.encryptSHA(hmac.getBytes("UTF-8"));
    }
}
