/*
 * Builds the signed, encrypted order-status query keyed by id. Each build call takes
 * assembleBuild's JSON, adds an "hmac" entry and wraps it with CipherWrapper for merchantId.
 * encryptBuild uses MD5 with the merchant's configured key. bothEncryptBuild uses
 * RSAUtils.encryptSHA of the unsigned base string, which is the form queryV_3 sends.
 */
package com.galriria.sdk.eshopping.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public final class QueryBuilder extends BuilderSupport {
	private String merchantId;
	private String id;
	private String requestId;

	public QueryBuilder(String merchantId) {
		this.merchantId = merchantId;
	}
	
	public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", this.orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }
	
	@Override
	protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }
	
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", this.bothOrderGenerateHmac());
        } catch (Exception e) {
            // Wraps checked exceptions from encoding or hashing in the unchecked UnknownException.
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }
    
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Goes to the parent's base string, not the MD5 override, before hashing its UTF-8 bytes.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

	public String getMerchantId() {
		return merchantId;
	}

	public QueryBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public String getId() {
		return id;
	}

	public QueryBuilder setId(String id) {
		this.id = id;
		return this;
	}

	public String getRequestId() {
		return requestId;
	}

	/**
	 * Returns void, so it ends a setter chain.
	 */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

}
