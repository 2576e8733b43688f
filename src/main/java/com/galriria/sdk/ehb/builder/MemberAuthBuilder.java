/*
 * Builds the signed request body for a member auth call from the fields gathered by
 * BuilderSupport. Both build paths put a signature under "hmac" and hand the JSON to CipherWrapper
 * with merchantId. In encryptBuild it is an MD5 signature keyed by that merchant's configured HMAC
 * key; in bothEncryptBuild it is an RSAUtils.encryptSHA digest of the unsigned string. merchantId
 * therefore must be set before building, through the constructor or setMerchantId.
 */
package com.galriria.sdk.ehb.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

@SuppressWarnings("unchecked")
public final class MemberAuthBuilder extends BuilderSupport {

    // 商户编号
    private String merchantId;

    private String username;

    private String appKey;

    // 异步通知地址
    private String notifyUrl;

    //超时时间
    private String timeout;

    // 备注
    private String remark;

    public String getMerchantId() {
        return merchantId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Unlike setTimeout and setRemark, this setter and setAppKey return void, so they cannot be
     * chained.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public MemberAuthBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public MemberAuthBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }



    public MemberAuthBuilder setTimeout(String timeout) {
        this.timeout = timeout;
        return this;
    }

    public MemberAuthBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        //签名
        json.put("hmac",orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * Signs the unsigned string from BuilderSupport with MD5 under the HMAC key looked up for
     * merchantId; changing merchantId between builds changes the key.
     */
    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        // Checked exceptions from UTF-8 encoding or the digest are wrapped in the unchecked
        // UnknownException.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * Bypasses the MD5 override by calling super directly, so the digest is taken over the
     * unsigned base string and stored as a byte array.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
