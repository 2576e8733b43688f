/*
 * Builds a request that changes a wallet's status, with an optional remark and a request id, for
 * one merchant. The fields are filled through chained setters. A build method then assembles the
 * inherited request object, attaches an hmac value and wraps the object with CipherWrapper under
 * the merchant id. encryptBuild signs with the merchant's configured hmac key. bothEncryptBuild
 * uses RSAUtils.encryptSHA and the bothEncryptWrap variant.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public class WalletStatusModifyBuilder extends BuilderSupport {

    private String walletId;

    private String walletStatus;

    private String remark;

    private String requestId;

    /**
     * 商户id
     */
    private String merchantId;

    public WalletStatusModifyBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public WalletStatusModifyBuilder setMerchantId(String merchantId){
        this.merchantId = merchantId;
        return this;
    }

    public WalletStatusModifyBuilder setWalletId(String walletId){
        this.walletId = walletId;
        return this;
    }

    public WalletStatusModifyBuilder setWalletStatus(String walletStatus){
        this.walletStatus = walletStatus;
        return this;
    }

    public WalletStatusModifyBuilder setRemark(String remark){
        this.remark = remark;
        return this;
    }

    public WalletStatusModifyBuilder setRequestId(String requestId){
        this.requestId = requestId;
        return this;
    }

    /**
     * The steps run in order: assemble, then sign, then wrap. The hmac is computed after
     * assembleBuild, and the wrap sees the object with hmac already in it.
     */
    public JSONObject encryptBuild(){
        JSONObject jsonRequestData = super.assembleBuild();
        jsonRequestData.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId,jsonRequestData);
    }

    @Override
    protected String orderGenerateHmac() {
        String originalString = super.orderGenerateHmac();
        return SignUtils.signMd5(originalString,
                ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * Any exception raised while producing the hmac bytes surfaces as UnknownException. Nothing is
     * wrapped in that case, because the throw happens before bothEncryptWrap.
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
