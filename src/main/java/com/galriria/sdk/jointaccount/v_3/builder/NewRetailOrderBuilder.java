/*
 * Collects a retail order for one merchant: amount, currency, callback and notification URLs, and
 * guarantee, split, payer, payment-mode and subsidy fields, plus ordered lists of product details
 * and split records. Setters store each value as given and return the builder for chaining; none
 * checks format, range or the field dependencies described in the notes. bothEncryptBuild takes
 * the base-class assembly, adds an RSAUtils.encryptSHA signature as "hmac" and wraps the whole
 * through CipherWrapper.bothEncryptWrap for this merchant.
 */
package com.galriria.sdk.jointaccount.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.OrderSplitInfo;
import com.galriria.sdk.entity.ProductDetail;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

/**
 * 新零售订单创建
 *
 */
public final class NewRetailOrderBuilder extends BuilderSupport{
	
	/**
	 * 商户ID
	 */
	private String merchantId;
    /**
     * 订单金额
     */
    private String amount;
    /**
     * 币种，必填
     */
    private String currency;
    /**
     * 商户唯一请求ID，必填
     */
    private String requestId;
    
    /**
     * 异步通知URL
     */
    private String notifyUrl;
    
    /**
     * 分账异步通知URL
     */
    private String splitNotifyUrl;
    
    /**
     * 同步回调URL
     */
    private String callbackUrl;
    /**
     * 是否担保 0：不担保         1：担保
     */
    private String guaranteeFlag;
    /**
     * 自动确认收货时间        8-120h
     */
    private String guaranteeTimeOut;
    /**
     * 备注，选填
     */
    private String remark;
    /**
     * 客户端IP
     */
    private String clientIp;
    /**
     * 分账标识
     */
    private String splitMark;
    /**
     * 分账规则
     */
    private String splitRule;
    /**
     * 延迟分账
     */
    private String delaySplit;
    
    /**
     * 用户ID，必填
     */
    private String userId;
    /**
     * 用户真实姓名
     */
    private String userName;
    /**
     * 身份证号码
     */
    private String idCardNo;
    /**
     * 支付方式
     */
    private String paymentModeCode;
    /**
     * 用户签约协议号，paymentModeCode为2或3或4时必填
     */
    private String agreementNo;
    
    /**
     * 担保接口回调URL(如保价申请结果，退货结束通知等)
     */
    private String guaranteeNotifyUrl;
    
    /**
     * 用户在商家appid下的唯一标识
     */
    private String openId;
    
    /**
     * cps模式追踪参数
     */
    private String appId;
    
    /**
     * 是否使用补贴户
     */
    private String whether2Subsidize;
    
    /**
     * 补贴金额
     */
    private String subsidyAmount;
    
    /**
     * 商品明细列表
     */
    private List<ProductDetail> productDetails = new LinkedList<ProductDetail>(); 
    
    /**
     * 分账请求列表
     */
    private List<OrderSplitInfo> splitRecords =  new LinkedList<OrderSplitInfo>(); 
    
    
	/**
	 * merchantId is fixed here and has no setter, so it decides the hmac key and the encryption
	 * merchant for every build of this builder.
	 */
	public NewRetailOrderBuilder(String merchantId) {
		this.merchantId = merchantId;	
	}

	/**
	 * 	必填
	 * @param amount
	 * @return
	 */
	public NewRetailOrderBuilder setAmount(String amount) {
		// The amount is kept as a string, so its format is passed on exactly as the caller wrote
		// it; for example "10.00" stays "10.00".
		this.amount = amount;
		return this;
	}

	/**
	 * 	必填
	 * @param currency 
	 * @return
	 */
	public NewRetailOrderBuilder setCurrency(String currency) {
		this.currency = currency;
		return this;
	}

