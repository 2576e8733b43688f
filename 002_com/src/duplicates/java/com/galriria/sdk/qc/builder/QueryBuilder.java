/*
 * Builds the JSON request for a quick-payment transaction query, signed with an hmac, in one of
 * three forms. build adds the merchant id, an optional requestId and an MD5 hmac over both.
 * encryptBuild and bothEncryptBuild start from the superclass's assembled fields, sign them, and
 * pass the result to CipherWrapper. setRequestId must be called before building for the id to be
 * sent or signed.
 */
package com.galriria.sdk.qc.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 快捷交易查询参数构建类
 */
public class QueryBuilder extends BuilderSupport {

    /**
     * 流水号
     */
    private String requestId;
    /**
     * 商户号
     */
    private String merchantId;


    public QueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }


    /**
     * @param requestId 流水号
     * @return
     */
    public QueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * 构建
     *
     * @return
     */
    public JSONObject build() {
        // requestId goes into the JSON only when it is non-blank.
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId))
            json.put("requestId", requestId);
        json.put("hmac", generateHmac());
        return json;
    }

    /**
     * 生成hmac
     *
     * @return
     */
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // Null values become empty strings and there is no separator, so merchantId "M1" with no
        // requestId signs just "M1".
        hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(requestId));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 客户端加密
     *
     * @return
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * 生成hmac MD5
     *
     * @return
     */
    @Override
    protected String orderGenerateHmac() {
        // Signs the superclass's hmac source with this merchant's key, and encryptBuild uses this
        // override.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 客户双端加密
     *
     * @return
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        // Checked exceptions from RSA signing are rethrown as the unchecked UnknownException.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 双端生成hmac RSA SHA
     *
     * @return
     * @throws Exception
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Uses the superclass's unsigned source as UTF-8 bytes, not the MD5 override, so the
        // stored hmac is a byte array.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
