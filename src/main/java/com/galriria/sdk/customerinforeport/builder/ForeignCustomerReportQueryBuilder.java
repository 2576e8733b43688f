/*
 * Assembles a signed query request keyed by merchant id, with an optional channel type and
 * customer code. It comes either as plain JSON with an MD5 hmac or, through bothEncryptBuild, as a
 * BuilderSupport body signed with RSAUtils.encryptSHA and wrapped by CipherWrapper.
 */
package com.galriria.sdk.customerinforeport.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class ForeignCustomerReportQueryBuilder extends BuilderSupport {
	private String merchantId;
	private String channelType;
	private String custCode;

	public ForeignCustomerReportQueryBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public ForeignCustomerReportQueryBuilder setChannelType(String channelType) {
		this.channelType = channelType;
		return this;
	}

	public ForeignCustomerReportQueryBuilder setCustCode(String custCode) {
		this.custCode = custCode;
		return this;
	}

	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		// Blank filters are left out of the JSON but still read by generateHmac.
		if (StringUtils.isNotBlank(channelType)) {
			json.put("channelType", channelType);
		}
		if (StringUtils.isNotBlank(custCode)) {
			json.put("custCode", custCode);
		}

		json.put("hmac", generateHmac());
		return json;
	}

	private String generateHmac() {

		StringBuilder hmacSource = new StringBuilder();

		// The source is merchant id, channel type and customer code joined without separators,
		// with nulls as empty text; for M1, a null channel and K9 it is M1K9.
		hmacSource.append(StringUtils.defaultString(merchantId)).
				append(StringUtils.defaultString(channelType)).append(StringUtils.defaultString(custCode));

		return SignUtils.signMd5(hmacSource.toString(),
				ConfigurationUtils.getHmacKey(merchantId));
	}

	/**
	 * encrypt the request and sign it
	 */
	public JSONObject bothEncryptBuild() {

		// Uses the base class's assembled body rather than build(), so generateHmac is not called
		// on this path.
		JSONObject json = super.assembleBuild();

		// hmac
		try {
			// Checked failures from hashing or encoding surface as UnknownException.
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}

		// wrap
		return CipherWrapper.bothEncryptWrap(merchantId, json);

	}

	protected byte[] bothOrderGenerateHmac() throws Exception {

		// An overridable hook that applies an SHA hash via RSAUtils to the UTF-8 bytes of the base
		// class's signature source.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));

	}
}
