/*
 * Collects an order's data in instance fields through setters and add methods, then turns it into
 * a signed JSON request in one of three ways. build() starts from the parent's JSON for
 * merchantId, copies each non-blank string field and every object and list field, and adds an MD5
 * hmac computed by generateHmac over a fixed concatenation of fields. encryptBuild() and
 * bothEncryptBuild() start from the parent's assembleBuild() JSON, sign the parent's hmac source
 * with MD5 or RSAUtils.encryptSHA, and pass the result to CipherWrapper. Every signing step uses
 * the key of partnerId when it is non-blank, else merchantId. Each build method reads the fields
 * at call time, so all setters must run before it.
 */
package com.galriria.sdk.onlinepay.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.BankCard;
import com.galriria.sdk.entity.Payer;
import com.galriria.sdk.entity.Pointer;
import com.galriria.sdk.entity.ProductDetail;
import com.galriria.sdk.entity.Receiver;
import com.galriria.sdk.entity.SplitRecord;
import com.galriria.sdk.entity.SubOrder;
import com.galriria.sdk.entity.WeboxParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Mutable and not synchronized; some setters return this for chaining while others return void, so
 * a chain must stop before any void setter.
 */
public final class OrderBuilder extends BuilderSupport {

  private String merchantId;// 商户ID
  private String orderAmount;// 订单金额
  private String orderCurrency; // 订单币种
  private String requestId; // 订单号
  private String notifyUrl; // 通知地址
  private String callbackUrl;// 回跳地址
  private String remark; // 备注
  private String paymentModeCode; // 支付方式
  private String authCode; // 授权码
  private String openId;
  private Payer payer; // 付款人信息
  private Receiver receiver; // 收货人信息
  private BankCard bankCard; // 银行卡信息
  private String cashierVersion;
  private String forUse;
  private String merchantUserId;
  private String bindCardId;
  private String clientIp;
  private String timeout;
  private String splitMark;
  private String splitRule;
  private String partnerId;
  private String languageType;

  public OrderBuilder setCashierVersion(String cashierVersion) {
		this.cashierVersion = cashierVersion;
		return this;
	}
  
  public OrderBuilder setForUse(String forUse) {
		this.forUse = forUse;
		return this;
	}
  
  public OrderBuilder setMerchantUserId(String merchantUserId) {
		this.merchantUserId = merchantUserId;
		return this;
	}
  
  public OrderBuilder setBindCardId(String bindCardId) {
		this.bindCardId = bindCardId;
		return this;
	}

    /**
     * The lists start empty rather than null, so build() always puts a list and the null checks in
     * generateHmac always pass.
     */
    private List<ProductDetail>
      productDetails =
      new LinkedList<ProductDetail>(); // 商品详情列表
    private List<SubOrder> subOrders = new LinkedList<SubOrder>(); // 子订单列表
    private List<SplitRecord>
      splitRecords =
      new LinkedList<SplitRecord>(); // 账户拆分记录列表
    private String paymentToken;
    private String isBackUsersSign;
    private String appId;
    
  /**
   * merchantId is the only value fixed at construction; build() hands it to super.build and it
   * becomes the signing key whenever partnerId is blank.
   */
  public OrderBuilder(String merchantId) {
    this.merchantId = merchantId;
  }
  
  public OrderBuilder setOrderAmount(String orderAmount) {
    this.orderAmount = orderAmount;
    return this;
  }
  
  public OrderBuilder setOrderCurrency(String orderCurrency) {
    this.orderCurrency = orderCurrency;
    return this;
  }
  
