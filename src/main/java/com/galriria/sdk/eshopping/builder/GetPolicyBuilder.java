/*
 * Collects flight-policy search criteria through chained setters and turns them into a signed,
 * encrypted request body. Either build method takes the JSON from the inherited assembleBuild,
 * adds an "hmac" entry, then hands the object and merchantId to CipherWrapper. encryptBuild signs
 * the inherited hmac string with MD5 and the merchant's configured key. bothEncryptBuild instead
 * passes that string's UTF-8 bytes through RSAUtils.encryptSHA and uses the both-way wrap. Set
 * merchantId and the criteria before calling either build method.
 */
package com.galriria.sdk.eshopping.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public final class GetPolicyBuilder extends BuilderSupport {
	private String merchantId;//merchant ID 用户ID，签约后提供的每个客户的唯一识别号码
	private String requestId;//请求ID，每个请求的唯一ID
	private String airlineCode2;//航空公司代码 否 2位航空公司代码
	private String departCode3;//出发城市代码 否 3位出发城市代码
	private String destinationCode3;//到达城市代码 否 3位到达城市代码
	private String fromDate;//出发日期 否 出发日期
	private String arriveDate;//到达日期 否 到达日期
	private Integer adultNum;//成人数量 否 搜索的成人数量
    private Integer childNum;//小孩数量 否 搜索的小孩数量
    private Integer babyNum;//婴儿数量 否 搜索的婴儿数量
    private String flightType;//"0"单程、"1"往返

	/**
	 * merchantId selects both the HMAC key looked up in ConfigurationUtils and the identity passed
	 * to CipherWrapper, so it must be set here or through setMerchantId before building.
	 */
	public GetPolicyBuilder(String merchantId) {
		this.merchantId = merchantId;
	}
	public GetPolicyBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }
	public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // The hmac is added only after assembleBuild has produced the body, and the whole object
        // is then wrapped.
        json.put("hmac", this.orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }
	@Override
	protected String orderGenerateHmac() {
        // Overrides the inherited hash base. The parent's string is the message and the merchant's
        // configured key is the secret for SignUtils.signMd5; encryptBuild reaches this override
        // through this.orderGenerateHmac.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }
	public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", this.bothOrderGenerateHmac());
        } catch (Exception e) {
            // Checked failures from UTF-8 encoding or RSAUtils come out as the unchecked
            // UnknownException, so callers need no throws clause.
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls super.orderGenerateHmac directly, not the MD5 override, so the both-way hmac is a
        // digest of the unsigned parent string, stored as a byte array.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
	public String getMerchantId() {
        return merchantId;
    }
	public GetPolicyBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }
	public String getRequestId() {
        return requestId;
    }
	public GetPolicyBuilder setAirlineCode2(String airlineCode2) {
        this.airlineCode2 = airlineCode2;
        return this;
    }
	public GetPolicyBuilder setDepartCode3(String departCode3) {
        this.departCode3 = departCode3;
        return this;
    }
	public GetPolicyBuilder setDestinationCode3(String destinationCode3) {
        this.destinationCode3 = destinationCode3;
        return this;
    }
	public GetPolicyBuilder setFromDate(String fromDate) {
        this.fromDate = fromDate;
        return this;
    }
	public GetPolicyBuilder setArriveDate(String arriveDate) {
        this.arriveDate = arriveDate;
        return this;
    }
	public GetPolicyBuilder setAdultNum(Integer adultNum) {
        this.adultNum = adultNum;
        return this;
    }
	public GetPolicyBuilder setChildNum(Integer childNum) {
        this.childNum = childNum;
        return this;
    }
	public GetPolicyBuilder setBabyNum(Integer babyNum) {
        this.babyNum = babyNum;
        return this;
    }
	public GetPolicyBuilder setFlightType(String flightType) {
        this.flightType = flightType;
        return this;
    }

}