	/**
	 * 	必填
	 * @param requestId 
	 * @return
	 */
	public NewRetailOrderBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	/**
	 * 	必填
	 * @param notifyUrl
	 * @return
	 */
	public NewRetailOrderBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}
	
	/**
	 * 	回调URL
	 * @param callbackUrl
	 * @return
	 */
	public NewRetailOrderBuilder setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
		return this;
	}
	
	public NewRetailOrderBuilder setGuaranteeFlag(String guaranteeFlag) {
		this.guaranteeFlag = guaranteeFlag;
		return this;
	}
	
	public NewRetailOrderBuilder setGuaranteeTimeOut(String guaranteeTimeOut) {
		// Stored unchecked; the 8-120 hour window in the field note is not enforced by this
		// setter.
		this.guaranteeTimeOut = guaranteeTimeOut;
		return this;
	}

	public NewRetailOrderBuilder setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	/**
	 * 	必填
	 * @param clientIp
	 * @return
	 */
	public NewRetailOrderBuilder setClientIp(String clientIp) {
		this.clientIp = clientIp;
		return this;
	}
	public NewRetailOrderBuilder setSplitNotifyUrl(String splitNotifyUrl) {
		this.splitNotifyUrl = splitNotifyUrl;
		return this;
	}
	public NewRetailOrderBuilder setSplitMark(String splitMark) {
		this.splitMark = splitMark;
		return this;
	}
	public NewRetailOrderBuilder setSplitRule(String splitRule) {
		this.splitRule = splitRule;
		return this;
	}
	public NewRetailOrderBuilder setDelaySplit(String delaySplit) {
		this.delaySplit = delaySplit;
		return this;
	}
	/**
	 * 	商品信息，数量与金额必须填
	 * @param productDetail
	 * @return
	 */
	public NewRetailOrderBuilder addProductDetail(ProductDetail productDetail) {
		// productDetails starts as an empty LinkedList, so this add never meets a null list; items
		// stay in call order, and duplicates or nulls are kept as given.
		this.productDetails.add(productDetail);
		return this;
	}
	
	public NewRetailOrderBuilder addSplitRecord(OrderSplitInfo orderSplitInfo) {
		// Same rules as the product list: each call appends one split record, so adding the same
		// OrderSplitInfo twice leaves two entries.
		this.splitRecords.add(orderSplitInfo);
		return this;
	}
	
	/**
	 * 	必填
	 * @param userId
	 * @return
	 */
	public NewRetailOrderBuilder setUserId(String userId) {
		this.userId = userId;
		return this;
	}
	
	/**
	 * 	选填
	 * @param userName
	 * @return
	 */
	public NewRetailOrderBuilder setUserName(String userName) {
		this.userName = userName;
		return this;
	}
	
	/**
	 * 	选填 字母大写
	 * @param idCardNo
	 * @return
	 */
	public NewRetailOrderBuilder setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
		return this;
	}
	
	/**
	 * 	选填 
	 * 	4-余额支付
	 * @param paymentModeCode
	 * @return
	 */
	public NewRetailOrderBuilder setPaymentModeCode(String paymentModeCode) {
		this.paymentModeCode = paymentModeCode;
		// The code is stored as given; for 2, 3 or 4 the notes expect the agreement number as
		// well, and for 3 the openId, but nothing here enforces that.
		return this;
	}
	
	/**
	 * 	
	 * 用户签约协议号，paymentModeCode为2或3或4时必填
	 * @param agreementNo
	 * @return
	 */
	public NewRetailOrderBuilder setAgreementNo(String agreementNo) {
		this.agreementNo = agreementNo;
		return this;
	}
	
	/**
	 * 	担保接口回调URL
	 * @param guaranteeNotifyUrl
	 * @return
	 */
	public NewRetailOrderBuilder setGuaranteeNotifyUrl(String guaranteeNotifyUrl) {
		this.guaranteeNotifyUrl = guaranteeNotifyUrl;
		return this;
	}
	
	/**
	 * 	paymentModeCode为3时必填
	 * 用户在商家appid下的唯一标识
	 * @param openId
	 * @return
	 */
	public NewRetailOrderBuilder setOpenId(String openId) {
		this.openId = openId;
		return this;
	}
	/**
	 * 	CPS模式追踪参数
	 * @param appId
	 * @return
	 */
	public NewRetailOrderBuilder setAppId(String appId) {
		this.appId = appId;
		return this;
	}
	/**
	 * 	是否使用补贴户
	 * @param whether2Subsidize
	 * @return
	 */
	public NewRetailOrderBuilder setWhether2Subsidize(String whether2Subsidize) {
		this.whether2Subsidize = whether2Subsidize;
		return this;
	}
	
	/**
	 * 	补贴金额
	 * @param subsidyAmount
	 * @return
	 */
	public NewRetailOrderBuilder setSubsidyAmount(String subsidyAmount) {
		this.subsidyAmount = subsidyAmount;
		return this;
	}
	/**
	 * Overrides the base hook in three steps: take the base string, look up this merchant's hmac
	 * key, and sign with SignUtils.signMd5. Dynamic calls to orderGenerateHmac on this object get
	 * the signed value.
	 */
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
			// The value is a byte array rather than a string, and it replaces any "hmac" entry the
			// assembly may already hold.
			order.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// UnknownException is unchecked, since this method declares no throws, so callers need
			// not catch the UTF-8 or SHA failure.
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
		// Reads the base string through super, skipping the signMd5 override, so this signature
		// covers the unsigned string.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));		
	}

}
