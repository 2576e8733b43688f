/*
 * Builds the encrypted request that queries a wallet's basic information, from a wallet ID, device
 * number, request ID and merchant ID. The JSON and the parameter string come from the superclass,
 * and either build method stores a signature of that string under "hmac". encryptBuild uses MD5
 * with the merchant's configured HMAC key, and bothEncryptBuild uses SHA through RSAUtils. The
 * JSON is then wrapped by the matching CipherWrapper method, with the same merchant ID choosing
 * the key and the wrapper's merchant.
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
 * 钱包基本信息查询
 */
public class WalletBaseInfoQueryBuilder extends BuilderSupport {
    private String walletId;    // 钱包ID
    private String deviceNo;    // 设备号
    private String requestId;   // 向钱包请求序列号
    private String merchantId;  // 服务商机构号

    public WalletBaseInfoQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public WalletBaseInfoQueryBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public WalletBaseInfoQueryBuilder setWalletId(String walletId) {
        this.walletId = walletId;
        return this;
    }

    public WalletBaseInfoQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public WalletBaseInfoQueryBuilder setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
        return this;
    }

    /**
     * The steps run in order (assemble, sign, store, wrap) so that encryptWrap receives the JSON
     * with its "hmac" entry already present.
     */
    public JSONObject encryptBuild() {
        JSONObject requestJSON = super.assembleBuild();
        String hmac = orderGenerateHmac();
        requestJSON.put("hmac", hmac);
        return CipherWrapper.encryptWrap(this.merchantId, requestJSON);
    }

    /**
     * Overrides the superclass method, so any call to orderGenerateHmac on this builder gets the
     * signature. merchantId is read at call time.
     */
    protected String orderGenerateHmac() {
        String paramsStr = super.orderGenerateHmac();
        String hmac = SignUtils.signMd5(paramsStr, ConfigurationUtils.getHmacKey(this.merchantId));
        return hmac;
    }


    /**
     * Any exception while hashing is rethrown as UnknownException, and bothEncryptWrap is skipped.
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
     * A 12-character ASCII parameter string becomes 12 UTF-8 bytes before hashing, and each CJK
     * character adds three bytes.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        String paramsStr = super.orderGenerateHmac();
        String hmac = paramsStr;
        return RSAUtils.encryptSHA(hmac.getBytes("UTF-8"));
    }
}
