/*
 * Builds the domestic account verification request in three forms. build gives plain JSON signed
 * with an MD5 hmac over merchantId and requestId. encryptBuild signs the BuilderSupport field set
 * with MD5 and wraps it for the merchant alone or for merchant plus partner. bothEncryptBuild puts
 * an RSAUtils SHA-based value in hmac and always uses the two-way wrap. Setters return this, so
 * fields can be chained before one build method is called.
 */
package com.galriria.sdk.transferDomestic.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 账户验证接口
 *
 */
public class AccountBuilder extends BuilderSupport {

    /**
     * 商户id
     */
    private String merchantId;

    /**
     * 发起方请求key
     */
    private String requestId;

    /**
     * 商户合作伙伴id
     */
    private String partnerId;

    /**
     * merchantId is fixed at construction; it selects the hmac key and the encryption wrap for
     * every build form.
     */
    public AccountBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public AccountBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public AccountBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * 创建账户验证接口参数json对象
     *
     * @return json
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        // requestId is added only when not blank, but it is always part of the signature source.
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        json.put("hmac", generateHmac());
        return json;
    }

    /**
     * 生成账户验证签名方法
     *
     * @return hmac
     */
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // defaultString turns null into an empty string, so merchantId M1 with no requestId signs
        // the source M1.
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 账户验证加密参数
     * @return JSONObject
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        System.out.println("AccountBuilder sdk 签名 :" + super.orderGenerateHmac());
        json.put("hmac", orderGenerateHmac());
        // A non-blank partnerId selects the partner-aware two-way wrap; otherwise the
        // merchant-only one-way wrap is used.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * 重写hmac验证算法
     * @return
     */
    @Override
    protected String orderGenerateHmac() {
        // The base class supplies the unsigned source string, and this override signs it with the
        // merchant's MD5 key.
        String hmacSource = super.orderGenerateHmac();

        return SignUtils.signMd5(hmacSource, ConfigurationUtils.getHmacKey(merchantId));
    }


    /**
     * 国内转账双向加签加密
     *
     * @return JSONObject
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = assembleBuild();
        // Checked exceptions from building the signature are rethrown as the unchecked
        // UnknownException.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 国内转账双向生成方法，自签名源字符串转换为 byte[]加密
     *
     * @return 加密byte[]
     * @throws Exception 异常
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls super.orderGenerateHmac directly, bypassing the MD5 override, so the SHA-based
        // value is built from the unsigned source. getBytes with a charset name declares a checked
        // exception, hence the throws clause.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
