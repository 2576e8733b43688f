/*
 * Builds the request for downloading a domestic transfer voucher, identified by requestId and
 * remitRequestId, in three forms. build gives plain JSON with an MD5 hmac over merchantId,
 * requestId and remitRequestId. encryptBuild signs the BuilderSupport field set with MD5 and wraps
 * it for the merchant alone or for merchant plus partner. bothEncryptBuild stores an RSAUtils
 * SHA-based value as hmac and always uses the two-way wrap. Setters return this for chaining
 * before one build method is called.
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
 * 下载转账凭证
 *
 */
public class GenerateTransferVoucherBuilder extends BuilderSupport {

    /**
     * 商户id
     */
    private String merchantId;

    /**
     * 发起方请求key
     */
    private String requestId;

    /**
     * 转账请求编号
     */
    private String remitRequestId;

    /**
     * 商户合作伙伴id
     */
    private String partnerId;

    /**
     * merchantId is set only here; it chooses the hmac key and the merchant side of every
     * encryption wrap.
     */
    public GenerateTransferVoucherBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public GenerateTransferVoucherBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public GenerateTransferVoucherBuilder setRemitRequestId(String remitRequestId) {
        this.remitRequestId = remitRequestId;
        return this;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public GenerateTransferVoucherBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    /**
     * 创建下载转账凭证参数json对象
     *
     * @return json
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        // 发起方请求key
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        // 转账请求编号
        if (StringUtils.isNotBlank(remitRequestId)) {
            json.put("remitRequestId", remitRequestId);
        }


        json.put("hmac", generateHmac());
        return json;
    }

    /**
     * 生成下载转账凭证签名方法
     *
     * @return hmac
     */
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // Append order fixes the signed string. For example, merchantId M1, requestId R1 and no
        // remitRequestId give the source M1R1.
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId))
                .append(StringUtils.defaultString(remitRequestId));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 下载转账凭证加密参数
     *
     * @return JSONObject
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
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
        // The unsigned source comes from BuilderSupport and is signed here with the merchant's MD5
        // key; encryptBuild relies on this override for its hmac.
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
        try {
            // Checked exceptions from the signature step are rethrown as the unchecked
            // UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        // Both branches use the two-way wrap; partnerId only decides whether the partner is
        // included.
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
        // Uses the base unsigned source rather than the MD5 override, encoded as UTF-8 bytes
        // before RSAUtils.encryptSHA.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
