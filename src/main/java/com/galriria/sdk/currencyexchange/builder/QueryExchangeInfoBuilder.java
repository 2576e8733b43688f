/*
 * Builds the query for the status of an earlier exchange, identified by its trade serial number,
 * for one merchant. encryptBuild stores a merchant-keyed signature under "hmac" in the
 * superclass-assembled JSON and passes it to CipherWrapper.encryptWrap. bothEncryptBuild stores an
 * RSAUtils.encryptSHA result of the unsigned base string instead and passes the JSON to
 * CipherWrapper.bothEncryptWrap. Both use merchantId as it stands when called.
 */
package com.galriria.sdk.currencyexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * 查询兑换状态Builder
 * 
 */
public class QueryExchangeInfoBuilder extends BuilderSupport {
    private String tradeSerialNumber; //原兑汇交易流水号
    private String merchantId;        //商户编号

    /**
     * 对象构造器
     * @param merchantId
     * @param tradeSerialNumber
     */
    public QueryExchangeInfoBuilder(String merchantId, String tradeSerialNumber) {
        // Both values are stored as given; nothing checks that the serial number is non-null or
        // non-empty.
        this.merchantId = merchantId;
        this.tradeSerialNumber = tradeSerialNumber;
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // Signed after assembly, so the signature reflects the fields as set now; put overwrites
        // any earlier "hmac" value.
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * description 签名算法
     * @return
     */
    protected String orderGenerateHmac() {
        // Signs the superclass's string with the key configured for merchantId; a different
        // merchant yields a different signature for the same body.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(this.merchantId));
    }

    /**
     * description 商户及平台双方加解密
     * @return
     */
    public JSONObject bothEncryptBuild(){
        JSONObject json = super.assembleBuild();
        try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// Checked failures in hashing become the unchecked UnknownException.
			throw new UnknownException(e);
		}
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 商户及平台双方加解密签名方法
     * @return
     * @throws Exception
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        // Skips the keyed override by calling super, so the hash covers the plain base string
        // encoded as UTF-8.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    public String getTradeSerialNumber() {
        return tradeSerialNumber;
    }

    /**
     * Returns nothing, unlike setMerchantId, so it cannot sit in a call chain.
     */
    public void setTradeSerialNumber(String tradeSerialNumber) {
        this.tradeSerialNumber = tradeSerialNumber;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public QueryExchangeInfoBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }
    
}
