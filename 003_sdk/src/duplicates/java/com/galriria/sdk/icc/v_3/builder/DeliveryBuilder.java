/*
 * Builds an ICC delivery request for one merchant from a request number and a delivery id.
 * bothEncryptBuild assembles the parameters through the parent, adds a SHA digest of the parent's
 * source string as "hmac", and wraps the result with bothEncryptWrap. Only the constructor assigns
 * merchantId.
 */
package com.galriria.sdk.icc.v_3.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

/**
 * ICC交货 v3
 */
public class DeliveryBuilder extends BuilderSupport{

    private String merchantId;
    private String requestId;
    private String deliveryId;



    public DeliveryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    
    /**
     * 交货号
     */
    public DeliveryBuilder setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
        return this;
    }


    /**
     * 请求号
     */
    public DeliveryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * Produces the MD5 signature keyed with the merchant's hmac key; bothEncryptBuild below does
     * not call it.
     */
    @Override
    protected String orderGenerateHmac() {

        String value = super.orderGenerateHmac();

        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);

        return SignUtils.signMd5(value, hmacKey);
    }
    
    /**
     * 生成hmac并以bothEncryptWrap加密参数
     */
    public JSONObject bothEncryptBuild() {
    	
    	//铺垫参数
		JSONObject params = super.assembleBuild();
		
		try {
			//设置hmac
			params.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// Failures are rethrown as unchecked UnknownException.
			throw new UnknownException(e);
		}
        //参数加密
        return CipherWrapper.bothEncryptWrap(merchantId,params);
    }

    /**
     * 生成hmac的SHA摘要
     * @throws Exception
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {

        // super skips the MD5 override, so the digest covers the unsigned source string.
        String value = super.orderGenerateHmac();

        // UTF-8 keeps the digest independent of the platform charset.
        return RSAUtils.encryptSHA(value.getBytes("UTF-8"));
    }
}
