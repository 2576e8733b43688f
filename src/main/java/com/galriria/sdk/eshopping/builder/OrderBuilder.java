/*
 * Builds the signed, encrypted order-placement request from a user, a flight record, luggage, meal
 * and insurance choices, and a passenger list. assembleBuild supplies the JSON, an "hmac" entry is
 * added, and CipherWrapper wraps the result for merchantId. encryptBuild uses an MD5 signature
 * keyed by the merchant's configured HMAC key. bothEncryptBuild uses the RSAUtils.encryptSHA
 * digest of the same unsigned base string, and that is the form orderV_3 sends.
 */
package com.galriria.sdk.eshopping.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.PassengerInfo;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

public final class OrderBuilder extends BuilderSupport {

	private String merchantId;
	private String requestId;
	private String userId;
	private String flightInfoId;
	private String luggageWeight;
    private Boolean isNeedFood;
    private Boolean isNeedInsurance;
    /**
     * Starts as an empty list, so getPassengerInfoList returns a non-null list unless
     * setPassengerInfoList is given null. Callers may add passengers straight to the returned
     * list.
     */
    private List<PassengerInfo> passengerInfoList = new LinkedList<PassengerInfo>();

	/**
	 * merchantId drives both the key lookup in orderGenerateHmac and the CipherWrapper call, so
	 * replacing it via setMerchantId changes both.
	 */
	public OrderBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public OrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

	public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", this.orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }
	
	@Override
	protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }
	
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", this.bothOrderGenerateHmac());
        } catch (Exception e) {
            // Wraps checked exceptions from encoding or hashing so that bothEncryptBuild stays
            // free of a throws clause.
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }
    
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Uses super.orderGenerateHmac, not the MD5 override above, and hashes its UTF-8 bytes.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

	public String getMerchantId() {
        return merchantId;
    }

	public OrderBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

	public String getRequestId() {
        return requestId;
    }

	public String getUserId() {
        return userId;
    }

	public OrderBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

	public String getFlightInfoId() {
        return flightInfoId;
    }

	public OrderBuilder setFlightInfoId(String flightInfoId) {
        this.flightInfoId = flightInfoId;
        return this;
    }

	public String getLuggageWeight() {
        return luggageWeight;
    }

	public OrderBuilder setLuggageWeight(String luggageWeight) {
        this.luggageWeight = luggageWeight;
        return this;
    }

	public Boolean getIsNeedFood() {
        return isNeedFood;
    }

	public OrderBuilder setIsNeedFood(Boolean isNeedFood) {
        this.isNeedFood = isNeedFood;
        return this;
    }

    public Boolean GetIsNeedInsurance() {
		return isNeedInsurance;
	}

	/**
	 * Returns void, unlike most setters here, so it cannot sit inside a setter chain.
	 */
	public void setIsNeedInsurance(Boolean isNeedInsurance) {
		this.isNeedInsurance = isNeedInsurance;
	}


    public List<PassengerInfo> getPassengerInfoList() {
		return passengerInfoList;
	}

	public void setPassengerInfoList(List<PassengerInfo> passengerInfoList) {
		// Stores the caller's list itself rather than a copy, so later changes the caller makes to
		// that list are seen through getPassengerInfoList.
		this.passengerInfoList = passengerInfoList;
	}
}
