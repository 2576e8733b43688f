/*
 * Builds the encrypted request for a real-name user's payment-limit query, from a user ID, ID card
 * number, name, request ID and merchant ID. The superclass assembles the JSON and the parameter
 * string. Both build methods put a signature under "hmac": an MD5 signature keyed by the
 * merchant's configured HMAC key in encryptBuild, or SHA bytes from RSAUtils in bothEncryptBuild.
 * Each then hands the JSON to the matching CipherWrapper method.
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
 * 实名用户支付限额查询
 */
public class UserQuotaQueryBuilder extends BuilderSupport {

    private String userId;
    private String idCardNo;    // 身份证号
    private String name;        // 用户姓名
    private String requestId;   // 向钱包请求序列号
    private String merchantId;

    public UserQuotaQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public UserQuotaQueryBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public UserQuotaQueryBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public UserQuotaQueryBuilder setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
        return this;
    }

    public UserQuotaQueryBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public UserQuotaQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * Signing runs after assembly and before wrapping, so the object given to encryptWrap already
     * holds the "hmac" entry.
     */
    public JSONObject encryptBuild() {
        JSONObject requestJSON = super.assembleBuild();
        String hmac = orderGenerateHmac();
        requestJSON.put("hmac", hmac);
        return CipherWrapper.encryptWrap(this.merchantId, requestJSON);
    }

    /**
     * this.merchantId is the same field used by bothEncryptBuild, read at call time, so
     * setMerchantId before building changes the key.
     */
    protected String orderGenerateHmac() {
        String paramsStr = super.orderGenerateHmac();
        String hmac = SignUtils.signMd5(paramsStr, ConfigurationUtils.getHmacKey(this.merchantId));
        return hmac;
    }


    /**
     * Checked exceptions from the hash step become UnknownException with the original as cause.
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
     * UTF-8 matters here: an ASCII character is one byte, but a CJK character such as one in a
     * Chinese name is three, so a two-character name adds 6 bytes to the hashed input.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        String paramsStr = super.orderGenerateHmac();
        String hmac = paramsStr;
        return RSAUtils.encryptSHA(hmac.getBytes("UTF-8"));
    }
}
