/*
 * Builds the encrypted request that queries the status of an online account-opening application,
 * and offers only the two encrypted build methods. Each method takes the base class's
 * assembleBuild result, attaches an hmac, and picks a CipherWrapper call by partnerId. A non-blank
 * partnerId leads to the three-argument bothEncryptWrap on either path; otherwise the
 * merchant-only one-way or two-way wrapper is used. The constructor supplies merchantId, which
 * keys the MD5 hmac on the one-way path. Within this class, applyRequestId and channelType are
 * only stored and returned.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 查询用户在线开户申请 状态
 */
public class QueryOpenAccountIntendConfirmApplyStatusBuilder extends BuilderSupport {
    /**
     * 渠道商户号
     */
    private String partnerId;

    /**
     * 商户ID
     */
    private String merchantId;

    /**
     * 开户申请请求号
     */
    private String applyRequestId;

    /**
     * 渠道类型，RG表示工商，ZT表示中投
     */
    private  String channelType;

    /**
     * merchantId is taken at construction because both build paths pass it to CipherWrapper;
     * setMerchantId can still replace it later.
     */
    public QueryOpenAccountIntendConfirmApplyStatusBuilder(String merchantId){
        this.merchantId=merchantId;
    }

    @Override
    protected String orderGenerateHmac() {
        // Signs the base class's hmac source with MD5 under merchantId's key; the super call
        // prevents this override from calling itself.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 如果商户设置单向加密，调用此方法
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();

        json.put("hmac", orderGenerateHmac());
        // When partnerId is non-blank, this one-way path also goes through bothEncryptWrap with
        // both identifiers, while the object still carries the MD5 hmac. When partnerId is null or
        // blank, it falls back to encryptWrap on merchantId alone.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            return CipherWrapper.encryptWrap(merchantId, json);
        }
    }

    /**
     * 如果商户设置双向加密，调用此方法
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();

        // Exceptions from encoding or hashing are rethrown as the unchecked UnknownException.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        // partnerId chooses between the three-argument and two-argument bothEncryptWrap; a null or
        // blank value counts as absent.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            return CipherWrapper.bothEncryptWrap(merchantId, json);
        }
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // This uses the unsigned base source, so the two-way hmac is an RSAUtils SHA byte array
        // that does not depend on the configured hmac key.
        String orderGenerateHmac = super.orderGenerateHmac();

        return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getApplyRequestId() {
        return applyRequestId;
    }

    public QueryOpenAccountIntendConfirmApplyStatusBuilder setPartnerId(String partnerId) {
        // The value is stored as given; only a non-blank value switches the build methods to the
        // partnerId wrapper calls.
        this.partnerId = partnerId;
        return this;
    }

    public QueryOpenAccountIntendConfirmApplyStatusBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public QueryOpenAccountIntendConfirmApplyStatusBuilder setApplyRequestId(String applyRequestId) {
        this.applyRequestId = applyRequestId;
        return this;
    }

    public String getChannelType() {
        return channelType;
    }

    public QueryOpenAccountIntendConfirmApplyStatusBuilder setChannelType(String channelType) {
        this.channelType = channelType;
        return this;
    }
}
