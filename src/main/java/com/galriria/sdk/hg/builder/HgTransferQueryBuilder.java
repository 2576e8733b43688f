/*
 * Builds a signed transfer query for one merchant and one requestId, adding the requestId and an
 * MD5 hmac to the BuilderSupport base object.
 */
package com.galriria.sdk.hg.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;

import org.apache.commons.lang3.StringUtils;

public final class HgTransferQueryBuilder extends BuilderSupport {
	private String merchantId;
	private String requestId;

	public HgTransferQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }
	
	/**
	 * Unlike the other builders here, this one uses plain getters and void setters, so calls
	 * cannot be chained.
	 */
	public String getMerchantId() {
		return merchantId;
	}
	
	/**
	 * Changing merchantId after construction also changes the base request and the hmac key that
	 * build uses.
	 */
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	
	/**
	 * requestId is sent only when not blank, and the hmac is added last.
	 */
	public JSONObject build() {
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        json.put("hmac", this.generateHmac());
        return json;
    }
	
	/**
	 * Signs merchantId followed by requestId, each null read as empty; for example, M1 and R2 sign
	 * M1R2.
	 */
	private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        hmacSource.append(StringUtils.defaultString(this.merchantId))
        		.append(StringUtils.defaultString(this.requestId, ""));

        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(this.merchantId));
    }
}
