/*
 * Builds a request that changes the mobile number tied to a wallet, for one merchant. The caller
 * sets the request id, wallet id and mobile through chained setters, then calls a build method.
 * The build method takes the inherited assembled object, attaches an hmac value and returns the
 * CipherWrapper result for merchantId. There are two signing modes: a keyed SignUtils.signMd5
 * signature, or the RSAUtils.encryptSHA bytes.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public class WalletUpdateMobileBuilder extends BuilderSupport {

    /**
     * 请求id
     */
    private String requestId;

    /**
     * 商户id
     */
    private String merchantId;

    private String walletId;

    private String mobile;


    public WalletUpdateMobileBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public WalletUpdateMobileBuilder setRequestId(String requestId){
        this.requestId = requestId;
        return this;
    }

    public WalletUpdateMobileBuilder setMerchantId(String merchantId){
        this.merchantId = merchantId;
        return this;
    }

    public WalletUpdateMobileBuilder setMobile(String mobile){
        this.mobile = mobile;
        return this;
    }

    public WalletUpdateMobileBuilder setWalletId(String walletId){
        this.walletId = walletId;
        return this;
    }

    public JSONObject encryptBuild(){
        JSONObject jsonRequestData = super.assembleBuild();
        jsonRequestData.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId,jsonRequestData);
    }

    /**
     * The key lookup uses the merchantId current when the method runs, not the one passed to the
     * constructor if it was later replaced.
     */
    @Override
    protected String orderGenerateHmac() {
        String originalString = super.orderGenerateHmac();
        return SignUtils.signMd5(originalString,
                ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * Exceptions from bothOrderGenerateHmac become UnknownException, so the method stays free of
     * checked exceptions, unlike the helper it calls.
     */
    public JSONObject bothEncryptBuild(){
        JSONObject jsonRequestData = super.assembleBuild();
        try{
            jsonRequestData.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId,jsonRequestData);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        String originalString = super.orderGenerateHmac();
        return RSAUtils.encryptSHA(originalString.getBytes("UTF-8"));
    }
}
