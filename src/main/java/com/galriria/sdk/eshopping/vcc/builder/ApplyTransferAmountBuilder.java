/*
 * Collects the fields of a transfer request for one merchant and turns them into a signed, wrapped
 * JSON payload. Both build methods first take the field map from the inherited assembleBuild, then
 * add an "hmac" entry, then pass the map and the merchant id to CipherWrapper. encryptBuild signs
 * with MD5 using the merchant's configured HMAC key. bothEncryptBuild instead stores the byte
 * result of RSAUtils.encryptSHA and uses the bothEncryptWrap wrapper. Whatever merchant id is set
 * when a build method runs selects both the key and the wrapper's merchant.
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
 * 虚拟商户转账申请
 */
public final class ApplyTransferAmountBuilder extends BuilderSupport {

    /**
     * This is read when a build method runs, not when the builder is constructed. Calling
     * setMerchantId later therefore changes both the HMAC key that is looked up and the merchant
     * handed to CipherWrapper.
     */
    private String merchantId;

    private String requestId;
    
    private String targetAmount;//转账交易币种金额
    private String sourceCurrency;//转出币种
    private String targetCurrency;//转入币种

    public ApplyTransferAmountBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * The signature is computed and stored only after assembleBuild returns. The map that reaches
     * encryptWrap therefore holds the assembled fields plus the hmac entry.
     */
    public JSONObject encryptBuild() {
        JSONObject postMap = super.assembleBuild();
        postMap.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, postMap);
    }

    @Override
    protected String orderGenerateHmac() {
        String signContent = super.orderGenerateHmac();

        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);

        // signContent comes unchanged from the inherited orderGenerateHmac. Only the MD5 signing
        // with the per-merchant key is added at this level.
        String signValue = SignUtils.signMd5(signContent, hmacKey);
        return signValue;
    }

    /**
     * Checked exceptions from the SHA step, including an encoding failure, are rethrown as an
     * unchecked UnknownException that carries the cause. Callers therefore need no throws clause.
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


        // The bytes are taken as UTF-8, so the result does not depend on the platform's default
        // charset. No HMAC key is involved on this path.
        byte[] signValue = RSAUtils.encryptSHA(signContent.getBytes("UTF-8"));
        return signValue;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public ApplyTransferAmountBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public ApplyTransferAmountBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

	public String getTargetAmount() {
		return targetAmount;
	}

	/**
	 * This setter and the two currency setters return void, unlike the merchant and request
	 * setters. They cannot be chained after setRequestId and must be separate statements.
	 */
	public void setTargetAmount(String targetAmount) {
		this.targetAmount = targetAmount;
	}

	public String getSourceCurrency() {
		return sourceCurrency;
	}

	public void setSourceCurrency(String sourceCurrency) {
		this.sourceCurrency = sourceCurrency;
	}

	public String getTargetCurrency() {
		return targetCurrency;
	}

	public void setTargetCurrency(String targetCurrency) {
		this.targetCurrency = targetCurrency;
	}

}
