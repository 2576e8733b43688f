/*
 * Assembles a merchant balance-query request in three forms: a plain MD5-signed JSON, an
 * MD5-signed and encrypted JSON, and one carrying a SHA hash wrapped by the dual-certificate
 * cipher. Optional fields are set through chained setters, and build writes only the non-blank
 * ones. The two encrypting forms start from the superclass's assembleBuild instead of these
 * fields. Whenever partnerId is non-blank, it replaces merchantId as the owner of the HMAC key and
 * as the extra id passed to the cipher.
 */
package com.galriria.sdk.member.v_2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 余额查询Builder
 */
public class BalanceBuilder extends BuilderSupport {

    private String merchantId;

    private String requestId;

    private String currency;

    private String dateTime;

    private String partnerId;

    private String accountType;

    /**
     * merchantId is the one value set at construction. It always enters the signature source and
     * is the fallback key owner.
     */
    public BalanceBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public BalanceBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public BalanceBuilder setDateTime(String dateTime) {
        this.dateTime = dateTime;
        return this;
    }

    public BalanceBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public BalanceBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public BalanceBuilder setAccountType(String accountType){
        this.accountType=accountType;
        return this;
    }

    /**
     * Starts from the superclass JSON for merchantId. Each optional field is added only when not
     * blank, so an empty or whitespace-only string is left out just like null.
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        if (StringUtils.isNotBlank(currency)) {
            json.put("currency", currency);
        }
        if (StringUtils.isNotBlank(dateTime)) {
            json.put("dateTime", dateTime);
        }
        if (StringUtils.isNotBlank(partnerId)) {
            json.put("partnerId", partnerId);
        }
        if(StringUtils.isNotBlank(accountType)){
            json.put("accountType",accountType);
        }
        json.put("hmac", generateHmac());
        return json;
    }

    /**
     * Concatenates merchantId, requestId, currency, dateTime, partnerId and accountType in that
     * fixed order, with null becoming "". For example, merchantId M1 plus currency CNY gives
     * M1CNY. A whitespace-only value is left out of the JSON by build but still enters this
     * source.
     */
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(requestId, ""))
                .append(StringUtils.defaultString(currency, "")).append(StringUtils.defaultString(dateTime, ""))
                .append(StringUtils.defaultString(partnerId, ""))
                .append(StringUtils.defaultString(accountType,""));
        // Uses the HMAC key of partnerId when one is set, otherwise that of merchantId.
        if(StringUtils.isNotBlank(partnerId)){
            return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(partnerId));
        }
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }
    
    /**
     * Signs the superclass's assembled fields with orderGenerateHmac. It then encrypts with both
     * ids when partnerId is set, or with merchantId alone otherwise.
     */
    public JSONObject encryptBuild(){
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        if(StringUtils.isNotBlank(partnerId)){
        	return CipherWrapper.encryptWrap(merchantId, partnerId, json);
        }else{
        	return CipherWrapper.encryptWrap(merchantId,  json);
        }
    }
    
    @Override
	public JSONObject build(String merchantId) {		
		return super.build(merchantId);
	}

	@Override
	protected JSONObject assembleBuild() {
		return super.assembleBuild();
	}

	@Override
	protected String orderGenerateHmac() {
		if(StringUtils.isNotBlank(partnerId)){
			return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(partnerId));
		}else{
			return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
		}
	}
    
	 /**
	  * Any checked exception thrown while hashing is rethrown as UnknownException, so callers need
	  * no throws clause.
	  */
	 public JSONObject bothEncryptBuild() {
	        JSONObject json = super.assembleBuild();
			try {
				json.put("hmac", bothOrderGenerateHmac());
			} catch (Exception e) {
				throw new UnknownException(e);
			}

	        if (StringUtils.isNotBlank(partnerId)) {
	            return CipherWrapper.bothEncryptWrap(merchantId,partnerId, json);
	        } else {
	            return CipherWrapper.bothEncryptWrap(merchantId, json);
	        }
	}
	 
	 /**
	  * Hashes the superclass's signature source as UTF-8 bytes with RSAUtils.encryptSHA. No HMAC
	  * key is used, and the hmac value stored is a byte array rather than a string.
	  */
	 protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}
    
}
