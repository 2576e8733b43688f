/*
 * Builds a request to lengthen the receipt-confirmation window of a guaranteed order, identified
 * by merchant orderId, with its own requestId, the extension time and a business type. As in the
 * order builder, merchantId is set only in the constructor. It selects the hmac key for the
 * signMd5 override and the merchant for CipherWrapper.bothEncryptWrap in bothEncryptBuild.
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
 * 新零售担保订单延长收货
 *
 */
public final class NewRetailOrderExtenrGuaranteeBuilder extends BuilderSupport{
	
	/**
	 * 商户ID
	 */
	private String merchantId;
     /**
     * 商户唯一请求ID，必填
     */
    private String requestId;
    
    /**
     * 商户订单号，必填
     */
    private String orderId;
    /**
     * 延长收货时间        8-120h
     */
    private String guaranteeTime;
    
    /**
     * 业务类型            固定ORDER_GUARANTEE_EXTEND
     */
    private String businessType;
    
	public NewRetailOrderExtenrGuaranteeBuilder(String merchantId) {
		this.merchantId = merchantId;	
	}

	/**
	 * 	必填
	 * @param requestId
	 * @return
	 */
	public NewRetailOrderExtenrGuaranteeBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}
	/**
	 * 	必填
	 * @param orderId 
	 * @return
	 */
	public NewRetailOrderExtenrGuaranteeBuilder setOrderId(String orderId) {
		this.orderId = orderId;
		return this;
	}
	
	public NewRetailOrderExtenrGuaranteeBuilder setGuaranteeTime(String guaranteeTime) {
		// Stored unchecked as a string; the 8-120 hour range in the field note is not enforced
		// here.
		this.guaranteeTime = guaranteeTime;
		return this;
	}

	public NewRetailOrderExtenrGuaranteeBuilder setBusinessType(String businessType) {
		// The business type is not preset by this class; it is whatever the caller passes.
		this.businessType = businessType;
		return this;
	}
	
	@Override
	protected String orderGenerateHmac() {
		String orderGenerateHmac = super.orderGenerateHmac();
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac,hmacKey);		
	}
	
	/**
	 * 组装请求参数并签名，再进行双向加密
	 * @return
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject order = super.assembleBuild();
		try {
			order.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, order);
	}
	/**
	 * 生成双向加密请求所用的签名
	 * @return
	 * @throws Exception
	 */
	protected byte[] bothOrderGenerateHmac()  throws Exception {
		// Signs the base string via super, not the signMd5 result, before the byte array goes
		// under "hmac".
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));		
	}

}
