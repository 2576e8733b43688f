/*
 * Builds the request that unbinds a card agreement for a merchant, as plain JSON from build() or
 * as a wrapped object from encryptBuild(). build() adds agreementNo to the parent's base object
 * when it is not blank, then signs merchantId followed by agreementNo with the merchant's key.
 * encryptBuild() signs the parent's assembled source and passes the object to CipherWrapper.
 */
package com.galriria.sdk.phoenix.v_1.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>解绑银行卡Builder
 * <ul>包含参数如下：
 * <li>协议号(agreementNo):必填</li>
 * <li>商户号(merchantId):必填</li></ul>
 */
public class UnBindCardBuilder extends BuilderSupport {

    /**
     * 请求报文中的商户号
     */
    private String merchantId;

    /**
     * 协议号，解绑所用协议号
     */
    private String agreementNo;

    /**
     * @param merchantId 商户号
     */
    public UnBindCardBuilder(final String merchantId) {
        this.merchantId = merchantId;
    }

    public UnBindCardBuilder setMerchantId(final String merchantId) {
        // Changing merchantId also changes the key used at the next signing, because the lookup
        // happens at build time.
        this.merchantId = merchantId;
        return this;
    }

    /**
     * @return 获取 商户号
     */
    public String getMerchantId() {
        return merchantId;
    }

    /**
     * @return 获取 协议号
     */
    public String getAgreementNo() {
        return agreementNo;
    }

    /**
     * 设置 协议号，解绑所用协议号
     *
     * @param agreementNo 协议号，解绑所用协议号
     */
    public void setAgreementNo(final String agreementNo) {
        // Unlike the other setters, this one returns void, so it cannot be chained and must be
        // called as a separate statement.
        this.agreementNo = agreementNo;
    }

    /**
     * 构建交易报文
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);

        // A null or blank agreementNo leaves the key out of the request entirely.
        if (StringUtils.isNotBlank(agreementNo)) {
            json.put("agreementNo", agreementNo);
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

        // The two values are joined with no separator, and null becomes empty: merchantId "M1" and
        // agreementNo "A7" give "M1A7", while with no agreementNo the source is "M1".
        hmacSource.append(StringUtils.defaultString(merchantId))
                // agreementNo
                .append(StringUtils.defaultString(agreementNo));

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

        // The hmac is put first, so the signature is inside what CipherWrapper wraps for
        // merchantId.
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        String hmacSource = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        String hmac = SignUtils.signMd5(hmacSource, hmacKey);

        return hmac;
    }

}
