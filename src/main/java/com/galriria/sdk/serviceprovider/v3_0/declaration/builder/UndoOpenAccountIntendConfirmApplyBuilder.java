/*
 * Builds the encrypted request that cancels a user's account-opening intent application, and
 * offers only the one-way and two-way build methods. Both methods start from the base class's
 * assembleBuild, attach an hmac, and then pick a CipherWrapper call by partnerId. A non-blank
 * partnerId always leads to the three-argument bothEncryptWrap; otherwise the merchant-only
 * encryptWrap or bothEncryptWrap is used. merchantId comes from the constructor and keys the MD5
 * hmac. Within this class, requestId, applyRequestId and channelType are only stored and returned.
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

/** 撤销用户开户意向申请 */
public class UndoOpenAccountIntendConfirmApplyBuilder extends BuilderSupport {
    /**
     * 渠道商户号
     */
    private String partnerId;

    /**
     * 代理商ID
     */
    private String merchantId;

    /**
     * 请求流水号
     */
    private String requestId;

    /**
     * 开户申请请求号
     */
    private String applyRequestId;

    /**
     * 渠道类型,RG表示工商,ZT表示中投
     */
    private String channelType;

    /**
     * merchantId is set at construction because both build paths need it for CipherWrapper;
     * setMerchantId can overwrite it with any value, including blank.
     */
    public UndoOpenAccountIntendConfirmApplyBuilder(String merchantId){
        this.merchantId=merchantId;
    }

    @Override
    protected String orderGenerateHmac() {
        // MD5-signs the base class's hmac source with merchantId's key; without the super
        // qualifier, this override would call itself.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 如果商户设置单向加密，调用此方法
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();

        // On the one-way path, a non-blank partnerId still routes the MD5-signed object through
        // bothEncryptWrap with both identifiers; a null or blank partnerId uses encryptWrap.
        json.put("hmac", orderGenerateHmac());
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

        // bothOrderGenerateHmac declares Exception, so any failure is wrapped in UnknownException
        // here.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        // partnerId selects the three-argument or two-argument form of bothEncryptWrap.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            return CipherWrapper.bothEncryptWrap(merchantId, json);
        }
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // This hashes the unsigned base source with RSAUtils.encryptSHA, bypassing the MD5
        // override and its hmac key.
        String orderGenerateHmac = super.orderGenerateHmac();

        return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getApplyRequestId() {
        return applyRequestId;
    }

    public UndoOpenAccountIntendConfirmApplyBuilder setPartnerId(String partnerId) {
        // Stored unchanged; only a non-blank value changes which CipherWrapper call the build
        // methods make.
        this.partnerId = partnerId;
        return this;
    }

    public UndoOpenAccountIntendConfirmApplyBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public UndoOpenAccountIntendConfirmApplyBuilder setRequestId(String requestId) {
        // Stored as given, with no check for blanks or allowed characters.
        this.requestId = requestId;
        return this;
    }

    public UndoOpenAccountIntendConfirmApplyBuilder setApplyRequestId(String applyRequestId) {
        // Request number of the application to cancel, stored as given.
        this.applyRequestId = applyRequestId;
        return this;
    }

    public String getChannelType() {
        return channelType;
    }

    public UndoOpenAccountIntendConfirmApplyBuilder setChannelType(String channelType) {
        this.channelType = channelType;
        return this;
    }
}
