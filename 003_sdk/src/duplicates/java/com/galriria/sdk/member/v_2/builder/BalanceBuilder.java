/*
 * Builds the balance-query request for a merchant in three forms: a plain JSON message signed with
 * an MD5 hmac, an encrypted wrap, and a two-way encrypted wrap whose hmac comes from
 * RSAUtils.encryptSHA. The setters fill optional fields, then exactly one build method is called.
 * When partnerId is non-blank, its key signs the message and the partner-aware CipherWrapper
 * overloads are used; otherwise merchantId plays both roles.
 */
package com.galriria.sdk.member.v_2.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * 查询余额--构建器
 *
 */
public class BalanceBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    private String currency;
    private String dateTime;
    /**
     * Optional; when non-blank it selects the hmac key and the wrap overload for every build form.
     */
    private String partnerId;

    public BalanceBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public BalanceBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public BalanceBuilder setDateTime(String dateTime) {
        this.dateTime = dateTime;
        return this;
    }

    public BalanceBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public BalanceBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    /**
     * 生成包装报文
     *
     * @return
     */
    public JSONObject build() {
        // The base message comes from the superclass; each optional field is added only when
        // non-blank, so null or whitespace values never appear as keys.
        JSONObject json = super.build(this.merchantId);

        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        if (StringUtils.isNotBlank(currency)) {
            json.put("currency", currency);
        }
        if (StringUtils.isNotBlank(dateTime)) {
            json.put("dateTime", dateTime);
        }
        if (StringUtils.isNotBlank(partnerId)) {
            json.put("partnerId", partnerId);
        }
        json.put("hmac", generateHmac());
        return json;
    }

    /**
     * Concatenates the fields in a fixed order with no separators, with null written as empty. For
     * example, merchantId "M1" and currency "CNY" with the rest null give "M1CNY" as the MD5
     * source.
     */
    private String generateHmac() {

        // 创建 StringBuilder
        StringBuilder hmacSource = new StringBuilder();

        // 参数区分
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId, ""))
                .append(StringUtils.defaultString(currency, ""))
                .append(StringUtils.defaultString(dateTime, ""))
                .append(StringUtils.defaultString(partnerId, ""));
        // The partner's key takes priority; the merchant's key is the fallback.
        if (StringUtils.isNotBlank(partnerId)) {
            return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(partnerId));
        }
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 生成加密包装报文
     *
     * @return
     */
    public JSONObject encryptBuild() {
        // The hmac is put into the assembled JSON before wrapping, so the signature travels inside
        // the wrapped content.
        JSONObject json = super.assembleBuild();
        json.put("hmac", this.orderGenerateHmac());
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.encryptWrap(this.merchantId, partnerId, json);
        } else {
            return CipherWrapper.encryptWrap(this.merchantId, json);
        }
    }

    /**
     * 生成包装报文
     *
     * @return
     */
    @Override
    public JSONObject build(String merchantId) {
        // Only delegates to the superclass, so this builder's optional fields are not added here.
        return super.build(merchantId);
    }

    /**
     * 组装构建
     *
     * @return
     */
    @Override
    protected JSONObject assembleBuild() {
        return super.assembleBuild();
    }

    /**
     * 生成报文签名
     *
     * @return
     */
    @Override
    protected String orderGenerateHmac() {
        // Signs the superclass's source string, choosing the key with the same
        // partner-over-merchant rule as generateHmac.
        if (StringUtils.isNotBlank(partnerId)) {
            return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(partnerId));
        }
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(this.merchantId));
    }

    /**
     * 生成双向加密包装报文
     *
     * @return
     */
    public JSONObject bothEncryptBuild() {

        JSONObject json = super.assembleBuild();

        try {
            // Checked exceptions from hashing are rethrown as UnknownException, so this method
            // declares no throws clause.
            json.put("hmac", this.bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(this.merchantId, partnerId, json);
        } else {
            return CipherWrapper.bothEncryptWrap(this.merchantId, json);
        }
    }

    /**
     * 定义单独的签名方法
     *
     * @return
     * @throws Exception
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        System.out.println("super.orderGenerateHmac() = " + super.orderGenerateHmac());
        // Hashes the UTF-8 bytes of the superclass's source string and returns a byte array, not a
        // string, which is what gets stored under "hmac".
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
