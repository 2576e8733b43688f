/*
 * Builds batch transfer order JSON for a merchant with a list of payees. build() adds each
 * non-blank field plus the payee list, then signs a concatenation of the order fields followed by
 * each payee's fields with MD5 under the merchant's hmac key. encryptBuild() and
 * bothEncryptBuild() instead sign the base class's orderGenerateHmac source with MD5 or
 * RSAUtils.encryptSHA. They then wrap the result with CipherWrapper, choosing the partner variant
 * when partnerId is non-blank. Setters return the builder for chaining.
 */
package com.galriria.sdk.transferDomestic.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.TransferDomesticBatchPayee;
import com.galriria.sdk.exception.UnknownException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * This class can generate the batch order json request data.
 */
public class BatchOrderBuilder extends BuilderSupport {

	private String merchantId;
	private String requestId;
	private String currency;
	private String amount;
	private String transferMode;
	private String notifyUrl;
	private String callbackUrl;
	private String remark;
	private String partnerId;
	
	public BatchOrderBuilder(String merchantId) {
		this.merchantId = merchantId;
	}
	

	/**
	 * Starts as an empty list, and payees are kept in the order they are added. That order is also
	 * the order in which they enter the JSON and the hmac source.
	 */
	private List<TransferDomesticBatchPayee> payees = new ArrayList<TransferDomesticBatchPayee>();
	public BatchOrderBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public BatchOrderBuilder setAmount(String amount) {
		this.amount = amount;
		return this;
	}

	public BatchOrderBuilder setCurrency(String currency) {
		this.currency = currency;
		return this;
	}

	public BatchOrderBuilder setTransferMode(String transferMode) {
		this.transferMode = transferMode;
		return this;
	}

	public BatchOrderBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}

	public BatchOrderBuilder setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
		return this;
	}
	
	public BatchOrderBuilder setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public BatchOrderBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	/**
	 * Appends one payee per call rather than replacing the list. Calling it twice with the same
	 * payee adds it twice.
	 */
	public BatchOrderBuilder setTransferDomesticBatchPayees(TransferDomesticBatchPayee transferDomesticBatchPayee) {
		this.payees.add(transferDomesticBatchPayee);
		return this;
	}
	
	public JSONObject build() {
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(requestId))
			json.put("requestId", requestId);
		if (StringUtils.isNotBlank(amount))
			json.put("amount", amount);
		if (StringUtils.isNotBlank(currency))
			json.put("currency", currency);
		if (StringUtils.isNotBlank(transferMode))
			json.put("transferMode", transferMode);
		if (StringUtils.isNotBlank(notifyUrl))
			json.put("notifyUrl", notifyUrl);
		if (StringUtils.isNotBlank(callbackUrl))
			json.put("callbackUrl", callbackUrl);
		if (StringUtils.isNotBlank(remark))
			json.put("remark", remark);
		// The list is stored as a Java object, so its serialised form depends on fastjson's
		// handling of TransferDomesticBatchPayee.
		if (payees != null && !payees.isEmpty())
			json.put("payees", payees);
		// The hmac is computed last, after every field it covers has been set.
		json.put("hmac", generateHmac());
		return json;
	}

	/**
	 * generate hmac with order.
	 */
	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();
		// Fields are joined with no separator in a fixed order: merchantId, requestId, amount,
		// currency, transferMode, notifyUrl, callbackUrl, remark. Null values become empty
		// strings. For example, merchantId "M1", requestId "R1" and amount "10.00" with everything
		// else null and no payees give "M1R110.00". Reordering or adding fields changes the
		// signature.
		hmacSource
				.append(StringUtils.defaultString(merchantId))
				.append(StringUtils.defaultString(requestId))
				.append(ObjectUtils.defaultIfNull(amount, ""))
				.append(StringUtils.defaultString(currency,""))
				.append(StringUtils.defaultString(transferMode, ""))
				.append(StringUtils.defaultString(notifyUrl, ""))
				.append(StringUtils.defaultString(callbackUrl, ""))
				.append(StringUtils.defaultString(remark,""));
		// Each payee adds detailRequestId, name, bankCardNum, bankName, detailAmount,
		// branchBankName and detailRemark in that order. detailAmount goes through defaultIfNull
		// and is appended through its string form.
		if(payees != null && !payees.isEmpty()){
			for (TransferDomesticBatchPayee transferDomesticBatchPayee : payees) {
				hmacSource.append(StringUtils.defaultString(transferDomesticBatchPayee.getDetailRequestId()))
				.append(StringUtils.defaultString(transferDomesticBatchPayee.getName()))
				.append(StringUtils.defaultString(transferDomesticBatchPayee.getBankCardNum()))
				.append(StringUtils.defaultString(transferDomesticBatchPayee.getBankName()))
				.append(ObjectUtils.defaultIfNull(transferDomesticBatchPayee.getDetailAmount(), ""))
				.append(StringUtils.defaultString(transferDomesticBatchPayee.getBranchBankName()))
				.append(StringUtils.defaultString(transferDomesticBatchPayee.getDetailRemark()));
			}
		}

		return SignUtils.signMd5(hmacSource.toString(),
				ConfigurationUtils.getHmacKey(merchantId));
	}
	
	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		// A non-blank partnerId selects the partner form of bothEncryptWrap. Otherwise the
		// single-party encryptWrap is used.
		if (StringUtils.isNotBlank(partnerId)) {
			return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
		} else {
			return CipherWrapper.encryptWrap(merchantId, json);
		}
	}
	/**
	 * Signs the base class's source string with MD5 under this merchant's key. It does not use the
	 * payee-aware source built by generateHmac.
	 */
	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(),
				ConfigurationUtils.getHmacKey(merchantId));
	}
	/**
	 * The hmac is the byte array from bothOrderGenerateHmac, and any exception is rethrown as
	 * UnknownException. Both branches use bothEncryptWrap.
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject json = this.assembleBuild();
		try {
			json.put("hmac", this.bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		if (StringUtils.isNotBlank(partnerId)) {
			return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
		} else {
			return CipherWrapper.bothEncryptWrap(merchantId, json);
		}
	}
	protected byte[] bothOrderGenerateHmac() throws Exception {
		// super bypasses the MD5 override, so the SHA hash is taken over the raw base source
		// string encoded as UTF-8.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
}
