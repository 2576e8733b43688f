/*
 * Collects the request fields for a discount apply call through chained setters, each storing its
 * argument and returning the same builder. DiscountExecutor.apply hands the filled builder to
 * HttpClientUtils.sdkPost. Of the stored fields, only merchantId is read back in this class,
 * through getMerchantId.
 */
package com.galriria.sdk.mkt.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

public class DiscountApplyBuilder extends BuilderSupportWrap {
	//商户ID
	private String merchantId;
	//请求订单号
	private String requestId;
	//请求渠道
	private String platformType;
	//业务编号
	private String activityType;
	//活动编号
	private String activityNo;
	//用户APPID
	private String appId;
	//用户openId
	private String openId;
	//用户登录号
	private String logonId;
	//回调url
	private String notifyUrl;

	/**
	 * Setters do no validation: null or blank values are stored as given, and a repeated call
	 * overwrites the earlier value.
	 */
	public DiscountApplyBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public DiscountApplyBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public DiscountApplyBuilder setPlatformType(String platformType) {
		this.platformType = platformType;
		return this;
	}

	public DiscountApplyBuilder setActivityType(String activityType) {
		this.activityType = activityType;
		return this;
	}

	public DiscountApplyBuilder setActivityNo(String activityNo) {
		this.activityNo = activityNo;
		return this;
	}

	public DiscountApplyBuilder setAppId(String appId) {
		this.appId = appId;
		return this;
	}

	public DiscountApplyBuilder setOpenId(String openId) {
		this.openId = openId;
		return this;
	}

	public DiscountApplyBuilder setLogonId(String logonId) {
		this.logonId = logonId;
		return this;
	}

	public DiscountApplyBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}

	@Override
	public String getPartnerId() {
		// This builder never supplies a partner ID, so getPartnerId always returns null.
		return null;
	}

	@Override
	public String getMerchantId() {
		return merchantId;
	}
}
