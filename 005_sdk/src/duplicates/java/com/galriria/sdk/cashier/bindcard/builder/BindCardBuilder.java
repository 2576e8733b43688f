/*
 * Builds the parameters for a bind-card request in three forms, all keyed by merchantId. The first
 * is plain JSON signed with an MD5 hmac over the card fields. The second is an encrypted form
 * whose hmac is built from the base class's concatenated source. The third is a dual-encrypted
 * form whose hmac is an RSA/SHA digest of that same source. Callers chain the setters first and
 * then call one build method, because every build method reads the fields at the moment it is
 * called.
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
 * 请求绑卡接口参数构建
 */
public class BindCardBuilder extends BuilderSupport {

    /** 商户编号 */
    private String merchantId;

    /** 合作商户用户ID */
    private String merchantUserId;

    /** 银行卡号 */
    private String bankCardNumber;

    /** 手机号 */
    private String phoneNumber;

    /** 姓名 */
    private String name;

    /** 身份证号 */
    private String idCardNum;

    /** 卡cvv */
    private String bankCardCvv;

    /** 卡有效期 */
    private String validTerm;

    /** 绑卡成功后的浏览器跳转地址 */
    private String bindCardCallbackUrl;

    /** 绑卡结果异步通知地址 */
    private String bindCardNotifyUrl;

    /** 合作商户ID */
    private String partnerId;

    /**
     * merchantId selects both the base parameters and the hmac key, so any later setMerchantId
     * must happen before a build method is called.
     */
    public BindCardBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public BindCardBuilder setMerchantUserId(String merchantUserId) {
        this.merchantUserId = merchantUserId;
        return this;
    }

    public BindCardBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public BindCardBuilder setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
        return this;
    }

    public BindCardBuilder setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public BindCardBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public BindCardBuilder setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
        return this;
    }

    public BindCardBuilder setBankCardCvv(String bankCardCvv) {
        this.bankCardCvv = bankCardCvv;
        return this;
    }

    public BindCardBuilder setValidTerm(String validTerm) {
        this.validTerm = validTerm;
        return this;
    }

    public String getBindCardCallbackUrl() {
        return bindCardCallbackUrl;
    }

    public BindCardBuilder setBindCardCallbackUrl(String bindCardCallbackUrl) {
        this.bindCardCallbackUrl = bindCardCallbackUrl;
        return this;
    }

    public String getBindCardNotifyUrl() {
        return bindCardNotifyUrl;
    }

    public BindCardBuilder setBindCardNotifyUrl(String bindCardNotifyUrl) {
        this.bindCardNotifyUrl = bindCardNotifyUrl;
        return this;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public BindCardBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    /**
     * 构建请求参数
     *
     * @return
     */
    public JSONObject build() {
        // merchantUserId is put without a blank check, unlike the optional fields below it.
        JSONObject json = super.build(merchantId);

        // 组装参数
        // 合作商户用户ID
        json.put("merchantUserId", merchantUserId);

        // 以下为选填参数

        // 银行卡号
        if (StringUtils.isNotBlank(bankCardNumber)) {
            // Each optional field is added only when it is non-blank, so a null, empty or
            // whitespace-only value leaves its key out of the JSON entirely.
            json.put("bankCardNumber", bankCardNumber);
        }

        // 手机号
        if (StringUtils.isNotBlank(phoneNumber)) {
            json.put("phoneNumber", phoneNumber);
        }

        // 姓名
        if (StringUtils.isNotBlank(name)) {
            json.put("name", name);
        }

        // 身份证号
        if (StringUtils.isNotBlank(idCardNum)) {
            json.put("idCardNum", idCardNum);
        }

        // cvv
        if (StringUtils.isNotBlank(bankCardCvv)) {
            json.put("bankCardCvv", bankCardCvv);
        }

        // 有效期
        if (StringUtils.isNotBlank(validTerm)) {
            json.put("validTerm", validTerm);
        }

        // 组装hmac加密信息
        json.put("hmac", generateHmac());

        return json;
    }

    /**
     * 生成明文hmac值
     *
     * @return hmac
     */
    private String generateHmac() {
        // 依次排列业务参数
        StringBuilder stringBuilder = new StringBuilder();
        // The signature source joins the raw values in this fixed order, with each null becoming
        // an empty string. For example, merchantId "M1", merchantUserId "U1" and all other fields
        // null give the source "M1U1". Reordering these appends would change every signature.
        stringBuilder.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(merchantUserId))
                .append(StringUtils.defaultString(bankCardNumber))
                .append(StringUtils.defaultString(phoneNumber))
                .append(StringUtils.defaultString(name))
                .append(StringUtils.defaultString(idCardNum))
                .append(StringUtils.defaultString(bankCardCvv))
                .append(StringUtils.defaultString(validTerm));

        // 使用hmacKey对拼接内容进行摘要生成
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);

        // Both the payload and the key come from this builder's own fields, so the hmac depends on
        // the merchantId set at call time.
        return SignUtils.signMd5(stringBuilder.toString(), hmacKey);
    }

    /**
     * 生成加密后的对象参数信息
     *
     * @return
     */
    public JSONObject encryptBuild() {
        // This path starts from assembleBuild rather than build, so the optional-field handling in
        // build does not apply here.
        JSONObject json = super.assembleBuild();

        // 转化hmac扩展字段
        json.put("hmac", orderGenerateHmac());

        // The signed JSON is handed to CipherWrapper under the same merchantId that chose the hmac
        // key.
        return CipherWrapper.encryptWrap(merchantId, json);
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
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);

        // Because this method overrides the parent's, any base-class code that calls
        // orderGenerateHmac receives this MD5-signed value. bothOrderGenerateHmac calls super
        // directly, so it still gets the unsigned source.
        return SignUtils.signMd5(hmacSource, hmacKey);
    }

    /**
     * 生成双加密后的对象参数信息
     *
     * @return
     */
    public JSONObject bothEncryptBuild() {
        // After the hmac is set, the JSON is wrapped with both merchantId and partnerId when
        // partnerId is non-blank. Otherwise it is wrapped with merchantId alone.
        JSONObject json = super.assembleBuild();

        // 转化hmac扩展字段
        try {
            // Here the hmac is the byte array that RSAUtils.encryptSHA returns for the UTF-8 bytes
            // of the parent's source string. Checked exceptions from that step, such as the one
            // getBytes declares, surface as UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        // 根据合作商户情况进行加密
        if (StringUtils.isNotBlank(partnerId)) {
            // 双加密
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            // 单加密
            return CipherWrapper.bothEncryptWrap(merchantId, json);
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
