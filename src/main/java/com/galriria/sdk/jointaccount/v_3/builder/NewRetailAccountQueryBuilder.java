/*
 * Builds a retail-account query for one merchant with an optional sub-merchant. It is signed
 * either through SignUtils.signMd5 with that merchant's hmac key or, via bothEncryptBuild, with
 * RSAUtils.encryptSHA and wrapped by CipherWrapper.bothEncryptWrap.
 */
package com.galriria.sdk.jointaccount.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * 
 * 查询零售账户信息
 *
 */
public class NewRetailAccountQueryBuilder extends BuilderSupport{
	
	/**
	 * 商户ID
	 */
	private String merchantId;
	 /**
     * 子商户ID
     */
    private String subMerchantId;

	public NewRetailAccountQueryBuilder(String merchantId) {
		this.merchantId = merchantId;	
	}
	
	public NewRetailAccountQueryBuilder setSubMerchantId(String subMerchantId) {
        this.subMerchantId = subMerchantId;
        return this;
}
	
	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(),ConfigurationUtils.getHmacKey(merchantId));
	}
	
	public JSONObject bothEncryptBuild() {
		JSONObject order = super.assembleBuild();
		try {
			order.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, order);
	}
	
	protected byte[] bothOrderGenerateHmac()  throws Exception {
		// Takes the base string through super, bypassing the signMd5 override, so this path signs
		// the unsigned string; the charset-named getBytes is why the method declares Exception.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));		
	}
	

}
