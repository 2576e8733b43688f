/*
 * Builds the signed, encrypted request body for uploading goods-trade proof, with logistics
 * details, for one merchant. The merchant id given to the constructor selects the HMAC key used by
 * orderGenerateHmac and is also passed to CipherWrapper.bothEncryptWrap. Setters return this so
 * they can be chained before bothEncryptBuild is called.
 */
package com.galriria.sdk.foreignexchange.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

public class UploadGoodsTradeProofBuilder extends BuilderSupport {
	private String merchantId;
	private String requestId; //请求号
	private String logisticsNumber;//物流单号
	private String logisticsCompany;//物流公司

	public UploadGoodsTradeProofBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public UploadGoodsTradeProofBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public UploadGoodsTradeProofBuilder setLogisticsNumber(String logisticsNumber) {
		this.logisticsNumber = logisticsNumber;
		return this;
	}

	public String getLogisticsNumber() {
		return logisticsNumber;
	}

	public UploadGoodsTradeProofBuilder setLogisticsCompany(String logisticsCompany) {
		this.logisticsCompany = logisticsCompany;
		return this;
	}

	public String getLogisticsCompany() {
		return logisticsCompany;
	}
	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(this.merchantId));
	}

	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		// The hmac field holds the bytes from RSAUtils.encryptSHA over the parent's
		// orderGenerateHmac string, not the MD5 signature from the override above; a checked
		// failure, such as from the UTF-8 encoding, becomes UnknownException.
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(this.merchantId, json);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}

}
