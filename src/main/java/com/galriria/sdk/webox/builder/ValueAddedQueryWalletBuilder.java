/*
 * Builds the encrypted request that checks whether a wallet exists for an open ID, under a given
 * merchant ID. The superclass supplies the assembled JSON and the parameter string. encryptBuild
 * adds an MD5 signature keyed by the merchant's configured HMAC key and calls
 * CipherWrapper.encryptWrap. bothEncryptBuild adds SHA bytes from RSAUtils and calls
 * bothEncryptWrap.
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
 * 查询是否存在钱包
 *
 */
public final class ValueAddedQueryWalletBuilder extends BuilderSupport {
    private String merchantId;  // 服务商机构号
    private String openId;      // 用于查询的open ID

    public ValueAddedQueryWalletBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public ValueAddedQueryWalletBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public ValueAddedQueryWalletBuilder setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    /**
     * 配置钱包查询报文内容
     */
    public JSONObject encryptBuild() {
        JSONObject requestJSON = super.assembleBuild();
        String hmac = orderGenerateHmac();
        requestJSON.put("hmac",hmac);
        return CipherWrapper.encryptWrap(this.merchantId, requestJSON);
    }

    /**
     * The annotation confirms that the superclass declares this method, so calls on this object
     * return the MD5 signature instead of the plain parameter string.
     */
    @Override
    protected String orderGenerateHmac() {
        String paramsStr = super.orderGenerateHmac();
        String hmac = SignUtils.signMd5(paramsStr, ConfigurationUtils.getHmacKey(this.merchantId));
        return hmac;
    }

    /**
     * Hash failures are rethrown as UnknownException with the cause kept, and no wrapping happens.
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
     * A checked encoding exception is declared by getBytes("UTF-8"), hence throws Exception,
     * though UTF-8 is always available.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        String paramsStr = super.orderGenerateHmac();
        String hmac = paramsStr;
        return RSAUtils.encryptSHA(hmac.getBytes("UTF-8"));
    }
}
