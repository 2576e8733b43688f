/*
 * Collects flight details for an insurance-policy request and turns them into a signed, wrapped
 * JSON payload for one merchant. Callers create it with a merchant ID, chain the setters, then
 * call encryptBuild or bothEncryptBuild. Each build starts from the inherited assembleBuild, adds
 * an "hmac" entry and passes the result to CipherWrapper under the same merchant ID.
 */
package com.galriria.sdk.eshopping.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

/**
 * 保险单生成类
 */
public final class GetPolicyBuilder extends BuilderSupport {

    /**
     * Read at build time both for the HMAC key lookup and for the CipherWrapper call, so whatever
     * value is in place when a build method runs is the one used.
     */
    private String merchantId;
    /**
     * Not set by the constructor; it stays null until setRequestId is called.
     */
    private String requestId;

    public GetPolicyBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public GetPolicyBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * The hmac entry is added after assembly and before wrapping, so it travels inside the wrapped
     * payload. Each call reassembles from the current field values.
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * Signs the base class's string with the merchant's configured HMAC key through
     * SignUtils.signMd5. Only encryptBuild uses this override; bothOrderGenerateHmac calls the
     * base version directly.
     */
    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(),
                ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * The hmac value here is a byte array rather than a string. Any exception from computing it is
     * rethrown as UnknownException, which lets this method declare no checked exceptions.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * Passes the unsigned base string, encoded as UTF-8, to RSAUtils.encryptSHA, so no HMAC key is
     * involved. The throws clause covers the checked encoding exception from getBytes(String).
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * Changing the merchant before a build changes both the key lookup and the wrapping call.
     */
    public GetPolicyBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * 承保航空公司二字码
     */
    private String airlineCode2;
    /**
     * Each setter returns this, so calls can be chained after the constructor.
     */
    public GetPolicyBuilder setAirlineCode2(String airlineCode2) {
        this.airlineCode2 = airlineCode2;
        return this;
    }

    /**
     * 出发地三字码
     */
    private String departCode3;
    public GetPolicyBuilder setDepartCode3(String departCode3) {
        this.departCode3 = departCode3;
        return this;
    }

    /**
     * 目的地三字码
     */
    private String destinationCode3;
    public GetPolicyBuilder setDestinationCode3(String destinationCode3) {
        this.destinationCode3 = destinationCode3;
        return this;
    }

    /**
     * 航班日期
     */
    private String fromDate;
    public GetPolicyBuilder setFromDate(String fromDate) {
        this.fromDate = fromDate;
        return this;
    }

    /**
     * 机票降落日期
     */
    private String arriveDate;
    public GetPolicyBuilder setArriveDate(String arriveDate) {
        this.arriveDate = arriveDate;
        return this;
    }

    /**
     * 成人数
     */
    private Integer adultNum;
    /**
     * The count fields are Integer rather than int, so they stay null when not set.
     */
    public GetPolicyBuilder setAdultNum(Integer adultNum) {
        this.adultNum = adultNum;
        return this;
    }

    /**
     * 儿童
     */
    private Integer childNum;
    public GetPolicyBuilder setChildNum(Integer childNum) {
        this.childNum = childNum;
        return this;
    }

    /**
     * 婴儿数
     */
    private Integer babyNum;
    public GetPolicyBuilder setBabyNum(Integer babyNum) {
        this.babyNum = babyNum;
        return this;
    }

    /**
     * 航班类型
     */
    private String flightType;
    public GetPolicyBuilder setFlightType(String flightType) {
        this.flightType = flightType;
        return this;
    }
}
