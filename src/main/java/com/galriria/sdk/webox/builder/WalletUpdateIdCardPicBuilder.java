/*
 * Builds a request that updates a wallet's identity-card pictures and card details for one
 * merchant. It holds front and back image paths plus sex, nation, address, issue and period, all
 * as plain strings. Every setter returns this, so a request can be filled in one chain before a
 * build call. encryptBuild signs the inherited text with the merchant's configured key through
 * SignUtils.signMd5 and wraps with CipherWrapper.encryptWrap. bothEncryptBuild stores
 * RSAUtils.encryptSHA output and wraps with CipherWrapper.bothEncryptWrap.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public class WalletUpdateIdCardPicBuilder extends BuilderSupport {

    /**
     * 请求id
     */
    private String requestId;

    /**
     * 商户id
     */
    private String merchantId;

    private String walletId;

    private String idCardFrontPath;

    private String idCardBackPath;

    private String sex;

    private String nation;

    private String address;

    private String issue;

    private String period;


    /**
     * Only the merchant id is required at construction. Every other field stays null until its
     * setter is called.
     */
    public WalletUpdateIdCardPicBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public WalletUpdateIdCardPicBuilder setRequestId(String requestId){
        this.requestId = requestId;
        return this;
    }

    public WalletUpdateIdCardPicBuilder setMerchantId(String merchantId){
        this.merchantId = merchantId;
        return this;
    }

    public WalletUpdateIdCardPicBuilder setWalletId(String walletId){
        this.walletId = walletId;
        return this;
    }
    public WalletUpdateIdCardPicBuilder setIdCardFrontPath(String idCardFrontPath){
        this.idCardFrontPath = idCardFrontPath;
        return this;
    }

    public WalletUpdateIdCardPicBuilder setIdCardBackPath(String idCardBackPath){
        this.idCardBackPath = idCardBackPath;
        return this;
    }

    public WalletUpdateIdCardPicBuilder setSex(String sex){
        this.sex = sex;
        return this;
    }

    public WalletUpdateIdCardPicBuilder setNation(String nation){
        this.nation = nation;
        return this;
    }

    public WalletUpdateIdCardPicBuilder setAddress(String address){
        this.address = address;
        return this;
    }

    public WalletUpdateIdCardPicBuilder setIssue(String issue){
        this.issue = issue;
        return this;
    }

    public WalletUpdateIdCardPicBuilder setPeriod(String period){
        this.period = period;
        return this;
    }

    /**
     * The object from assembleBuild gains an hmac string, and the wrap call receives that object
     * with the current merchantId.
     */
    public JSONObject encryptBuild(){
        JSONObject jsonRequestData = super.assembleBuild();
        jsonRequestData.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId,jsonRequestData);
    }

    /**
     * The inherited text is kept unchanged and signed. The key is looked up per call from
     * ConfigurationUtils by merchantId.
     */
    @Override
    protected String orderGenerateHmac() {
        String originalString = super.orderGenerateHmac();
        return SignUtils.signMd5(originalString,
                ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild(){
        JSONObject jsonRequestData = super.assembleBuild();
        try{
            jsonRequestData.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId,jsonRequestData);
    }

    /**
     * Encoding uses UTF-8 explicitly, so the bytes passed to RSAUtils do not depend on the
     * platform's default charset. The checked exception from getBytes is why this method declares
     * throws Exception.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        String originalString = super.orderGenerateHmac();
        return RSAUtils.encryptSHA(originalString.getBytes("UTF-8"));
    }
}
