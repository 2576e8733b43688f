/*
 * Builds a refund request tied to an earlier order: a refund request number, the original order's
 * request number, amount, notify address and remark. bothEncryptBuild takes the parent's assembled
 * parameters, adds a SHA digest of the parent's source string as "hmac", and wraps them with
 * bothEncryptWrap for this merchant.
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
 * 订单退款 版本3 退款
 */
public class RefundBuilder extends BuilderSupport{

    private String merchantId;
    private String requestId;
    /**
     * orderRequestId identifies the purchase being refunded, separate from requestId, which
     * numbers the refund itself.
     */
    private String orderRequestId;
    private String amount;
    private String notifyUrl;
    private String remark;

    public RefundBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * 退款号
     */
    public RefundBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }



    /**
     * 订单号(购买时)
     */
    public RefundBuilder setOrderRequestId(String orderRequestId) {
        this.orderRequestId = orderRequestId;
        return this;
    }

    /**
     * 退款金额
     */
    public RefundBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }


    /**
     * 回调地址
     */
    public RefundBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }


    /**
     *  备注
     */
    public RefundBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    /**
     * Keyed MD5 signature using the merchant's hmac key; bothEncryptBuild uses the SHA digest
     * instead.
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
			// Any exception from digesting is rethrown as unchecked UnknownException.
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

        // super bypasses the MD5 override, so the unsigned source string is digested.
        String value = super.orderGenerateHmac();

        // UTF-8 bytes keep the digest platform-independent.
        return RSAUtils.encryptSHA(value.getBytes("UTF-8"));
    }
}
