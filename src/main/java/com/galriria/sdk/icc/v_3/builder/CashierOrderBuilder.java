/*
 * Gathers hosted-cashier order data through chained setters (amount, currency, language, notify
 * and callback URLs, terminal number, remark, ship and bill info) and produces a wrapped request.
 * encryptBuild adds an MD5 signature keyed by partner or merchant id and wraps with encryptWrap
 * under merchantId. bothEncryptBuild adds an SHA-derived byte array built from the unkeyed
 * superclass string and wraps with bothEncryptWrap. The wrap overload there depends on whether
 * partnerId is blank. The blank checks use commons-lang StringUtils in the key choice and
 * commons-lang3 in the wrap choice, and both treat null, empty and whitespace-only strings as
 * blank.
 */
package com.galriria.sdk.icc.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.icc.v_3.entity.BillInfo;
import com.galriria.sdk.icc.v_3.entity.ShipInfo;

import org.apache.commons.lang.StringUtils;

public class CashierOrderBuilder extends BuilderSupport {

	private String merchantId;

	private String requestId;

	private String orderAmount;

	private String orderCurrency;

	private String language;

	private String notifyUrl;

	private String callbackUrl;

	private String terminalNo;

	private String remark;

	private ShipInfo shipInfo;

	private BillInfo billInfo;

	private String partnerId;

	private String projectId;

	/**
	 * merchantId is required up front but can be replaced later through setMerchantId. Only the
	 * value present when a build method runs is used.
	 */
	public CashierOrderBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public CashierOrderBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public CashierOrderBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public CashierOrderBuilder setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
		return this;
	}

	public CashierOrderBuilder setOrderCurrency(String orderCurrency) {
		this.orderCurrency = orderCurrency;
		return this;
	}

	public CashierOrderBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}

	public CashierOrderBuilder setProjectId(String projectId) {
		this.projectId = projectId;
		return this;
	}

	public CashierOrderBuilder setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
		return this;
	}

	public CashierOrderBuilder setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
		return this;
	}

	public CashierOrderBuilder setLanguage(String language) {
		this.language = language;
		return this;
	}

	public CashierOrderBuilder setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public CashierOrderBuilder setShipInfo(ShipInfo shipInfo) {
		this.shipInfo = shipInfo;
		return this;
	}

	public CashierOrderBuilder setBillInfo(BillInfo billInfo) {
		this.billInfo = billInfo;
		return this;
	}

	public CashierOrderBuilder setPartnerId(String partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	/**
	 * The hmac is put into the assembled JSON before wrapping. partnerId affects only the signing
	 * key here, never the wrap call.
	 */
	public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}


	@Override
	protected String orderGenerateHmac() {
		String orderGenerateHmac = super.orderGenerateHmac();
		// For example, partnerId "P9" signs with the key configured for "P9", while partnerId ""
		// or null signs with the key for merchantId.
		String hmacKey = ConfigurationUtils.getHmacKey(StringUtils.isBlank(partnerId) ? merchantId : partnerId);
		return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	}

	/**
	 * The "hmac" value here is a byte array, not the MD5 string. Checked failures from hashing are
	 * rethrown as UnknownException.
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		// This is fully qualified because the imported StringUtils comes from the older
		// commons-lang package. The blank semantics are the same.
		if (org.apache.commons.lang3.StringUtils.isNotBlank(this.partnerId)) {
			return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
		} else {
			return CipherWrapper.bothEncryptWrap(merchantId, json);
		}
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		// The superclass call skips this class's MD5 override, so the hash input is the base
		// string as UTF-8 bytes with no key.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
}
