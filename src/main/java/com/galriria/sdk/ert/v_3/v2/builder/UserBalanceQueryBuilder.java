/*
 * Builds a wrapped request that queries a user's balance for a merchant, using two chained
 * setters. bothEncryptBuild takes the parent's assembleBuild output, adds an "hmac" entry from
 * bothOrderGenerateHmac and wraps the result with bothEncryptWrap for merchantId.
 * orderGenerateHmac signs the parent's source with the merchant's configured key.
 */
package com.galriria.sdk.ert.v_3.v2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * * @功能：商家用户闲置资金查询API
 */
public final class UserBalanceQueryBuilder extends BuilderSupport {
	
	/**
	 * No constructor sets merchantId. Unless setMerchantId is called first, bothEncryptWrap
	 * receives null.
	 */
	private String merchantId;
    private String userId;

    public UserBalanceQueryBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    
    public UserBalanceQueryBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

   
    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(
                super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * Exceptions from the hmac step, including the checked encoding one, are rethrown as
     * UnknownException.
     */
    public JSONObject bothEncryptBuild() {
        final JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }


    /**
     * Passes the parent's source string, encoded as UTF-8, to RSAUtils.encryptSHA.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