  public OrderBuilder setRequestId(String requestId) {
    this.requestId = requestId;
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

  public OrderBuilder setAuthCode(String authCode) {
    this.authCode = authCode;
    return this;
  }

  public OrderBuilder setOpenId(String openId) {
    this.openId = openId;
    return this;
  }
  
  public OrderBuilder setPayer(Payer payer) {
    this.payer = payer;
    return this;
  }
  
  public OrderBuilder setReceiver(Receiver receiver) {
    this.receiver = receiver;
    return this;
  }
  
  /**
   * Items are appended in call order, and that order matters: generateHmac concatenates them in
   * list order, so adding the same products in another order yields a different hmac.
   */
  public OrderBuilder addProductDetail(ProductDetail productDetail) {
    productDetails.add(productDetail);
    return this;
  }
  
  public OrderBuilder addSplitRecord(SplitRecord splitRecord) {
    splitRecords.add(splitRecord);
    return this;
  }
  
  public OrderBuilder addSubOrder(SubOrder subOrder) {
    subOrders.add(subOrder);
    return this;
  }

  /**
   * Returns void, unlike the fluent setters above, so it has to be called as its own statement.
   */
  public void setClientIp(String clientIp) {
    this.clientIp = clientIp;
  }

  public void setTimeout(String timeout) {
    this.timeout = timeout;
  }

  public void setSplitMark(String splitMark) {
    this.splitMark = splitMark;
  }
  public void setSplitRule(String splitRule) {
    this.splitRule = splitRule;
  }

  public void setPaymentToken(String paymentToken) {
    this.paymentToken = paymentToken;
  }
  public void setIsBackUsersSign(String isBackUsersSign) {
    this.isBackUsersSign = isBackUsersSign;
  }

  public String getPartnerId() {
    return partnerId;
  }

  public void setPartnerId(String partnerId) {
    this.partnerId = partnerId;
  }
  
  private String needOpenLink;

  public String getNeedOpenLink() {
    return needOpenLink;
  }

  public OrderBuilder setNeedOpenLink(String needOpenLink) {
    this.needOpenLink = needOpenLink;
    return this;
  }

  /**
   * 订单创建JSON
   * @return
   */
    @Deprecated
  public JSONObject build() {
    // Blank strings are left out: null, "" and whitespace-only values such as a remark of "  " add
    // no key to the JSON.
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
    // cashier参数
    if (StringUtils.isNotBlank(cashierVersion)) {
      json.put("cashierVersion", cashierVersion);
    }
    if (StringUtils.isNotBlank(forUse)) {
      json.put("forUse", forUse);
    }
    if (StringUtils.isNotBlank(merchantUserId)) {
      json.put("merchantUserId", merchantUserId);
    }
    if (StringUtils.isNotBlank(bindCardId)) {
      json.put("bindCardId", bindCardId);
    }

    if (StringUtils.isNotBlank(clientIp)) {
      json.put("clientIp", clientIp);
    }
    if (StringUtils.isNotBlank(timeout)) {
      json.put("timeout", timeout);
    }
    if (StringUtils.isNotBlank(splitMark)) {
      json.put("splitMark", splitMark);
    }
    if (StringUtils.isNotBlank(splitRule)) {
      json.put("splitRule", splitRule);
    }
      if (StringUtils.isNotBlank(paymentToken)) {
          json.put("paymentToken", paymentToken);
      }
      if (StringUtils.isNotBlank(isBackUsersSign)) {
          json.put("isBackUsersSign", isBackUsersSign);
      }
      if (StringUtils.isNotBlank(appId)) {
          json.put("appId", appId);
      }
    // Object and list fields are put with no blank check, so these keys are present even when the
    // value is null or the list is empty.
    json.put("productDetails", productDetails);
    json.put("payer", payer);
    json.put("receiver", receiver);
    json.put("bankCard", bankCard);
    json.put("subOrders", subOrders);
    json.put("splitRecords", splitRecords);
    if (StringUtils.isNotBlank(authCode)) {
      json.put("authCode", authCode);
    }
    if (StringUtils.isNotBlank(partnerId)) {
      json.put("partnerId", partnerId);
    }
    // The hmac is computed from the fields, not from the JSON, so it covers values the blank
    // checks above skipped, with each counted as an empty string.
    json.put("hmac", generateHmac());
    return json;
  }

  public BankCard getBankCard() {
    return bankCard;
  }

  public void setBankCard(BankCard bankCard) {
    this.bankCard = bankCard;
  }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    /**
     * 旧签名方法
     * @return
     */
    @Deprecated
    private String generateHmac() {
    // Values are joined with no separators in a fixed order, and null becomes "". For example,
    // merchantId "M1", orderAmount "10.00" and all else null gives a source string of "M110.00".
    // Reordering any append changes every signature.
    StringBuilder hmacSource = new StringBuilder();
    hmacSource.append(StringUtils.defaultString(merchantId))
      .append(ObjectUtils.defaultIfNull(orderAmount, ""))
      .append(StringUtils.defaultString(orderCurrency, ""))
      .append(StringUtils.defaultString(requestId, ""))
      .append(StringUtils.defaultString(notifyUrl, ""))
      .append(StringUtils.defaultString(callbackUrl, ""))
      .append(StringUtils.defaultString(remark, ""))
      .append(StringUtils.defaultString(paymentModeCode, ""));

    // 添加商品列表
    if (productDetails != null) {
      // A null element in the list throws NullPointerException here, because its getters are
      // called with no check.
      for (ProductDetail productDetail : productDetails) {
        hmacSource.append(StringUtils.defaultString(productDetail.getName()))
          .append(ObjectUtils.defaultIfNull(productDetail.getQuantity(), ""))
          .append(ObjectUtils.defaultIfNull(productDetail.getAmount(), ""))
          .append(StringUtils.defaultString(productDetail.getReceiver()))
          .append(StringUtils.defaultString(productDetail.getDescription()));
      }
    }
    // 添加拆分
    if (splitRecords != null) {
      for (SplitRecord splitRecord : splitRecords) {
        // Each split record adds merchantInfo, merchantMark, splitRemark and splitAmount, in that
        // order.
        hmacSource.append(StringUtils.defaultString(splitRecord.getMerchantInfo(), ""))
            .append(StringUtils.defaultString(splitRecord.getMerchantMark(), ""))
            .append(StringUtils.defaultString(splitRecord.getSplitRemark(), ""))
            .append(ObjectUtils.defaultIfNull(splitRecord.getSplitAmount(), ""));
      }
    }
    // 添加payer
    if (payer != null) {
      // The payer adds nothing when null; when present, each of its five fields adds a value or
      // "".
      hmacSource.append(StringUtils.defaultString(payer.getName()))
        .append(StringUtils.defaultString(payer.getPhoneNum()))
        .append(StringUtils.defaultString(payer.getIdNum()))
        .append(StringUtils.defaultString(payer.getBankCardNum()))
        .append(StringUtils.defaultString(payer.getEmail()));
    }
    // 添加银行卡
    if (bankCard != null) {
      // The bankCard fields, including cvv2 and expiryDate, take part in the signature in this
      // order.
      hmacSource.append(StringUtils.defaultString(bankCard.getName()))
        .append(StringUtils.defaultString(bankCard.getCardNo()))
        .append(StringUtils.defaultString(bankCard.getCvv2()))
        .append(StringUtils.defaultString(bankCard.getIdNo()))
        .append(StringUtils.defaultString(bankCard.getExpiryDate()))
        .append(StringUtils.defaultString(bankCard.getMobileNo()));
    }
    //添加cashier
    hmacSource.append(StringUtils.defaultString(cashierVersion,""));
    hmacSource.append(StringUtils.defaultString(forUse,""));
    hmacSource.append(StringUtils.defaultString(merchantUserId,""));
    hmacSource.append(StringUtils.defaultString(bindCardId,""));
    
    //clientIp、timeout、splitMark、splitRule 参与签名
    hmacSource.append(StringUtils.defaultString(clientIp,""));
    hmacSource.append(StringUtils.defaultString(timeout,""));
    hmacSource.append(StringUtils.defaultString(splitMark,""));
    hmacSource.append(StringUtils.defaultString(splitRule,""));
    
    // 添加子订单列表
    if(subOrders != null){
      // Each sub-order adds only its requestId and orderAmount, in list order.
      for(SubOrder order : subOrders){
        hmacSource.append(StringUtils.defaultString(order.getRequestId()))
          .append(ObjectUtils.defaultIfNull(order.getOrderAmount(), ""));
      }
    }
    //添加authCode
    hmacSource.append(StringUtils.defaultString(authCode,""));
    hmacSource.append(StringUtils.defaultString(openId,""));
    //添加收货人
    if (receiver != null) {
        // The receiver is signed after openId, even though build() puts it into the JSON much
        // earlier.
        hmacSource.append(StringUtils.defaultString(receiver.getReceiver()))
                .append(StringUtils.defaultString(receiver.getPhoneNum()))
                .append(StringUtils.defaultString(receiver.getAddress()));
    }
      hmacSource.append(StringUtils.defaultString(isBackUsersSign,""));
      hmacSource.append(StringUtils.defaultString(appId,""));
      hmacSource.append(StringUtils.defaultString(partnerId,""));
    // The key is looked up by partnerId when it is non-blank; partnerId null or "  " falls back to
    // merchantId. The same choice is made in orderGenerateHmac.
    return SignUtils.signMd5(hmacSource.toString(),
      ConfigurationUtils.getHmacKey(StringUtils.isBlank(partnerId) ? merchantId : partnerId));
  }

  /**
   * 生成签名并加密的请求JSON
   */
  public JSONObject encryptBuild() {

    // This method puts only the hmac key itself; every other key comes from super.assembleBuild().
    JSONObject json = super.assembleBuild();
    json.put("hmac", orderGenerateHmac());

    // A non-blank partnerId sends both ids to bothEncryptWrap; otherwise only merchantId goes to
    // encryptWrap.
    if(StringUtils.isNotBlank(partnerId)){
      return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
    }else{
      return CipherWrapper.encryptWrap(merchantId, json);

    }

  }
  
  /**
   * Signs the parent's source string with MD5 using the same key choice as generateHmac; by Java
   * dispatch, any call to orderGenerateHmac on an OrderBuilder runs this version.
   */
  @Override
  protected String orderGenerateHmac() {
    return SignUtils
      .signMd5(super.orderGenerateHmac(),
        ConfigurationUtils.getHmacKey(StringUtils.isBlank(partnerId) ? merchantId : partnerId));
  }
  
  /**
   * If signing throws, the stack trace is printed and the JSON is still wrapped and returned,
   * without an hmac key.
   */
  public JSONObject bothEncryptBuild() {
    JSONObject json = super.assembleBuild();
    try {
      json.put("hmac", bothOrderGenerateHmac());
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Both branches call bothEncryptWrap; they differ only in whether partnerId is passed along
    // with merchantId.
    if(StringUtils.isNotBlank(partnerId)){
      return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
    }else{
      return CipherWrapper.bothEncryptWrap(merchantId, json);

    }
  }
  
  /**
   * Calls super.orderGenerateHmac() directly, which bypasses the MD5 override above, and hashes
   * its UTF-8 bytes. getBytes("UTF-8") declares a checked exception, hence the throws clause, and
   * the result is a byte array rather than a string.
   */
  protected byte[] bothOrderGenerateHmac() throws Exception {
    return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
  }

  private String apCardNo;//AP卡号
  private String apUserData;//借记卡转账信息
  private String apTransData;//信用卡转账信息
  private String reportSerialNo;//上报流水号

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

  private String productInfo ;//商品信息编号
  private String projectId;
  /**
   * 贷款额度类型
   */
  private String limitAccType;
  /**
   * 补贴标识
   */
  private String subsidyMark;
  /**
   * 补贴金额
   */
  private String subsidyAmount;

  /**
   * These getters return the value exactly as set, which is null until the matching setter runs.
   */
  public String getProductInfo() {
    return productInfo;
  }

  public void setProductInfo(String productInfo) {
    this.productInfo = productInfo;
  }

  public String getProjectId() {
    return projectId;
  }

  public void setProjectId(String projectId) {
    this.projectId = projectId;
  }

  public String getLimitAccType() {
    return limitAccType;
  }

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

  /**
   * 终端号
   */
  private String reportTerminalNo;

  /**
   * Chainable, unlike the void setters just above it.
   */
  public OrderBuilder setReportTerminalNo(String reportTerminalNo) {
    this.reportTerminalNo = reportTerminalNo;
    return this;
  }
  private String payMerchantId;

  public String getPayMerchantId() {
    return payMerchantId;
  }

  public void setPayMerchantId(String payMerchantId) {
    this.payMerchantId = payMerchantId;
  }
  private WeboxParams weboxParams;

  public WeboxParams getWeboxParams() {
    return weboxParams;
  }

  public void setWeboxParams(WeboxParams weboxParams) {
    this.weboxParams = weboxParams;
  }
  private Pointer location;

  public Pointer getLocation() {
    return location;
  }

  public void setLocation(Pointer location) {
    this.location = location;
  }

    public String getLanguageType() {
        return languageType;
    }

    /**
     * 设置语言
     */
    public OrderBuilder setLanguageType(String languageType) {
        // Returns this so it can be chained with the other fluent setters.
        this.languageType = languageType;
        return this;
    }

}
