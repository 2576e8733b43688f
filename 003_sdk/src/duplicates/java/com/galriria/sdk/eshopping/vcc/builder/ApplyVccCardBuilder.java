/*
 * Builds the signed, encrypted request for applying for a VCC card. Fluent setters fill the
 * fields, and one of two build methods produces the payload. Each build method takes the JSON from
 * BuilderSupport.assembleBuild, adds an "hmac" entry, and wraps the result with CipherWrapper for
 * merchantId. The two paths differ only in how the hmac is made: encryptBuild signs the superclass
 * string with MD5 under the merchant's configured key, while bothEncryptBuild hashes its UTF-8
 * bytes through RSAUtils.encryptSHA.
 */
package com.galriria.sdk.eshopping.vcc.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

public final class ApplyVccCardBuilder extends BuilderSupport {

  /**
   * 商户号
   */
  private String merchantId;
  /**
   * 請求序號
   */
  private String requestId;
  /**
   * 授权金额
   */
  private String amount;
  /**
   * 消费次数
   */
  private String times;
  /**
   * VCC的有效期
   */
  private String validity;
  /**
   * 用户名
   */
  private String userName;
  /**
   * 回调地址
   */
  private String notifyUrl;
  /**
   * 名(电商购物时的用户名)
   */
  private String cardFirstName;
  /**
   * 姓(电商购物时的用户名)
   */
  private String cardLastName;
  /**
   * VCC卡的交易币种
   */
  private String tradeCurrency;
  /**
   * openAPI上VCC使用的币种
   */
  private String currencyType;
  /**
   * vcc卡的账户类型
   */
  private String accountType;

  /**
   * merchantId picks both the hmac key and the CipherWrapper wrapping, so it must be right before
   * either build method runs.
   */
  public ApplyVccCardBuilder(String merchantId) {
    this.merchantId = merchantId;
  }

  /**
   * The hmac is added after assembly and before wrapping, so the wrapped payload carries it
   * alongside the other fields.
   */
  public JSONObject encryptBuild() {
    JSONObject json = super.assembleBuild();
    json.put("hmac", orderGenerateHmac());
    return CipherWrapper.encryptWrap(merchantId, json);
  }

  /**
   * Signs the superclass string with MD5 under the hmac key configured for merchantId. Only
   * encryptBuild uses this override.
   */
  @Override
  protected String orderGenerateHmac() {
    return SignUtils.signMd5(super.orderGenerateHmac(),
        ConfigurationUtils.getHmacKey(merchantId));
  }

  /**
   * Any checked exception raised while hashing is rethrown as the unchecked UnknownException, so
   * callers need no throws clause.
   */
  public JSONObject bothEncryptBuild() {
    JSONObject json = super.assembleBuild();
    try {
      json.put("hmac", bothOrderGenerateHmac());
    } catch (Exception e) {
      throw new UnknownException(e);
    }
    return CipherWrapper.bothEncryptWrap(merchantId, json);
  }

  /**
   * Hashes the unsigned superclass string rather than the MD5 override, so no hmac key is
   * involved. It returns raw bytes, so the "hmac" entry holds a byte array instead of a string.
   */
  protected byte[] bothOrderGenerateHmac() throws Exception {
    return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
  }

  public String getMerchantId() {
    return merchantId;
  }

  public ApplyVccCardBuilder setMerchantId(String merchantId) {
    this.merchantId = merchantId;
    return this;
  }

  public ApplyVccCardBuilder setAmount(String amount){
    this.amount = amount;
    return this;
  }


  public String getAmount() {
    return amount;
  }

  public ApplyVccCardBuilder setTimes(String times){
    this.times = times;
    return this;
  }


  public String getValidity() {
    return validity;
  }

  public ApplyVccCardBuilder setValidity(String validity) {
    this.validity = validity;
    return this;
  }

  public String getTimes() {
    return times;
  }

  public String getRequestId() {
    return requestId;
  }

  public ApplyVccCardBuilder setRequestId(String requestId) {
    this.requestId = requestId;
    return this;
  }

  public String getUserName() {
    return userName;
  }

  public ApplyVccCardBuilder setUserName(String userName) {
    this.userName = userName;
    return this;
  }

  public String getNotifyUrl() {
    return notifyUrl;
  }

  public ApplyVccCardBuilder setNotifyUrl(String notifyUrl) {
    this.notifyUrl = notifyUrl;
    return this;
  }

  public String getCardFirstName() {
    return cardFirstName;
  }

  public ApplyVccCardBuilder setCardFirstName(String cardFirstName) {
    this.cardFirstName = cardFirstName;
    return this;
  }

  public String getCardLastName() {
    return cardLastName;
  }

  public ApplyVccCardBuilder setCardLastName(String cardLastName) {
    this.cardLastName = cardLastName;
    return this;
  }

  public String getTradeCurrency() {
    return tradeCurrency;
  }

  public ApplyVccCardBuilder setTradeCurrency(String tradeCurrency) {
    this.tradeCurrency = tradeCurrency;
    return this;
  }

  public String getCurrencyType() {
    return currencyType;
  }

  public ApplyVccCardBuilder setCurrencyType(String currencyType) {
    this.currencyType = currencyType;
    return this;
  }

  public String getAccountType() {
    return accountType;
  }

  public ApplyVccCardBuilder setAccountType(String accountType) {
    this.accountType = accountType;
    return this;
  }
}
