/*
 * Collects card-payment order data through chained setters (amount, currency, card number, expiry,
 * CVV, cardholder name, ship, bill and browser info) and turns it into a wrapped request object.
 * Both build methods start from the superclass's assembleBuild and add an "hmac" entry before
 * wrapping. encryptBuild signs with MD5 using a configured key and wraps with encryptWrap.
 * bothEncryptBuild adds an SHA-derived byte array and wraps with bothEncryptWrap. A non-blank
 * partnerId picks the signing key on the first path and the three-argument wrap overload on the
 * second.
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
import com.galriria.sdk.icc.v_3.entity.BrowserInfo;
import com.galriria.sdk.icc.v_3.entity.ShipInfo;

import org.apache.commons.lang3.StringUtils;

public class ApiOrderBuilder extends BuilderSupport {

	private String merchantId;

	private String requestId;

	private String orderAmount;

	private String orderCurrency;

	private String notifyUrl;

	private String terminalNo;

	private String remark;

    private ShipInfo shipInfo;

	private BillInfo billInfo;

	private BrowserInfo browserInfo;

	private String firstName;

	private String lastName;

	private String cardNo;

	private String expireM;

	private String expireY;

	private String cardCvv2;

	private String ordip;

    private String partnerId;

	private String projectId;

	private String paymentData;
	
	private String callbackUrl;

	/**
	 * merchantId is the only value the constructor requires. Every wrap call in this class
	 * receives it, and it is the fallback id for the hmac key lookup.
	 */
	public ApiOrderBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public ApiOrderBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public ApiOrderBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public ApiOrderBuilder setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
		return this;
	}

	public ApiOrderBuilder setOrderCurrency(String orderCurrency) {
		this.orderCurrency = orderCurrency;
		return this;
	}

	public ApiOrderBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}

	public ApiOrderBuilder setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
		return this;
	}

	public ApiOrderBuilder setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	public ApiOrderBuilder setProjectId(String projectId) {
		this.projectId = projectId;
		return this;
	}

    public ApiOrderBuilder setShipInfo(ShipInfo shipInfo) {
        this.shipInfo = shipInfo;
        return this;
    }

	public ApiOrderBuilder setBillInfo(BillInfo billInfo) {
		this.billInfo = billInfo;
		return this;
	}

	public ApiOrderBuilder setFirstName(String firstName) {
		this.firstName = firstName;
		return this;
	}

	public ApiOrderBuilder setLastName(String lastName) {
		this.lastName = lastName;
		return this;
	}

	public ApiOrderBuilder setCardNo(String cardNo) {
		this.cardNo = cardNo;
		return this;
	}

	public ApiOrderBuilder setExpireM(String expireM) {
		this.expireM = expireM;
		return this;
	}

	public ApiOrderBuilder setExpireY(String expireY) {
		this.expireY = expireY;
		return this;
	}

	public ApiOrderBuilder setCardCvv2(String cardCvv2) {
		this.cardCvv2 = cardCvv2;
		return this;
	}

	public ApiOrderBuilder setOrdip(String ordip) {
		this.ordip = ordip;
		return this;
	}

	public ApiOrderBuilder setPaymentData(String paymentData) {
		this.paymentData = paymentData;
		return this;
	}

	public ApiOrderBuilder setBrowserInfo(BrowserInfo browserInfo) {
		this.browserInfo = browserInfo;
		return this;
	}
	
	
	public ApiOrderBuilder setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
		return this;
	}

    public String getPartnerId() {
        return partnerId;
    }

    /**
     * Unlike the other setters this returns void, so it cannot sit in a setter chain and has to be
     * called as its own statement. A null or blank value makes both build paths fall back to
     * merchantId.
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    /**
     * The hmac is added after assembling and before wrapping, so it travels inside the wrapped
     * payload. The wrap always uses merchantId, even when partnerId is set; partnerId only changes
     * the signing key here.
     */
    public JSONObject encryptBuild() {
		JSONObject json = super.assembleBuild();
		json.put("hmac", orderGenerateHmac());
		return CipherWrapper.encryptWrap(merchantId, json);
	}


	@Override
	protected String orderGenerateHmac() {
		String orderGenerateHmac = super.orderGenerateHmac();
        // isBlank treats null, "" and whitespace-only as blank. For example, partnerId "  " with
        // merchantId "M1" looks up the key for "M1", while partnerId "P9" looks up the key for
        // "P9".
        String hmacKey = ConfigurationUtils.getHmacKey(StringUtils.isBlank(partnerId) ? merchantId : partnerId);
		// The result is the MD5 signature of the superclass's hmac source string under the key
		// chosen above.
		return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	}

	/**
	 * This path stores a byte array under "hmac" rather than the MD5 string, and it never touches
	 * the configured hmac key.
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// Checked exceptions from the SHA step, including the UTF-8 encoding call, are
			// rethrown unchecked, so callers do not have to declare them.
			throw new UnknownException(e);
		}
		// This uses the same blank test as the key choice: a non-blank partnerId selects the
		// overload that also receives the partner id.
		if (StringUtils.isNotBlank(this.partnerId)) {
			return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
		} else {
			return CipherWrapper.bothEncryptWrap(merchantId, json);
		}
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		// This calls super.orderGenerateHmac() directly and so bypasses this class's MD5 override.
		// The SHA input is the unkeyed base string as UTF-8 bytes.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}

}
