/*
 * Collects the fields of an online payment order and turns them into a signed, encrypted request
 * body. Some setters can be chained and some return void. The current paths, encryptBuild and
 * bothEncryptBuild, take the field map from the base class's assembleBuild, add an hmac, and pass
 * the result to CipherWrapper. The deprecated build instead copies non-blank fields into the map
 * from super.build and signs them with generateHmac. On every path a non-blank partnerId changes
 * which hmac key or encryption wrapper is used, with merchantId as the fallback. Nothing resets
 * the builder after a build, so later setter calls change subsequent builds.
 */
package com.galriria.sdk.onlinepay.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.BankCard;
import com.galriria.sdk.entity.InstalmentParams;
import com.galriria.sdk.entity.Payer;
import com.galriria.sdk.entity.Pointer;
import com.galriria.sdk.entity.ProductDetail;
import com.galriria.sdk.entity.Receiver;
import com.galriria.sdk.entity.SplitRecord;
import com.galriria.sdk.entity.SubOrder;
import com.galriria.sdk.entity.SubsidyOrder;
import com.galriria.sdk.entity.WeboxParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 生成订单信息
 * @class OrderBuilder
 */
public final class OrderBuilder extends BuilderSupport {
	/**
	 * Fixed by the constructor, as there is no setter. It is the fallback identity for the hmac
	 * key lookup and the first argument to every CipherWrapper call.
	 */
	private String merchantId;
	/**
	 * Kept as a String and signed exactly as given. No numeric parsing or range check happens
	 * here.
	 */
	private String orderAmount;
	private String orderCurrency;
	private String requestId;
	private String notifyUrl;
	private String callbackUrl;
	private String remark;
	private String paymentModeCode; //'@F:上游类型代码+网关支付方式代码@未传上游类型代码：@dq。传上游类型代码，@dq_[上游类型代码]。网关支付方式代码：支付宝支付：@alipay 财付通支付：@tcpay(手机WAP)'
	private String authCode;//'@F:用户付款码_支付宝和微信扫码被扫模式使用 仅@alipay、@wx支持'
	private String openId;//'@F: 发起支付时获取的用户openid,仅@wx支持'
	
	private Payer payer;

	private Receiver receiver;
	private BankCard bankCard;
	private String cashierVersion;
	
	private String forUse;
	
	private String merchantUserId;
	
	private String bindCardId;
	
	private String clientIp;
	
	private String timeout;
	
	private String splitMark;
	
	private String splitRule;
	
	/**
	 * When non-blank, the hmac key is looked up by this id instead of merchantId and encryption
	 * uses the two-id bothEncryptWrap. Null, empty or whitespace-only all count as absent.
	 */
	private String partnerId;
	
	private String languageType;
	
	/**
	 * The lists start empty rather than null, so the add methods need no null check. Items keep
	 * insertion order, which is the order they enter the hmac source.
	 */
	private List<ProductDetail> productDetails = new LinkedList<ProductDetail>();
	
	private List<SubOrder> subOrders = new LinkedList<SubOrder>();
	
	private List<SplitRecord> splitRecords = new LinkedList<SplitRecord>();
	
	private String paymentToken;
	
	private String isBackUsersSign;
	
	private String appId;
	
	private String apCardNo;
	private String apUserData;
	private String apTransData;
	private String reportSerialNo;
    private String limitAccType;
    private String productInfo;
    private String projectId;
    //添加补贴功能
    //是否补贴标识
    private String subsidyMark;
    //补贴金额  如果补贴标识为1，必传
    private String subsidyAmount;
    //商户是否需要openId1:openId ；2:webOpenId；3：miniCode
    private String needOpenLink;

    //微信刷脸字段
    private String reportTerminalNo;
    private String payMerchantId;
    private WeboxParams weboxParams;
    private Pointer location;

    //分期付款参数
    private InstalmentParams instalmentParams;
    //消费管理流水号
    private String serialNumber;

    //补贴信息
    private List<SubsidyOrder> subsidyDetail = new ArrayList<>();

	public OrderBuilder setCashierVersion(String cashierVersion) {
		this.cashierVersion = cashierVersion;
		return this;
	}

	/**
	 * <p>根据交易类型来判断不同交易功能
	 * <p>支持传入MINAAPPPAY（小程序支付） MICROPAY（微信刷卡支付）
	 * <p>被扫模式：微信默认为JSAPI支付
	 *
	 * @param forUse
	 * @return OrderBuilder
	 * @methodName setForUse
	 */
	public OrderBuilder setForUse(String forUse) {
		this.forUse = forUse;
		return this;
	}

