/*
 * Holds the inputs of a fee-calculation request and turns them into a wrapped JSON request.
 * bothEncryptBuild assembles the inherited JSON, adds an hmac entry built from the inherited
 * signing string, and hands the object to CipherWrapper.bothEncryptWrap under the merchant id.
 * Every setter returns this for chaining, so values can be changed in one chain before the build.
 */
package com.galriria.sdk.currencyexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public class CalculateFeeBuilder extends BuilderSupport {

    /**
     * 商户号
     */
    private String merchantId;

    /**
     * 货币类型
     */
    private String currency;

    /**
     * 应用金额
     */
    private String amount;

    /**
     * 手续费承担方
     */
    private String feeCharge;

    public CalculateFeeBuilder(String merchantId, String currency, String amount, String feeCharge) {
        this.merchantId = merchantId;
        this.currency = currency;
        this.amount = amount;
        this.feeCharge = feeCharge;
    }

    public CalculateFeeBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public CalculateFeeBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public CalculateFeeBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public CalculateFeeBuilder setFeeCharge(String feeCharge) {
        this.feeCharge = feeCharge;
        return this;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getFeeCharge() {
        return feeCharge;
    }

    @Override
    protected String orderGenerateHmac() {
        // Signs the inherited signing string with MD5, using the hmac key configured for the
        // merchant id held at call time.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // The digest bytes are stored under "hmac"; any failure, including the checked
            // encoding exception, is rethrown as UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Uses the base signing string directly, not the MD5-keyed override, so this path reads no
        // hmac key; naming the charset as a string is what forces the throws clause.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
