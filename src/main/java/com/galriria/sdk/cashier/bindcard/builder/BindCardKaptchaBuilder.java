/*
 * Builds the request that asks for a bind-card SMS code, in three forms. build returns a plain map
 * signed with MD5 over merchantId and bindCardId. encryptBuild returns an encryptWrap payload
 * signed with MD5 over the parent's reflective source. bothEncryptBuild returns a double or
 * single-id payload whose hmac is the RSAUtils.encryptSHA result of that source. merchantId, set
 * in the constructor, chooses the key for every MD5 signature through
 * ConfigurationUtils.getHmacKey.
 */
package com.galriria.sdk.cashier.bindcard.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 请求绑卡短信验证码接口参数构建
 */
public class BindCardKaptchaBuilder extends BuilderSupport {

    /** 绑卡信息Id */
    private String bindCardId;

    /** 商户编号 */
    private String merchantId;

    /** 合作商户ID */
    private String partnerId;

    public BindCardKaptchaBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public BindCardKaptchaBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public String getBindCardId() {
        return bindCardId;
    }

    /**
     * Unlike setPartnerId, this setter and setMerchantId return nothing, so they cannot be
     * chained.
     */
    public void setBindCardId(String bindCardId) {
        this.bindCardId = bindCardId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * 构建请求参数
     *
     * @return
     */
    public JSONObject build() {
        JSONObject json = super.build(this.merchantId);

        // 绑卡信息Id
        if (StringUtils.isNotBlank(bindCardId)) {
            json.put("bindCardId", bindCardId);
        }

        // 组装hmac加密信息
        json.put("hmac", generateHmac());

        return json;
    }

    /**
     * 生成hmac
     *
     * @return hmac
     */
    private String generateHmac() {
        // 依次排列业务参数
        StringBuilder stringBuilder = new StringBuilder();
        // Null becomes empty. merchantId M1 with bindCardId B2 signs M1B2, and with no bindCardId
        // signs just M1.
        stringBuilder.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(bindCardId));

        // 使用hmacKey对拼接内容进行摘要生成
        String hmacKey = ConfigurationUtils.getHmacKey(this.merchantId);
        return SignUtils.signMd5(stringBuilder.toString(), hmacKey);
    }

    /**
     * 生成加密后的对象参数信息
     *
     * @return
     */
    public JSONObject encryptBuild() {
        // Reflection picks up bindCardId, merchantId and partnerId whenever they are non-null.
        JSONObject json = super.assembleBuild();

        // 转化hmac扩展字段
        json.put("hmac", orderGenerateHmac());

        return CipherWrapper.encryptWrap(this.merchantId, json);
    }

    /**
     * 对象字段拼接后，根据具体的对象再次重新生成hmac信息
     *
     * @return
     */
    @Override
    protected String orderGenerateHmac() {
        // 父类的生成
        String hmacSource = super.orderGenerateHmac();

        // 使用hmacKey对拼接内容进行摘要生成
        String hmacKey = ConfigurationUtils.getHmacKey(this.merchantId);

        // The parent's source already covers the non-null fields, so this override only adds the
        // merchant's key. The inherited buildRequestParam calls it as well.
        return SignUtils.signMd5(hmacSource, hmacKey);
    }

    /**
     * 生成双加密后的对象参数信息
     *
     * @return
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();

        // 转化hmac扩展字段
        try {
            // Checked exceptions from the RSA step come back as UnknownException. The hmac here is
            // a byte array, not the MD5 string that encryptBuild stores.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        // 根据合作商户情况进行加密
        if (StringUtils.isNotBlank(partnerId)) {
            // 双加密
            return CipherWrapper.bothEncryptWrap(this.merchantId, partnerId, json);
        } else {
            // 单加密
            return CipherWrapper.bothEncryptWrap(this.merchantId, json);
        }
    }

    /**
     * 对象字段拼接后，根据具体的对象再次重新生成hmac信息
     * RSA摘要加密
     *
     * @return
     * @throws Exception
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // 父类的生成
        String hmacSource = super.orderGenerateHmac();

        // 对拼接内容进行RSA摘要加密
        return RSAUtils.encryptSHA(hmacSource.getBytes("UTF-8"));
    }
}
