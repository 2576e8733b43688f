/*
 * Collects the fields of a foreign-exchange order through setters and turns them into a JSON
 * request in one of three ways. build writes the non-blank scalar fields and every list and detail
 * object. It then adds an MD5 signature that generateHmac computes over a fixed concatenation of
 * the same data, using the key ConfigurationUtils returns for the merchant. encryptBuild and
 * bothEncryptBuild do not read these fields in their own bodies: they start from the parent's
 * assembleBuild, sign the parent's order source and pass the result to CipherWrapper. All state
 * lives in unsynchronized fields, so every setter must run before the chosen build method.
 */
package com.galriria.sdk.foreignexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.BankCard;
import com.galriria.sdk.entity.CustomsInfo;
import com.galriria.sdk.entity.ExhibitionInfo;
import com.galriria.sdk.entity.HotelInfo;
import com.galriria.sdk.entity.LogisticsInfo;
import com.galriria.sdk.entity.MeetingInfo;
import com.galriria.sdk.entity.Payer;
import com.galriria.sdk.entity.ProductDetail;
import com.galriria.sdk.entity.SoftwareInfo;
import com.galriria.sdk.entity.StudyAbroadInfo;
import com.galriria.sdk.entity.SubOrder;
import com.galriria.sdk.entity.TicketInfo;
import com.galriria.sdk.entity.TravelInfo;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class OrderBuilder extends BuilderSupport {


	/**
	 * Serves both as the merchant passed to super.build and as the lookup for every signing key.
	 * setMerchantId can replace it after construction, and the key used at sign time follows.
	 */
	private String merchantId;
	private String orderAmount;
	private String orderCurrency;
	private String requestId;
	private String amount;
	private String currency;
	private String forUse;
	private String notifyUrl;
	private String callbackUrl;
	private String remark;
	private String paymentModeCode;
	/**
	 * The list fields start as empty LinkedLists so the add methods work without a prior set call.
	 * A set method given null replaces the list, after which the matching add throws
	 * NullPointerException. build and generateHmac both tolerate a null list.
	 */
	private List<ProductDetail> productDetails = new LinkedList<ProductDetail>();
	private List<CustomsInfo> customsInfos = new LinkedList<CustomsInfo>();
	private String openId;
	private String listPriceToken;
	private Payer payer;
	private String cashierVersion;
	private String merchantUserId;
	private String bindCardId;
	private BankCard bankCard;
	private StudyAbroadInfo studyAbroadInfo;
	private SoftwareInfo softwareInfo;
	private MeetingInfo meetingInfo;
	private ExhibitionInfo exhibitionInfo;
	private String clientIp;
	private String timeout;
	private List<SubOrder> subOrders=new LinkedList<SubOrder>();
	private String cbeVersion;
	private List<TicketInfo> ticketInfos = new LinkedList<TicketInfo>();
	private List<HotelInfo> hotelInfos = new LinkedList<HotelInfo>();
	private String appId;
	private List<TravelInfo> travelInfos = new LinkedList<TravelInfo>();
	private List<LogisticsInfo> logisticsInfos = new LinkedList<LogisticsInfo>();
	private String fileName;
	
	
	public OrderBuilder(String merchantId){
		
		this.merchantId = merchantId;
		
	}
	
	/**
	 * 设置订单金额
	 */
	public OrderBuilder setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
		return this;
	}

	/**
	 * 设置订单币种
	 */
	public OrderBuilder setOrderCurrency(String orderCurrency) {
		this.orderCurrency = orderCurrency;
		return this;
	}

	/**
	 * 设置请求号
	 */
	public OrderBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public OrderBuilder setAmount(String amount) {
		this.amount = amount;
		return this;
	}

	public OrderBuilder setCurrency(String currency) {
		this.currency = currency;
		return this;
	}

	public OrderBuilder setForUse(String forUse) {
		this.forUse = forUse;
		return this;
	}

	public OrderBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}

	public OrderBuilder setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
		return this;
	}

	public OrderBuilder setRemark(String remark) {
		this.remark = remark;
		return this;
	}
	
	public OrderBuilder setPaymentModeCode(String paymentModeCode) {
		this.paymentModeCode = paymentModeCode;
		return this;
	}

	public OrderBuilder setPayer(Payer payer) {
		this.payer = payer;
		return this;
	}

	/**
	 * This setter and the others returning void cannot be used inside a builder chain, unlike the
	 * setters above.
	 */
	public void setListPriceToken(String listPriceToken) {
		this.listPriceToken = listPriceToken;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes the caller makes to it
	 * show up in the next build and its hmac.
	 */
	public void setProductDetails(List<ProductDetail> productDetails) {
		this.productDetails = productDetails;
	}

	public void setCustomsInfos(List<CustomsInfo> customsInfos) {
		this.customsInfos = customsInfos;
	}

	public void setTicketInfos(List<TicketInfo> ticketInfos) {
		this.ticketInfos = ticketInfos;
	}

	public void setHotelInfos(List<HotelInfo> hotelInfos) {
		this.hotelInfos = hotelInfos;
	}

	public void setSubOrders(List<SubOrder> subOrders) {
		this.subOrders = subOrders;
	}

	public OrderBuilder addProductDetail(ProductDetail productDetail) {
		this.productDetails.add(productDetail);
		return this;
	}

	public OrderBuilder addCustomsInfo(CustomsInfo customsInfo) {
		this.customsInfos.add(customsInfo);
		return this;
	}
	
	/**
	 * Despite the set prefix, this appends to ticketInfos, so two calls leave two tickets.
	 * setHotelInfo, setTravelInfo and setLogisticsInfo below behave the same way.
	 */
	public OrderBuilder setTicketInfo(TicketInfo ticketInfo) {
		this.ticketInfos.add(ticketInfo);
		return this;
	}
	
	public OrderBuilder setHotelInfo(HotelInfo hotelInfo) {
		this.hotelInfos.add(hotelInfo);
		return this;
	}
	
	public OrderBuilder setTravelInfo(TravelInfo travelInfo){
		this.travelInfos.add(travelInfo);
		return this;
	}
	
	public OrderBuilder setLogisticsInfo(LogisticsInfo logisticsInfo){
		this.logisticsInfos.add(logisticsInfo);
		return this;
	}
	
	public OrderBuilder addSubOrder(SubOrder subOrder){
		this.subOrders.add(subOrder);
		return this;
	}
	
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setCashierVersion(String cashierVersion) {
		this.cashierVersion = cashierVersion;
	}

	public void setCbeVersion(String cbeVersion) {
		this.cbeVersion = cbeVersion;
	}

	public void setMerchantUserId(String merchantUserId) {
		this.merchantUserId = merchantUserId;
	}

	public void setBindCardId(String bindCardId) {
		this.bindCardId = bindCardId;
	}

	public BankCard getBankCard() {
		return bankCard;
	}

	public void setBankCard(BankCard bankCard) {
		this.bankCard = bankCard;
	}

	public OrderBuilder setStudyAbroadInfo(StudyAbroadInfo studyAbroadInfo){
		this.studyAbroadInfo= studyAbroadInfo;
		return this;
	}
	
	public OrderBuilder setSoftwareInfo(SoftwareInfo softwareInfo) {
		this.softwareInfo= softwareInfo;
		return this;
	}
	
	public OrderBuilder setMeetingInfo(MeetingInfo meetingInfo) {
		this.meetingInfo = meetingInfo;
		return this;
	}
	
	public OrderBuilder setExhibitionInfo(ExhibitionInfo exhibitionInfo) {
		this.exhibitionInfo = exhibitionInfo;
		return this;
	}
	
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public OrderBuilder setOpenId(String openId) {
		this.openId = openId;
		return this;
	}

	/**
	 * Each scalar is added only when it is non-blank, so null, empty and whitespace-only values
	 * are all left out of the request.
	 */
	public JSONObject build(){
		
		JSONObject result = super.build(this.merchantId);
		
		if(StringUtils.isNotBlank(this.orderAmount)){
			result.put("orderAmount", this.orderAmount);
		}
		
		if(StringUtils.isNotBlank(this.orderCurrency)){
			result.put("orderCurrency", this.orderCurrency);
		}
		
		if(StringUtils.isNotBlank(this.requestId)){
			result.put("requestId", this.requestId);
		}
		
		if(StringUtils.isNotBlank(this.amount)){
			result.put("amount", this.amount);
		}
		
		if(StringUtils.isNotBlank(this.currency)){
			result.put("currency", this.currency);
		}
		
		if(StringUtils.isNotBlank(this.forUse)){
			result.put("forUse", this.forUse);
		}
		
		if(StringUtils.isNotBlank(this.notifyUrl)){
			result.put("notifyUrl", this.notifyUrl);
		}
		
		if(StringUtils.isNotBlank(this.callbackUrl)){
			result.put("callbackUrl", this.callbackUrl);
		}
		
		if(StringUtils.isNotBlank(this.remark)){
			result.put("remark", this.remark);
		}
		
		if(StringUtils.isNotBlank(this.paymentModeCode)){
			result.put("paymentModeCode", this.paymentModeCode);
		}
		
		if(StringUtils.isNotBlank(this.openId)){
			result.put("openId", this.openId);
		}
		
		if(StringUtils.isNotBlank(this.listPriceToken)){
			result.put("listPriceToken", this.listPriceToken);
		}
		
		if(StringUtils.isNotBlank(this.cashierVersion)){
			result.put("cashierVersion", this.cashierVersion);
		}
		
		if(StringUtils.isNotBlank(this.merchantUserId)){
			result.put("merchantUserId", this.merchantUserId);
		}
		
		if(StringUtils.isNotBlank(this.bindCardId)){
			result.put("bindCardId", this.bindCardId);
		}
		
		if(StringUtils.isNotBlank(this.clientIp)){
			result.put("clientIp", this.clientIp);
		}
		
		if(StringUtils.isNotBlank(this.timeout)){
			result.put("timeout", this.timeout);
		}
		
		if(StringUtils.isNotBlank(this.cbeVersion)){
			result.put("cbeVersion", this.cbeVersion);
		}
		
		if(StringUtils.isNotBlank(this.appId)){
			result.put("appId", this.appId);
		}
		
		// Lists and detail objects are put unconditionally, even when null or empty, unlike the
		// scalars above.
		result.put("productDetails",this.productDetails);
		result.put("customsInfos",this.customsInfos);
		result.put("payer", this.payer);
		result.put("bankCard", this.bankCard);
		result.put("studyAbroadInfo", this.studyAbroadInfo);
		result.put("softwareInfo", this.softwareInfo);
		result.put("meetingInfo", this.meetingInfo);
		result.put("exhibitionInfo", this.exhibitionInfo);
		result.put("subOrders",this.subOrders);
		result.put("ticketInfos", this.ticketInfos);
		result.put("hotelInfos", this.hotelInfos);
		result.put("travelInfos", this.travelInfos);
		result.put("logisticsInfos", this.logisticsInfos);
		// The hmac is computed from the builder's fields, not from result. A field added to the
		// request without also being appended in generateHmac goes out unsigned.
		result.put("hmac", this.generateHmac());
		
		return result;
		
	}
	
	/**
	 * 生成hmac
	 */
	private String generateHmac(){
		
		// Concatenates fields in a fixed order with no separators and signs the result, and any
		// reordering changes every signature. The order differs from build; for example,
		// listPriceToken comes right after forUse. With merchantId M1, orderAmount 100,
		// orderCurrency CNY, requestId R1 and nothing else set, the source is M1100CNYR1.
		StringBuilder stringBuilder = new StringBuilder();
		
		// Only null becomes empty here, unlike build. A whitespace-only value, such as a remark of
		// one space, is still appended.
		stringBuilder.append(StringUtils.defaultString(this.merchantId)).append((String) ObjectUtils.defaultIfNull(this.orderAmount, ""))
		.append(StringUtils.defaultString(this.orderCurrency,"")).append(StringUtils.defaultString(this.requestId,"")).append((String) ObjectUtils.defaultIfNull(this.amount, "")).append(StringUtils.defaultString(this.currency,""))
		.append(StringUtils.defaultString(this.forUse,"")).append(StringUtils.defaultString(this.listPriceToken,"")).append(StringUtils.defaultString(this.notifyUrl,"")).append(StringUtils.defaultString(this.callbackUrl,"")).append(StringUtils.defaultString(this.remark,"")).append(StringUtils.defaultString(this.paymentModeCode,"")).append(StringUtils.defaultString(this.openId,""));
		
		// The null check covers a list replaced by null through its setter. A null element inside
		// the list still throws NullPointerException on its first getter.
		if(this.productDetails!=null){
			for(ProductDetail productDetail : this.productDetails){
				
				// Each product adds name, quantity, amount, receiver and description in that
				// order. Quantity and amount are appended in their string form, and null gives
				// empty text.
				stringBuilder.append(StringUtils.defaultString(productDetail.getName())).append((Object)ObjectUtils.defaultIfNull(productDetail.getQuantity(), "")).append((Object)ObjectUtils.defaultIfNull(productDetail.getAmount(), "")).append(StringUtils.defaultString(productDetail.getReceiver())).append(StringUtils.defaultString(productDetail.getDescription()));
			}
		}
		
		if(this.payer!=null){
			stringBuilder.append(StringUtils.defaultString(this.payer.getName())).append(StringUtils.defaultString(this.payer.getIdType())).append(StringUtils.defaultString(this.payer.getIdNum())).append(StringUtils.defaultString(this.payer.getBankCardNum())).append(StringUtils.defaultString(this.payer.getPhoneNum()))
			.append(StringUtils.defaultString(this.payer.getEmail())).append(StringUtils.defaultString(this.payer.getNationality()));
		}
		
		if(this.customsInfos!=null){
			for(CustomsInfo customsInfo : this.customsInfos){
				stringBuilder.append(StringUtils.defaultString(customsInfo.getCustomsChannel())).append((Object)ObjectUtils.defaultIfNull(customsInfo.getAmount(), "")).append((Object)ObjectUtils.defaultIfNull(customsInfo.getGoodsAmount(), "")).append((Object)ObjectUtils.defaultIfNull(customsInfo.getTax(), "")).append((Object)ObjectUtils.defaultIfNull(customsInfo.getFreight(), ""));
			}
		}
				
		
		
		// cashierVersion, merchantUserId and bindCardId come after the customs entries here,
		// although build writes them among the scalars.
		stringBuilder.append(StringUtils.defaultString(this.cashierVersion,""));
		
		stringBuilder.append(StringUtils.defaultString(this.merchantUserId,""));
		
		stringBuilder.append(StringUtils.defaultString(this.bindCardId,""));
		
		// The bank card's name, card number, CVV2, ID number, expiry date and mobile number are
		// signed in this order. The JSON carries them only as the BankCard object itself.
		if(this.bankCard!=null){
			stringBuilder.append(StringUtils.defaultString(this.bankCard.getName()))
	    	.append(StringUtils.defaultString(this.bankCard.getCardNo()))
	    	.append(StringUtils.defaultString(this.bankCard.getCvv2()))
	    	.append(StringUtils.defaultString(this.bankCard.getIdNo()))
	    	.append(StringUtils.defaultString(this.bankCard.getExpiryDate()))
	    	.append(StringUtils.defaultString(this.bankCard.getMobileNo()));
		}
		
		// Each optional detail object, here and in the three blocks below, adds its fields in the
		// order shown when set and adds nothing when null. Count fields are appended in their
		// string form.
		if(this.studyAbroadInfo!=null){
			stringBuilder.append(StringUtils.defaultString(this.studyAbroadInfo.getSchoolName()))
	    	.append(StringUtils.defaultString(this.studyAbroadInfo.getName()))
	    	.append(StringUtils.defaultString(this.studyAbroadInfo.getStudentNumber()))
	    	.append(StringUtils.defaultString(this.studyAbroadInfo.getSchoolWeb()))
	    	.append(StringUtils.defaultString(this.studyAbroadInfo.getSchoolCity()))
	    	.append(StringUtils.defaultString(this.studyAbroadInfo.getMajor()))
	    	.append(StringUtils.defaultString(this.studyAbroadInfo.getAcademicDegree()))
	    	.append(StringUtils.defaultString(this.studyAbroadInfo.getStudyAbroadTime()));
		}
		
		if(this.softwareInfo!=null){
			stringBuilder.append(StringUtils.defaultString(this.softwareInfo.getSoftwareName()))
	    	.append(StringUtils.defaultString(this.softwareInfo.getSoftwarePerson()))
	    	.append((Object)ObjectUtils.defaultIfNull(this.softwareInfo.getSoftwareCount(), ""))
	    	.append(StringUtils.defaultString(this.softwareInfo.getSoftwareDate()))
	    	.append(StringUtils.defaultString(this.softwareInfo.getSoftwareWeb()))
	    	.append(StringUtils.defaultString(this.softwareInfo.getSoftwareCode()))
	    	.append(StringUtils.defaultString(this.softwareInfo.getSoftwareIp()));
		}
		
		if(this.meetingInfo!=null){
			stringBuilder.append(StringUtils.defaultString(this.meetingInfo.getMeetingName()))
	    	.append(StringUtils.defaultString(this.meetingInfo.getMeetingCountry()))
	    	.append(StringUtils.defaultString(this.meetingInfo.getMeetingArea()))
	    	.append(StringUtils.defaultString(this.meetingInfo.getMeetingPeople()))
	    	.append((Object)ObjectUtils.defaultIfNull(this.meetingInfo.getMeetingCount(), ""))
	    	.append(StringUtils.defaultString(this.meetingInfo.getMeetingStartDate()))
	    	.append(StringUtils.defaultString(this.meetingInfo.getMeetingEndDate()));
		}
		if(this.exhibitionInfo!=null){
			stringBuilder.append(StringUtils.defaultString(this.exhibitionInfo.getExhibitionName()))
	    	.append(StringUtils.defaultString(this.exhibitionInfo.getExhibitionCountry()))
	    	.append(StringUtils.defaultString(this.exhibitionInfo.getExhibitionArea()))
	    	.append(StringUtils.defaultString(this.exhibitionInfo.getExhibitionPeople()))
	    	.append((Object)ObjectUtils.defaultIfNull(this.exhibitionInfo.getExhibitionCount(), ""))
	    	.append(StringUtils.defaultString(this.exhibitionInfo.getExhibitionStartDate()))
	    	.append(StringUtils.defaultString(this.exhibitionInfo.getExhibitionEndDate()));
		}
		
		
		
		
		// clientIp and timeout follow the detail objects. appId, though build writes it, is never
		// appended to this source.
		stringBuilder.append(StringUtils.defaultString(this.clientIp,""));
		
		stringBuilder.append(StringUtils.defaultString(this.timeout,""));
		
		// Each sub-order adds only its requestId and order amount, in list order.
		if(this.subOrders!=null){
			for(SubOrder subOrder:subOrders){
				stringBuilder.append(StringUtils.defaultString(subOrder.getRequestId())).append((Object)ObjectUtils.defaultIfNull(subOrder.getOrderAmount(), ""));
			}
		}
		
		// cbeVersion sits between the sub-orders and the tickets. Moving it would change the
		// signature.
		stringBuilder.append(StringUtils.defaultString(this.cbeVersion,""));
		
		// Ticket, hotel, travel and logistics entries follow in that fixed order, each element
		// adding its fields back to back. Reordering elements within a list also changes the
		// source.
		if(this.ticketInfos!=null) {
			for(TicketInfo ticketInfo:ticketInfos) {
				stringBuilder.append(StringUtils.defaultString(ticketInfo.getAirlineName())).append(StringUtils.defaultString(ticketInfo.getCrewName())).append(StringUtils.defaultString(ticketInfo.getFlight()))
						.append(StringUtils.defaultString(ticketInfo.getFreightSpaceClass())).append(StringUtils.defaultString(ticketInfo.getFromTo())).append(StringUtils.defaultString(ticketInfo.getDepartureArrivalTime()));
			}
		}
		
		if(this.hotelInfos!=null) {
			for(HotelInfo hotelInfo:hotelInfos) {
				stringBuilder.append(StringUtils.defaultString(hotelInfo.getHotelName())).append(StringUtils.defaultString(hotelInfo.getHotelAddress())).append(StringUtils.defaultString(hotelInfo.getRegistrantName()))
				.append(StringUtils.defaultString(hotelInfo.getCheckInDate())).append(StringUtils.defaultString(hotelInfo.getCheckOutDate())).append(StringUtils.defaultString(hotelInfo.getRoomType()));
			}
		}

		if(this.travelInfos!=null) {
			for(TravelInfo travelInfo:travelInfos) {
				stringBuilder.append(StringUtils.defaultString(travelInfo.getSubItem())).append(StringUtils.defaultString(travelInfo.getCountry())).append(StringUtils.defaultString(travelInfo.getProductName()))
						.append(StringUtils.defaultString(travelInfo.getStartDateTime())).append(StringUtils.defaultString(travelInfo.getName())).append(StringUtils.defaultString(travelInfo.getPeopleNum()));
			}
		}
		
		if(this.logisticsInfos!=null) {
			for(LogisticsInfo logisticsInfo:logisticsInfos) {
				stringBuilder.append(StringUtils.defaultString(logisticsInfo.getCountry())).append(StringUtils.defaultString(logisticsInfo.getGoodsType())).append(StringUtils.defaultString(logisticsInfo.getMailType())).
				append(StringUtils.defaultString(logisticsInfo.getLogisticsNumber())).append(StringUtils.defaultString(logisticsInfo.getName()));
			}
		}
		
		// Signs with the key for the current merchantId, so the merchant must be set correctly
		// before build is called.
		return SignUtils.signMd5(stringBuilder.toString(), ConfigurationUtils.getHmacKey(this.merchantId));
	}
	
	/**
	 * The payload comes from the parent's assembleBuild and gets the MD5-signed parent source as
	 * its hmac. CipherWrapper.encryptWrap then wraps it for merchantId.
	 */
	public JSONObject encryptBuild() {
		JSONObject result = super.assembleBuild();
		
		result.put("hmac", this.orderGenerateHmac());
		
		return CipherWrapper.encryptWrap(this.merchantId, result);
	}

	/**
	 * Any call to orderGenerateHmac on this object, including calls from the parent class,
	 * dispatches here and receives the signed value.
	 */
	@Override
	protected String orderGenerateHmac() {
		return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(this.merchantId));
	}
	
	/**
	 * Puts a byte array as the hmac, unlike the string used by the other two builds. Any failure
	 * while hashing is rethrown as UnknownException, which must be unchecked because this method
	 * declares no throws.
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject result = super.assembleBuild();
		
		try {
			result.put("hmac", this.bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		
		return CipherWrapper.bothEncryptWrap(this.merchantId, result);
	}
	
	/**
	 * Calls super.orderGenerateHmac directly, bypassing the override above, so the hash covers the
	 * unsigned parent source rather than its MD5 signature. getBytes with a charset name can throw
	 * the checked UnsupportedEncodingException, hence the throws clause.
	 */
	protected byte[] bothOrderGenerateHmac() throws Exception {
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public List<TravelInfo> getTravelInfos() {
		return travelInfos;
	}

	/**
	 * Replaces the list that setTravelInfo appends to. Passing null here makes later setTravelInfo
	 * calls throw NullPointerException.
	 */
	public void setTravelInfos(List<TravelInfo> travelInfos) {
		this.travelInfos = travelInfos;
	}

	public List<LogisticsInfo> getLogisticsInfos() {
		return logisticsInfos;
	}

	public void setLogisticsInfos(List<LogisticsInfo> logisticsInfos) {
		this.logisticsInfos = logisticsInfos;
	}

	public OrderBuilder setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

	public String getFileName() {
		return fileName;
	}
}
