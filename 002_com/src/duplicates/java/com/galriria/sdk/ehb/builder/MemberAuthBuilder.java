/*
 * Builds a member authentication request for a merchant and returns it signed and wrapped for
 * sending. The merchant id comes from the constructor and can be replaced by a chained setter;
 * timeout and remark are also set through chained setters, while username and appKey use plain
 * setters. Each build has the superclass assemble the JSON and its base string, puts a signature
 * under "hmac", and passes the result to CipherWrapper with the same merchant id. encryptBuild
 * pairs an MD5 signature with encryptWrap, and bothEncryptBuild pairs an RSA SHA digest with
 * bothEncryptWrap.
 */
package com.galriria.sdk.ehb.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

/**
 * 会员认证请求
 */
public final class MemberAuthBuilder extends BuilderSupport {
    /**
     * 商户号 必填 数据类型varchar2（20）
     * */
    private String merchantId;

    public String getMerchantId() {
        return merchantId;
    }

    /**
     *用户名 必填 数据类型varchar2（64）
     * */
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * app密钥 必填 数据类型varchar2(64)
     */
    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 通知地址 选填 数据类型varchar2(256)
     */
    private String notifyUrl;
    /**
     * 超时时间 选填  数据类型varchar2 格式yyyyMMddHHmmss   为空则订单提交时间后7天内有效
     * **/
    private String timeout;
    /**
     * 商户名称 选填  数据类型varchar2（64）
     * **/
    private String remark;

    /**
     * Only the merchant id is set here; every other field starts as null until its setter is
     * called.
     */
    public MemberAuthBuilder(String merchantId){
        this.merchantId = merchantId;
    }

    /**
     * 商户号 必填 必传 数据类型varchar2（20）
     * */
    public MemberAuthBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    /**
     * 超时时间 选填 数据类型varchar2 格式yyyyMMddHHmmss
     * */
    public MemberAuthBuilder setTimeout(String timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * 商户名称 选填  数据类型varchar2（64）
     * **/
    public MemberAuthBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }


    /**
     * MD5签名接口
     */
    public JSONObject encryptBuild(){
        // 组装请求
        JSONObject json = super.assembleBuild();
        // The signature is computed only after the JSON has been assembled, and it is stored under
        // the "hmac" key that the wrapper receives.
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        // The MD5 signature is keyed with the HMAC key looked up by merchant id, so changing the
        // merchant id also changes the key used.
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
    }
    /**
     * RSA签名接口
     */
    public JSONObject bothEncryptBuild(){
        // 组装请求
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        }catch (Exception e){
            // Any checked exception from digest generation is wrapped as UnknownException, so the
            // method signature stays free of throws.
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 会员认证 RSA签名字符串生成
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        // The signature is a byte array here rather than the string used on the MD5 path.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
