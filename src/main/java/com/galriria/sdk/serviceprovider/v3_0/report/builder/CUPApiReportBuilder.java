/*
 * Builds a report request for a merchant, optionally on behalf of a service provider. Both build
 * methods let BuilderSupport assemble the fields into a JSONObject, add an "hmac" entry and wrap
 * the result through CipherWrapper. They differ in the signature and in which wrap is used.
 * encryptBuild signs with MD5 under the merchant's HMAC key, while bothEncryptBuild hashes the
 * base string with RSAUtils.encryptSHA. In both, a non-blank partnerId selects the wrap that also
 * takes the partner. There is no constructor argument, so setMerchantId must be called before
 * either build.
 */
package com.galriria.sdk.serviceprovider.v3_0.report.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CUPApiReportBuilder extends BuilderSupport {

	/**
	 * 服务商ID
	 */
	private String partnerId;
	
	/**
	 * 商户ID
	 */
	private String merchantId;
	
	
	
	/**
	 * 流水号
	 */
	private String requestId;
	
	/**
     * 分配的终端号
     */
	private String distributorNo;
	
	
	/**
     *开通的产品功能 
     */
	private String prodFunc;
	
	
	/**
     *直连银联收单入驻 
     */
	private String directAcqSettleIn;
	
	 /**
     * 费率信息
     */
	private String levelRates;
	
	/**
     * 特殊商户渠道类型
     */
	private String specTransTpChnl;
	
	/**
     * 回调地址
     */
	private String notifyUrl;
	
	/**
     * 相关交易认证文件
     */
	private List<String> filePaths;
	
	
	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getMerchantId() {
		return merchantId;
	}
 
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getDistributorNo() {
		return distributorNo;
	}

	public void setDistributorNo(String distributorNo) {
		this.distributorNo = distributorNo;
	}

	public String getProdFunc() {
		return prodFunc;
	}

	public void setProdFunc(String prodFunc) {
		this.prodFunc = prodFunc;
	}
 

	public String getDirectAcqSettleIn() {
		return directAcqSettleIn;
	}

	public void setDirectAcqSettleIn(String directAcqSettleIn) {
		this.directAcqSettleIn = directAcqSettleIn;
	}

	public String getLevelRates() {
		return levelRates;
	}

	public void setLevelRates(String levelRates) {
		this.levelRates = levelRates;
	}

	public String getSpecTransTpChnl() {
		return specTransTpChnl;
	}

	public void setSpecTransTpChnl(String specTransTpChnl) {
		this.specTransTpChnl = specTransTpChnl;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	
	public List<String> getFilePaths() {
		return filePaths;
	}

	public void setFilePaths(List<String> filePaths) {
		this.filePaths = filePaths;
	}

	/**
	 * MD5-signs the base string from BuilderSupport with the HMAC key configured for merchantId,
	 * so the merchant must be set first.
	 */
	@Override
	protected String orderGenerateHmac() {
		String orderGenerateHmac = super.orderGenerateHmac();
		return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(this.merchantId));
	}

	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		// isNotBlank treats null, empty and whitespace-only ids alike, so a partnerId of "  "
		// falls through to the merchant-only encryptWrap.
		if (StringUtils.isNotBlank(this.partnerId)) {
			return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
		} else {
			return CipherWrapper.encryptWrap(this.merchantId, json);
		}
	}
	
	/**
	 * Same flow as encryptBuild but signed by bothOrderGenerateHmac. Its checked exceptions
	 * surface as the unchecked UnknownException. Without a partner, the merchant-only
	 * bothEncryptWrap is used rather than encryptWrap.
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
	
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		if (StringUtils.isNotBlank(this.partnerId)) {
			return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
		} else {
			return CipherWrapper.bothEncryptWrap(this.merchantId, json);
		}
	}
	
	/**
	 * Hashes the UTF-8 bytes of the base string with no merchant key; the throws clause covers the
	 * checked exception that getBytes with a charset name declares.
	 */
	protected byte[] bothOrderGenerateHmac() throws Exception {
		String     		orderGenerateHmac = super.orderGenerateHmac();
		return   RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
	}
}
