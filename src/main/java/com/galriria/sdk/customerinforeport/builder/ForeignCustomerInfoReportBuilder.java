/*
 * Assembles a signed request that carries a list of foreign customer report entries, in one of two
 * forms. build() produces plain JSON whose hmac is an MD5 signature over the merchant id, request
 * id, channel type and every entry's fields, keyed by the merchant's configured hmac key.
 * bothEncryptBuild() instead takes its body from BuilderSupport.assembleBuild, signs it with an
 * SHA call from RSAUtils and passes it to CipherWrapper for encryption. Setters return the builder
 * so calls chain, and the entry list only grows through addCustomsInfo.
 */
package com.galriria.sdk.customerinforeport.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.ForeignCustomerInfoReport;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class ForeignCustomerInfoReportBuilder extends BuilderSupport {

	private String merchantId;// 商户号
	private String requestId;// 订单号
	private String channelType;// 报文类型
	/**
	 * Starts empty, so build() always puts a customsInfos array, even when no entry was added;
	 * entries keep insertion order, which is also the order they are signed in.
	 */
	private List<ForeignCustomerInfoReport> customsInfos = new LinkedList<ForeignCustomerInfoReport>();// 报关信息列表


	public ForeignCustomerInfoReportBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public ForeignCustomerInfoReportBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}


	public ForeignCustomerInfoReportBuilder setChannelType(String channelType) {
		this.channelType = channelType;
		return this;
	}

	public ForeignCustomerInfoReportBuilder addCustomsInfo(ForeignCustomerInfoReport customsInfo) {

		// Null entries are accepted here, but generateHmac throws a NullPointerException when it
		// reads their fields.
		customsInfos.add(customsInfo);

		return this;
	}

	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		// Optional keys are left out of the JSON when null, empty or whitespace.
		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(channelType)) {
			json.put("channelType", channelType);
		}
		json.put("customsInfos", customsInfos);
		// The hmac is computed from the builder's fields rather than from this JSON object.
		json.put("hmac", generateHmac());
		return json;
	}

	private String generateHmac() {

		// Fields are joined with no separators, so the digest depends on their exact order; null
		// strings become empty. For merchant M1, no request id and channel C, the prefix is M1C.
		StringBuilder hmacSource = new StringBuilder();

		hmacSource.append(StringUtils.defaultString(merchantId))
				.append(StringUtils.defaultString(requestId, "")).
				append(StringUtils.defaultString(channelType, ""));

		if (customsInfos != null) {
			for (ForeignCustomerInfoReport customsInfo : customsInfos) {
				// Each entry appends twelve values in a fixed order. A null special-economic-zone
				// flag is appended as the text false, so null and false produce the same
				// signature.
				hmacSource.append(StringUtils.defaultString(customsInfo.getEntName())).append(StringUtils.defaultString(customsInfo.getCustCode(), "")).
						append(StringUtils.defaultString(customsInfo.getCountryCode(), "")).append(StringUtils.defaultString(customsInfo.getBusinessPlaceCode(), ""))
						.append(StringUtils.defaultString(customsInfo.getIndustryAttribute(), "")).append(StringUtils.defaultString(customsInfo.getEconomiesType(), ""))
						.append(ObjectUtils.defaultIfNull(customsInfo.getSpecialEconomicZone(), false)).append(StringUtils.defaultString(customsInfo.getSpecialEconomicZoneEntType(), ""))
						.append(StringUtils.defaultString(customsInfo.getCustomerAddress(), "")).append(StringUtils.defaultString(customsInfo.getCustomerContact(), ""))
						.append(StringUtils.defaultString(customsInfo.getCustomerContactTelephone(), "")).append(StringUtils.defaultString(customsInfo.getPostalCode(), ""));

			}
		}
		// Signs the concatenation with MD5, using the hmac key configured for this merchant id.
		return SignUtils.signMd5(hmacSource.toString(),
				ConfigurationUtils.getHmacKey(merchantId));
	}

	/**
	 * encrypt the request and sign it
	 */
	public JSONObject bothEncryptBuild() {

		// The body comes from BuilderSupport.assembleBuild, not from build(), so the MD5 hmac
		// above plays no part in this path.
		JSONObject json = super.assembleBuild();

		//hmac
		try {
			// Any checked failure from hashing or encoding is rethrown as the unchecked
			// UnknownException.
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}

		//wrap
		return CipherWrapper.bothEncryptWrap(merchantId, json);

	}

	protected byte[] bothOrderGenerateHmac() throws Exception {

		// Hashes the UTF-8 bytes of the base class's signature source through RSAUtils.encryptSHA;
		// the raw byte array is what gets stored under hmac.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));

	}

}
