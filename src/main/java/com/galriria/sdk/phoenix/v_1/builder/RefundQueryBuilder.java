/*
 * Builds the refund-query request for one merchant as a JSON object, either in plain form through
 * build() or for encrypted sending through encryptBuild(). build() starts from the parent's base
 * object, adds requestId when present and signs merchantId followed by requestId with the
 * merchant's key. encryptBuild() instead signs the parent's assembled source and hands the object
 * to CipherWrapper.
 */
package com.galriria.sdk.phoenix.v_1.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>退单查询
 * <ul>包含参数如下：
 * <li>商户id(merchantId):必填</li>
 * <li>退单号(requestId):选填</li></ul>
 *
 */
public class RefundQueryBuilder extends BuilderSupport {
    /**
     * 商户号
     */
    private String merchantId;
    /**
     * 退单号
     */
    private String requestId;

    /**
     * @param merchantId 商户号
     */
    public RefundQueryBuilder(final String merchantId) {
        this.merchantId = merchantId;
    }

    public RefundQueryBuilder setRequestId(final String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * 构建交易报文
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);

        // A null or blank requestId is omitted, so the query then carries only the base fields.
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }

        String hmac = this.generateHmac();

        json.put("hmac", hmac);

        return json;
    }



    /**
     * 生成消息签名
     *
     * @return
     */
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // Values are joined in a fixed order with no separator, and null becomes empty: merchantId
        // "M1" and requestId "R9" sign "M1R9", and with no requestId the string is just "M1".
        hmacSource.append(StringUtils.defaultString(merchantId))
                // requestId
                .append(StringUtils.defaultString(requestId));

        String hmac = SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
        return hmac;
    }

    /**
     * 构建信息加密交易报文
     *
     * <pre>
     * 使用商户APP商户密钥加密
     * </pre>
     *
     * @return
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();

        String hmac = this.orderGenerateHmac();

        json.put("hmac", hmac);

        // The hmac is put before wrapping, so the signature is part of what encryptWrap receives
        // for merchantId.
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        String hmacSource = super.orderGenerateHmac();
        String hmac = SignUtils.signMd5(hmacSource, ConfigurationUtils.getHmacKey(merchantId));

        return hmac;
    }
}
