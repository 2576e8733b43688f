/*
 * Builds the account-balance query request in the mode where both merchant and platform encrypt.
 * bothEncryptBuild takes the JSON assembled by the superclass and stores a value from
 * RSAUtils.encryptSHA under "hmac". That value is computed over the superclass's unsigned string.
 * The result is then passed to CipherWrapper.bothEncryptWrap for the merchant.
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
 * 查询账户余额Builder
 * 
 */
public class QueryAccountBalanceBuilder extends BuilderSupport {
    /**
     * Chooses both the signing key looked up in ConfigurationUtils and the merchant handed to
     * CipherWrapper, so it must be set before any build call.
     */
    private String merchantId;

    public QueryAccountBalanceBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public QueryAccountBalanceBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    /**
     * Keyed signature: the superclass's string is signed with the key configured for merchantId,
     * looked up at call time, so a later setMerchantId changes the key used.
     */
    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(this.merchantId));
    }
    
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// Checked exceptions from encoding or hashing are rethrown unchecked as
			// UnknownException, so callers of bothEncryptBuild need no throws clause.
			throw new UnknownException(e);
		}
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }
    
    /**
     * Calls super.orderGenerateHmac rather than the override, so the hash input is the unsigned
     * base string, not the merchant-keyed signature. UTF-8 is named explicitly so the bytes do not
     * depend on the platform charset.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
    
}
