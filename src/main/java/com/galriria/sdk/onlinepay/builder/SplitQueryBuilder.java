/*
 * Assembles a split-query request body in encrypted forms only. encryptBuild() starts from the
 * base class's assembleBuild(), adds an MD5 hmac of the base class's orderGenerateHmac() source,
 * and chooses the CipherWrapper overload by partnerId. bothEncryptBuild() stores the
 * RSAUtils.encryptSHA result of the same source and always uses bothEncryptWrap.
 */
package com.galriria.sdk.onlinepay.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public final class SplitQueryBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    private String subSplitRequestId;
    private String partnerId;

    public String getSubSplitRequestId() {
		return subSplitRequestId;
	}

	/**
	 * This returns void, as does setPartnerId, so neither can be chained with the fluent setters.
	 */
	public void setSubSplitRequestId(String subSplitRequestId) {
		this.subSplitRequestId = subSplitRequestId;
	}

	public SplitQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * merchantId is read at build time for the hmac key and the wrapper id, so a later change here
     * affects both.
     */
    public SplitQueryBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public SplitQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();

        // The hmac is put before wrapping. A non-blank partnerId routes to bothEncryptWrap with
        // both ids; otherwise encryptWrap gets merchantId.
        json.put("hmac", orderGenerateHmac());

        if(StringUtils.isNotBlank(partnerId))
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        else
            return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        // The key is looked up by merchantId alone; partnerId plays no part in this signature.
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();

        // Checked failures from encoding or RSAUtils are rethrown as UnknownException, which must
        // be unchecked since this method declares no throws clause.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        if(StringUtils.isNotBlank(partnerId))
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        else
            return CipherWrapper.bothEncryptWrap(merchantId, json);

    }

    protected byte[] bothOrderGenerateHmac() throws Exception{

        // This calls super directly, skipping the MD5 override, so encryptSHA sees the unsigned
        // source string as UTF-8.
        String orderGenerateHmac = super.orderGenerateHmac();

        return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
    }
}
