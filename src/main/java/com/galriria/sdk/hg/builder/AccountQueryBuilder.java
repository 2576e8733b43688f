/*
 * Builds a signed account query request for one merchant, optionally narrowed to one member, by
 * adding memberId and an MD5 hmac to the BuilderSupport base object.
 */
package com.galriria.sdk.hg.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;

import org.apache.commons.lang3.StringUtils;

/**
 * 账户查询
 */
public class AccountQueryBuilder extends BuilderSupport {

	private String merchantId;
	private String memberId;

	public AccountQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

	public AccountQueryBuilder setMemberId(String memberId) {
        this.memberId = memberId;
        return this;
    }

	public JSONObject build() {
        // super.build supplies the base fields, and the hmac is added last, computed from the
        // builder's own fields rather than from the JSON.
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(memberId)) {
            json.put("memberId", memberId);
        }
        json.put("hmac", generateHmac());
        return json;
    }

	/**
	 * The signature source is merchantId followed by memberId with no separator and nulls read as
	 * empty, signed with the merchant's configured key; for example, merchant M1 with no member
	 * signs just M1.
	 */
	private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        hmacSource.append(StringUtils.defaultString(this.merchantId))
                .append(StringUtils.defaultString(this.memberId));

        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(this.merchantId));
    }

}
