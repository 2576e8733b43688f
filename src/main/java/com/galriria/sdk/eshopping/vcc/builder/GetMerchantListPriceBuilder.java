/*
 * Builds the signed, wrapped JSON payload for a merchant rate request bounded by a start and an
 * end value. The map from the inherited assembleBuild gets an "hmac" entry before CipherWrapper
 * wraps it under the current merchant id. encryptBuild signs with MD5 and the merchant's
 * configured key. bothEncryptBuild stores RSAUtils.encryptSHA bytes. The class is not final, so
 * subclasses may override the signing step.
 */
package com.galriria.sdk.eshopping.vcc.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * 汇率获取（商户接口）
 */
public class GetMerchantListPriceBuilder extends BuilderSupport {
	private String merchantId;
	/**
	 * The start and end values are plain strings. Nothing here parses them or checks that the
	 * start comes before the end.
	 */
	private String startListPriceDate; //开始时间
	private String endListPriceDate; //结束时间
	
	public GetMerchantListPriceBuilder(String merchantId) {
		this.merchantId = merchantId;
	}
	
    /**
     * Assemble, sign, wrap: the hmac must be in the map before encryptWrap runs.
     */
    public JSONObject encryptBuild() {
        JSONObject postMap = super.assembleBuild();
        postMap.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, postMap);
    }
    
    @Override
    protected String orderGenerateHmac() {
        String signContent = super.orderGenerateHmac();

        // The key lookup uses the merchant id current at signing time, not necessarily the one
        // passed to the constructor.
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);

        String signValue = SignUtils.signMd5(signContent, hmacKey);
        return signValue;
    }

    /**
     * Signing exceptions are rethrown as UnknownException with the cause kept.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject postMap = super.assembleBuild();
        try {
            postMap.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, postMap);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        String signContent = super.orderGenerateHmac();


        // UTF-8 bytes keep the SHA input independent of the default charset.
        byte[] signValue = RSAUtils.encryptSHA(signContent.getBytes("UTF-8"));
        return signValue;
    }
    
    public String getMerchantId() {
        return merchantId;
    }

    public GetMerchantListPriceBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }
    
	public String getStartListPriceDate() {
		return startListPriceDate;
	}

	/**
	 * These date setters return void, so they cannot follow setMerchantId in a chain.
	 */
	public void setStartListPriceDate(String startListPriceDate) {
		this.startListPriceDate = startListPriceDate;
	}

	public String getEndListPriceDate() {
		return endListPriceDate;
	}

	public void setEndListPriceDate(String endListPriceDate) {
		this.endListPriceDate = endListPriceDate;
	}
    
}
