/*
 * Builds a member-query request: build starts from the base JSON for the merchant, adds memberId
 * only when it is not blank, then attaches an hmac signed over both ids with that merchant's key.
 */
package com.galriria.sdk.hg.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;

import org.apache.commons.lang3.StringUtils;

public class MemberQueryBuilder extends BuilderSupport {
	
	private String merchantId;
	
	private String memberId;

	public MemberQueryBuilder(String merchantId) {
		super();
		this.merchantId = merchantId;
	}

	
	public MemberQueryBuilder setMemberId(String memberId) {
		this.memberId = memberId;
		return this;
	}
	
	public JSONObject build(){
		
		JSONObject json = super.build(this.merchantId);
		
		if(StringUtils.isNotBlank(this.memberId)){
			json.put("memberId", memberId);
		}
		
		json.put("hmac", generateHmac());
		
		return json;
	}
	
	private String generateHmac(){
		
		StringBuilder hmacSource = new StringBuilder();
		// Null ids become empty strings and are joined with no separator, so merchant "M1" and
		// member "42" sign the text "M142".
		hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(memberId));
		
		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	}
}