	/**
	 * <p>商户生成的平台用户唯一id</p>
	 *
	 * @param merchantUserId
	 * @return OrderBuilder
	 * @methodName setMerchantUserId
	 */
	public OrderBuilder setMerchantUserId(String merchantUserId) {
		this.merchantUserId = merchantUserId;
		return this;
	}

	/**
	 * @param bindCardId
	 * @return OrderBuilder
	 * @methodName setBindCardId
	 */
	public OrderBuilder setBindCardId(String bindCardId) {
		this.bindCardId = bindCardId;
		return this;
	}

	/**
	 * merchantId is not validated. A null id still builds, and generateHmac appends an empty
	 * string in its place.
	 */
	public OrderBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * <p>在线支付ui收银台订单接口，前台使用接口</p>
	 *
	 * @param orderAmount
	 * @return OrderBuilder
	 * @methodName setOrderAmount
	 */
	public OrderBuilder setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
		return this;
	}

	/**
	 * <p>在线支付ui收银台订单接口，前台使用接口</p>
	 *
	 * @param orderCurrency
	 * @return OrderBuilder
	 * @methodName setOrderCurrency
	 */
	public OrderBuilder setOrderCurrency(String orderCurrency) {
		this.orderCurrency = orderCurrency;
		return this;
	}

	/**
	 * <p>商户请求流水号</p>
	 *
	 * @param requestId
	 * @return OrderBuilder
	 * @methodName setRequestId
	 */
	public OrderBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	/**
	 * <p>商户提供响应支付成功后台通知的地址</p>
	 *
	 * @param notifyUrl
	 * @return OrderBuilder
	 * @methodName setNotifyUrl
	 */
	public OrderBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}

	/**
	 * <p>商户提供响应支付成功页面跳转的地址</p>
	 *
	 * @param callbackUrl
	 * @return OrderBuilder
	 * @methodName setCallbackUrl
	 */
	public OrderBuilder setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
		return this;
	}

	/**
	 * <p>商户备注</p>
	 *
	 * @param remark
	 * @return OrderBuilder
	 * @methodName setRemark
	 */
	public OrderBuilder setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	/**
	 * <p>网关支付方式代码：dq</p>
	 *
	 * @param paymentModeCode
	 * @return OrderBuilder
	 * @methodName setPaymentModeCode
	 */
	public OrderBuilder setPaymentModeCode(String paymentModeCode) {
		this.paymentModeCode = paymentModeCode;
		return this;
	}

	/**
	 * <p>用户付款码_支付宝和微信扫码被扫模式使用 仅@alipay、@wx支持</p>
	 *
	 * @param authCode
	 * @return OrderBuilder
	 * @methodName setAuthCode
	 */
	public OrderBuilder setAuthCode(String authCode) {
		this.authCode = authCode;
		return this;
	}

	/**
	 * <p> 发起支付时获取的用户openid,仅@wx支持</p>
	 *
	 * @param openId
	 * @return OrderBuilder
	 * @methodName setOpenId
	 */
	public OrderBuilder setOpenId(String openId) {
		this.openId = openId;
		return this;
	}

	/**
	 * <p>付款人信息</p>
	 *
	 * @param payer
	 * @return OrderBuilder
	 * @methodName setPayer
	 */
	public OrderBuilder setPayer(Payer payer) {
		this.payer = payer;
		return this;
	}

	/**
	 * <p>收货人信息</p>
	 *
	 * @param receiver
	 * @return OrderBuilder
	 * @methodName setReceiver
	 */
	public OrderBuilder setReceiver(Receiver receiver) {
		this.receiver = receiver;
		return this;
	}

	/**
	 * <p>商品信息</p>
	 *
	 * @param productDetail
	 * @return OrderBuilder
	 * @methodName addProductDetail
	 */
	public OrderBuilder addProductDetail(ProductDetail productDetail) {
		// There is no null check. A null item is stored, and generateHmac later throws
		// NullPointerException when it reads the item's name.
		productDetails.add(productDetail);
		return this;
	}

	/**
	 * <p>分账信息</p>
	 *
	 * @param splitRecord
	 * @return OrderBuilder
	 * @methodName addSplitRecord
	 */
	public OrderBuilder addSplitRecord(SplitRecord splitRecord) {
		// As with product details, a null record is accepted here but makes generateHmac throw
		// when it reads the record's fields.
		splitRecords.add(splitRecord);
		return this;
	}

	/**
	 * <p>多订单支付</p>
	 *
	 * @param subOrder
	 * @return OrderBuilder
	 * @methodName addSubOrder
	 */
	public OrderBuilder addSubOrder(SubOrder subOrder) {
		// Sub-orders enter the hmac as requestId followed by orderAmount, in the order they were
		// added.
		subOrders.add(subOrder);
		return this;
	}

	/**
	 * <p>Ip地址</p>
	 *
	 * @param clientIp
	 * @methodName setClientIp
	 */
	public void setClientIp(String clientIp) {
		// Unlike most setters here this returns void, so it cannot sit in a setter chain. The same
		// holds for the other void setters in the class.
		this.clientIp = clientIp;
	}

	/**
	 * <p>订单超时时间</p>
	 *
	 * @param timeout
	 * @methodName setTimeout
	 */
	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	/**
	 * <p>分账标识</p>
	 *
	 * @param splitMark
	 * @methodName setSplitMark
	 */
	public void setSplitMark(String splitMark) {
		this.splitMark = splitMark;
	}

	/**
	 * <p>分账规则</p>
	 *
	 * @param splitRule
	 * @methodName setSplitRule
	 */
	public void setSplitRule(String splitRule) {
		this.splitRule = splitRule;
	}

	/**
	 * <P>支付类型：DQ 走直连支付方式 SB 走设备刷卡支付方式</P>
	 *
	 * @param paymentToken
	 * @methodName setPaymentToken
	 */
	public void setPaymentToken(String paymentToken) {
		this.paymentToken = paymentToken;
	}

	/**
	 * <p>是否需要返回用户号，1:需要,其他:不需要</p>
	 *
	 * @param isBackUsersSign
	 * @methodName setIsBackUsersSign
	 */
	public void setIsBackUsersSign(String isBackUsersSign) {
		this.isBackUsersSign = isBackUsersSign;
	}

	/** 
	* <p>网关商id</p> 
	* @return String 
	* @methodName getPartnerId 
	*/ 
	public String getPartnerId() {
		return partnerId;
	}

	/** 
	* <p>网关商id</p> 
	* @param partnerId void 
	* @methodName setPartnerId 
	*/ 
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	/**
	 * <p>商户是否需要openId 如果需要传 openId:openId   如果需要传 webOpenId:webOpenId</p>
	 *
	 * @return String
	 * @methodName getNeedOpenLink
	 */
	public String getNeedOpenLink() {
		return needOpenLink;
	}

	/**
	 * <p>商户是否需要openId 如果需要传 openId:openId   如果需要传 webOpenId:webOpenId</p>
	 *
	 * @param needOpenLink
	 * @return OrderBuilder
	 * @methodName setNeedOpenLink
	 */
	public OrderBuilder setNeedOpenLink(String needOpenLink) {
		this.needOpenLink = needOpenLink;
		return this;
	}

	@Deprecated
	public JSONObject build() {
		// The base map comes from the base class. The string fields below are added only when not
		// blank, so a remark of "  " is left out of the JSON.
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(orderAmount)) {
			json.put("orderAmount", orderAmount);
		}
		if (StringUtils.isNotBlank(orderCurrency)) {
			json.put("orderCurrency", orderCurrency);
		}
		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(notifyUrl)) {
			json.put("notifyUrl", notifyUrl);
		}
		if (StringUtils.isNotBlank(callbackUrl)) {
			json.put("callbackUrl", callbackUrl);
		}
		if (StringUtils.isNotBlank(remark)) {
			json.put("remark", remark);
		}
		if (StringUtils.isNotBlank(paymentModeCode)) {
			json.put("paymentModeCode", paymentModeCode);
		}
		if (StringUtils.isNotBlank(authCode)) {
			json.put("authCode", authCode);
		}
		if (StringUtils.isNotBlank(openId)) {
			json.put("openId", openId);
		}
		
		if(StringUtils.isNotBlank(cashierVersion)){
			json.put("cashierVersion", cashierVersion);
		}
		
		if(StringUtils.isNotBlank(this.forUse)){
			json.put("forUse", forUse);
		}
		if(StringUtils.isNotBlank(merchantUserId)){
			json.put("merchantUserId", merchantUserId);
		}
		
		if(StringUtils.isNotBlank(bindCardId)){
			json.put("bindCardId", bindCardId);
		}
		
		if(StringUtils.isNotBlank(clientIp)){
			json.put("clientIp", clientIp);
		}
		
		if(StringUtils.isNotBlank(timeout)){
			json.put("timeout", timeout);
		}
		
		if(StringUtils.isNotBlank(splitMark)){
			json.put("splitMark", splitMark);
		}
		
		if(StringUtils.isNotBlank(splitRule)){
			json.put("splitRule", splitRule);
		}
		
		if(StringUtils.isNotBlank(paymentToken)){
			json.put("paymentToken", paymentToken);
		}
		
		if(StringUtils.isNotBlank(isBackUsersSign)){
			json.put("isBackUsersSign", isBackUsersSign);
		}
		if(StringUtils.isNotBlank(appId)){
			json.put("appId", appId);
		}
		
		// Lists and nested objects are put unconditionally, so they are stored even when null or
		// empty.
		json.put("productDetails", productDetails);
		json.put("payer", payer);
		json.put("receiver", receiver);
		json.put("bankCard", bankCard);
		json.put("subOrders", subOrders);
		json.put("splitRecords", splitRecords);

		if (StringUtils.isNotBlank(authCode)) {
			json.put("authCode", authCode);
		}
		if(StringUtils.isNotBlank(partnerId)){
			json.put("partnerId", partnerId);
		}
		// The hmac is computed from the builder's fields, not from this map. A whitespace-only
		// value is therefore skipped in the JSON but still appended unchanged to the hmac source.
		json.put("hmac", generateHmac());
		return json;
	}
	/**
	 * <p>银行卡信息</p>
	 * @methodName getBankCard
	 * @return BankCard
	 */
	public BankCard getBankCard() {
		return bankCard;
	}

	/**
	 * <p>银行卡信息</p>
	 * @methodName setBankCard
	 */
	public void setBankCard(BankCard bankCard) {
		this.bankCard = bankCard;
	}

	

	/** 
	* <p>支付宝应用号</p> 
	* @return String 
	* @methodName getAppId 
	*/ 
	public String getAppId() {
		return appId;
	}

	/** 
	* <p>支付宝应用号</p> 
	* @param appId void 
	* @methodName setAppId 
	*/ 
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * 
	* @methodName generateHmac 
	* @return String
	 */
	@Deprecated
	private String generateHmac() {
		// Concatenates the fields with no separators in a fixed order, so the order of appends
		// defines the signed string; moving or adding an append changes every signature. Nulls
		// become empty strings. For example, merchantId "M1", orderAmount "10.00" and everything
		// else null or empty gives the source "M110.00" before signing.
		StringBuilder hmacSource = new StringBuilder();
		hmacSource.append(StringUtils.defaultString(this.merchantId));
		// defaultIfNull appends the value's string form. Here and for product quantity, product
		// amount, split amount and sub-order amount, non-String values are written via toString.
		hmacSource.append(ObjectUtils.defaultIfNull(this.orderAmount,""));
		hmacSource.append(StringUtils.defaultString(this.orderCurrency,""));
		hmacSource.append(StringUtils.defaultString(this.requestId,""));
		hmacSource.append(StringUtils.defaultString(this.notifyUrl,""));
		hmacSource.append(StringUtils.defaultString(this.callbackUrl,""));
		hmacSource.append(StringUtils.defaultString(this.remark,""));
		hmacSource.append(StringUtils.defaultString(this.paymentModeCode,""));
		// Each product adds five values in sequence. Every element must be non-null, because its
		// getters are called directly.
		if (productDetails != null) {
			for (ProductDetail productDetail : productDetails) {
				hmacSource.append(StringUtils.defaultString(productDetail.getName()));
				hmacSource.append(ObjectUtils.defaultIfNull(productDetail.getQuantity(),""));
				hmacSource.append(ObjectUtils.defaultIfNull(productDetail.getAmount(),""));
				hmacSource.append(StringUtils.defaultString(productDetail.getReceiver()));
				hmacSource.append(StringUtils.defaultString(productDetail.getDescription()));
			}

		}
		if (splitRecords != null) {
			for (SplitRecord splitRecord : splitRecords) {
				hmacSource.append(StringUtils.defaultString(splitRecord.getMerchantInfo(),""));
				hmacSource.append(StringUtils.defaultString(splitRecord.getMerchantMark(),""));
				hmacSource.append(StringUtils.defaultString(splitRecord.getSplitRemark(),""));
				hmacSource.append(ObjectUtils.defaultIfNull(splitRecord.getSplitAmount(),""));
			}
		}
		// Nested objects are appended only when present. A null payer adds nothing, which signs
		// the same as a payer whose fields are all null.
		if (payer != null) {
			hmacSource.append(StringUtils.defaultString(payer.getName()));
			hmacSource.append(StringUtils.defaultString(payer.getPhoneNum()));
			hmacSource.append(StringUtils.defaultString(payer.getIdNum()));
			hmacSource.append(StringUtils.defaultString(payer.getBankCardNum()));
			hmacSource.append(StringUtils.defaultString(payer.getEmail()));

		}
		if (bankCard != null) {
			hmacSource.append(StringUtils.defaultString(bankCard.getName()));
			hmacSource.append(StringUtils.defaultString(bankCard.getCardNo()));
			hmacSource.append(StringUtils.defaultString(bankCard.getCvv2()));
			hmacSource.append(StringUtils.defaultString(bankCard.getIdNo()));
			hmacSource.append(StringUtils.defaultString(bankCard.getExpiryDate()));
			hmacSource.append(StringUtils.defaultString(bankCard.getMobileNo()));

		}
		hmacSource.append(StringUtils.defaultString(this.cashierVersion,""));
		hmacSource.append(StringUtils.defaultString(this.forUse,""));
		hmacSource.append(StringUtils.defaultString(this.merchantUserId,""));
		hmacSource.append(StringUtils.defaultString(this.bindCardId,""));
		hmacSource.append(StringUtils.defaultString(this.clientIp,""));
		hmacSource.append(StringUtils.defaultString(this.timeout,""));
		hmacSource.append(StringUtils.defaultString(this.splitMark,""));
		hmacSource.append(StringUtils.defaultString(this.splitRule,""));
		
		if(this.subOrders != null){
			for(SubOrder so : subOrders){
				hmacSource.append(StringUtils.defaultString(so.getRequestId()));
				hmacSource.append(ObjectUtils.defaultIfNull(so.getOrderAmount(), ""));
			}
		}	
		hmacSource.append(StringUtils.defaultString(this.authCode,""));
		hmacSource.append(StringUtils.defaultString(this.openId,""));
		
		if (receiver != null) {
			hmacSource.append(StringUtils.defaultString(this.receiver.getReceiver()));
			hmacSource.append(StringUtils.defaultString(this.receiver.getPhoneNum()));
			hmacSource.append(StringUtils.defaultString(this.receiver.getAddress()));
		}
		hmacSource.append(StringUtils.defaultString(this.isBackUsersSign,""));
		hmacSource.append(StringUtils.defaultString(this.appId,""));
		hmacSource.append(StringUtils.defaultString(this.partnerId,""));
		// The key is looked up by partnerId when it is non-blank, otherwise by merchantId. For
		// example, partnerId "  " counts as blank, so merchantId's key is used.
		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(
				StringUtils.isBlank(partnerId) ? merchantId : partnerId));
	}
	
	/**
	 * <p>加密后的字段</p>
	 * @methodName encryptBuild 
	 * @return JSONObject
	 */
	public JSONObject encryptBuild(){
		// The hmac here comes from the orderGenerateHmac override below, which MD5-signs the base
		// class's source string. A non-blank partnerId selects the two-id bothEncryptWrap;
		// otherwise the single-id encryptWrap is used.
		JSONObject json = super.assembleBuild();
		
		json.put("hmac", this.orderGenerateHmac());
		
		if(StringUtils.isNotBlank(partnerId)){
			return CipherWrapper.bothEncryptWrap(merchantId, partnerId,json);
		}
		return CipherWrapper.encryptWrap(this.merchantId,json);
	}

	@Override
	protected String orderGenerateHmac() {
			return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(
					StringUtils.isBlank(partnerId) ? merchantId : partnerId));
		}

	/**
	 * <p>加密后的字段,RSA加密</p>
	 * @methodName bothEncryptBuild
	 * @return JSONObject
	 */
	public JSONObject bothEncryptBuild(){
		// Unlike encryptBuild, the hmac is a byte array from RSAUtils.encryptSHA, not the MD5
		// signature. If hashing throws, the stack trace is printed and the map is still encrypted
		// without an hmac entry. Both branches use bothEncryptWrap, with or without partnerId.
		JSONObject json = super.assembleBuild();
		try {
		 json.put("hmac",this.bothOrderGenerateHmac());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(StringUtils.isNotBlank(partnerId)){
			return CipherWrapper.bothEncryptWrap(merchantId, partnerId,json);
		}
		return CipherWrapper.bothEncryptWrap(this.merchantId,json);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception{
		// Calls super.orderGenerateHmac() directly, so the unsigned base string is hashed rather
		// than this class's MD5 override. getBytes with a charset name declares a checked
		// exception, hence throws Exception.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}


	public void setApCardNo(String apCardNo) {
		this.apCardNo = apCardNo;
	}


	public void setApUserData(String apUserData) {
		this.apUserData = apUserData;
	}


	public void setApTransData(String apTransData) {
		this.apTransData = apTransData;
	}


	public void setReportSerialNo(String reportSerialNo) {
		this.reportSerialNo = reportSerialNo;
	}

	/**
	 * 预留字段
	 * @methodName getProductInfo
	 * @return String
     */
	public String getProductInfo() {
		return productInfo;
	}

	/**
	 * 预留字段
	 * @methodName setProductInfo
	 * @param productInfo
     */
	public void setProductInfo(String productInfo) {
		this.productInfo = productInfo;
	}

	/**
	 * 中信聚合类型 03
	 * @methodName getProjectId
	 * @return String
	 */
	public String getProjectId() {
		return projectId;
	}

	/**
	 * 中信聚合类型 03
	 * @methodName setProjectId
	 */
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	/**
	 * 限制卡类型，多长只能传一种，0-不限制，1-仅借记卡，2-仅贷记卡
	 * @methodName getLimitAccType
	 * @return String
	 */
	public String getLimitAccType() {
		return limitAccType;
	}

	/**
	 *  限制卡类型，多长只能传一种，0-不限制，1-仅借记卡，2-仅贷记卡
	 * @methodName setLimitAccType
	 */
	public void setLimitAccType(String limitAccType) {
		this.limitAccType = limitAccType;
	}

	public String getSubsidyMark() {
		return subsidyMark;
	}

	public void setSubsidyMark(String subsidyMark) {
		this.subsidyMark = subsidyMark;
	}

	public String getSubsidyAmount() {
		return subsidyAmount;
	}

	public void setSubsidyAmount(String subsidyAmount) {
		this.subsidyAmount = subsidyAmount;
	}

	public OrderBuilder setReportTerminalNo(String reportTerminalNo){
		this.reportTerminalNo = reportTerminalNo;
		return this;
	}

	public String getPayMerchantId() {
		return payMerchantId;
	}

	public void setPayMerchantId(String payMerchantId) {
		this.payMerchantId = payMerchantId;
	}

	public WeboxParams getWeboxParams() {
		return weboxParams;
	}

	public void setWeboxParams(WeboxParams weboxParams) {
		this.weboxParams = weboxParams;
	}

	public Pointer getLocation() {
		return location;
	}

	public void setLocation(Pointer location) {
		this.location = location;
	}

	public String getLanguageType() {
		return languageType;
	}

	public OrderBuilder setLanguageType(String languageType) {
		this.languageType = languageType;
		return this;
	}

	public InstalmentParams getInstalmentParams() {
		return instalmentParams;
	}

	/**
	 * Stores the reference and returns this for chaining. Later changes to the passed object are
	 * visible through the builder.
	 */
	public OrderBuilder setInstalmentParams(InstalmentParams instalmentParams) {
		this.instalmentParams = instalmentParams;
		return this;
	}

	/**
	 * Returns the live list, not a copy, so additions or removals through it change this builder's
	 * subsidy entries.
	 */
	public List<SubsidyOrder> getSubsidyDetail() {
		return subsidyDetail;
	}

	/**
	 * Replaces the list reference, so the caller's list is shared and later addSubsidyDetail calls
	 * modify it. Passing null makes addSubsidyDetail throw NullPointerException.
	 */
	public void setSubsidyDetail(List<SubsidyOrder> subsidyDetail) {
		this.subsidyDetail = subsidyDetail;
	}
	public void addSubsidyDetail(SubsidyOrder subsidyOrder){
		this.subsidyDetail.add(subsidyOrder);
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Returns this so it can be chained, unlike the void setters above.
	 */
	public OrderBuilder setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
		return this;
	}
}
