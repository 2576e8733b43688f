/*
 * Builds a signed customs request carrying a payment serial number, a notify URL, payer details
 * and a list of customs entries. build() puts these into JSON and adds an MD5 hmac over the same
 * values taken from the builder's fields, keyed by the merchant's configured hmac key.
 * bothEncryptBuild() instead takes its body from BuilderSupport, signs it with RSAUtils.encryptSHA
 * and encrypts it through CipherWrapper. The entry list can be replaced wholesale by
 * setCustomsInfos or grown by addCustomsInfo.
 */
package com.galriria.sdk.customs.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.CustomsInfo;
import com.galriria.sdk.entity.CustomsPayer;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class OrderBuilder extends BuilderSupport {

	private String merchantId;// 商户号
	private String paySerialNumber;// 报关流水号
	private String notifyUrl;// 回调通知地址
	private CustomsPayer payer;// 支付人信息
	/**
	 * The default empty list lets addCustomsInfo work without a prior setCustomsInfos call.
	 */
	private List<CustomsInfo> customsInfos = new LinkedList<CustomsInfo>();// 报关信息列表

	public OrderBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public OrderBuilder setPaySerialNumber(String paySerialNumber) {
		this.paySerialNumber = paySerialNumber;
		return this;
	}

	public OrderBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}

	/**批量海关请求 */
	public void setCustomsInfos(List<CustomsInfo> customsInfos){
		// Stores the caller's list itself, so later addCustomsInfo calls modify that same list;
		// this setter returns nothing and cannot be chained. After a null is passed,
		// addCustomsInfo throws a NullPointerException, while generateHmac skips the entries.
		this.customsInfos = customsInfos;
	}

	/**单笔海关请求 */
	public OrderBuilder addCustomsInfo(CustomsInfo customsInfo) {
		
		// Appends in call order, which is also the signing order.
		customsInfos.add(customsInfo);
		
		return this;
	}

	public OrderBuilder setPayer(CustomsPayer payer) {
		this.payer = payer;
		return this;
	}

	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(paySerialNumber)) {
			json.put("paySerialNumber", paySerialNumber);
		}
		if (StringUtils.isNotBlank(notifyUrl)) {
			json.put("notifyUrl", notifyUrl);
		}
		// payer and customsInfos are always put, even when null or empty, unlike the two optional
		// string keys above.
		json.put("payer", payer);
		json.put("customsInfos", customsInfos);
		json.put("hmac", generateHmac());
		return json;
	}

	private String generateHmac() {
		
		StringBuilder hmacSource = new StringBuilder();

		// Values are joined without separators, with null strings as empty text; merchant M1,
		// serial S1 and no notify URL give M1S1.
		hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(paySerialNumber, ""))
				.append(StringUtils.defaultString(notifyUrl, ""));

		// Payer name, id number and phone are signed only when a payer is set; a null payer adds
		// nothing.
		if (payer != null) {
			hmacSource.append(StringUtils.defaultString(payer.getPayerName()))
					.append(StringUtils.defaultString(payer.getIdNum()))
					.append(StringUtils.defaultString(payer.getPhoneNum()));
		}
		if (customsInfos != null) {
			for (CustomsInfo customsInfo : customsInfos) {
				// Each entry contributes thirteen values in this fixed order. The five values from
				// getAmount through getInsuredAmount are appended in their string form, or as
				// empty text when null. A null entry throws a NullPointerException here.
				hmacSource.append(StringUtils.defaultString(customsInfo.getCustomsChannel()))
						.append(ObjectUtils.defaultIfNull(customsInfo.getAmount(), ""))
						.append(ObjectUtils.defaultIfNull(customsInfo.getFreight(), ""))
						.append(ObjectUtils.defaultIfNull(customsInfo.getGoodsAmount(), ""))
						.append(ObjectUtils.defaultIfNull(customsInfo.getTax(), ""))
						.append(ObjectUtils.defaultIfNull(customsInfo.getInsuredAmount(), ""))
						.append(StringUtils.defaultString(customsInfo.getMerchantCommerceName()))
						.append(StringUtils.defaultString(customsInfo.getMerchantCommerceCode()))
						.append(StringUtils.defaultString(customsInfo.getStoreHouse()))
						.append(StringUtils.defaultString(customsInfo.getCustomsCode()))
						.append(StringUtils.defaultString(customsInfo.getFunctionCode()))
						.append(StringUtils.defaultString(customsInfo.getBusinessType()))
						.append(StringUtils.defaultString(customsInfo.getDxpid()));
			}
		}
		// MD5 signature keyed by the hmac key configured for this merchant id.
		return SignUtils.signMd5(hmacSource.toString(),
				ConfigurationUtils.getHmacKey(merchantId));
	}

	/**
	 * encrypt the request and sign it
	 */
	public JSONObject bothEncryptBuild() {

		// The body comes from BuilderSupport.assembleBuild, so generateHmac is not used on this
		// path.
		JSONObject json = super.assembleBuild();

		//hmac
		try {
			// Checked failures from hashing or encoding are rethrown as UnknownException.
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}

		//wrap
		return CipherWrapper.bothEncryptWrap(merchantId, json);

	}

	protected byte[] bothOrderGenerateHmac() throws Exception {

		// Hashes the UTF-8 bytes of the base class's signature source with RSAUtils.encryptSHA.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));

	}

}
