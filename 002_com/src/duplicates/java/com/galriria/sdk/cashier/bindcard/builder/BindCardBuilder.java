/*
 * Collects bind-card request fields through chained setters and offers three ways to turn them
 * into a request. build returns plain JSON signed with SignUtils.signMd5 over a fixed field
 * sequence. encryptBuild takes every non-null field by reflection, signs the parent's signing
 * source with the merchant's HMAC key and wraps the result for the merchant. bothEncryptBuild
 * passes that same source through RSAUtils.encryptSHA and then picks a partner wrap or a
 * merchant-only wrap. Each build reads the current field values, so setters may be called in any
 * order beforehand.
 */
package com.galriria.sdk.cashier.bindcard.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class BindCardBuilder extends BuilderSupport {

  private String merchantId;
  private String merchantUserId;
  private String bankCardNumber;
  private String phoneNumber;
  private String name;
  private String idCardNum;
  private String bankCardCvv;
  private String validTerm;
  private String bindCardCallbackUrl;
  private String bindCardNotifyUrl;

  /**
   * partnerId is not part of build or its signature, but because it is a field, the reflective
   * builds copy it whenever it is set.
   */
  private String partnerId;

  public BindCardBuilder(String merchantId) {
    this.merchantId = merchantId;
  }

  public BindCardBuilder setMerchantUserId(String merchantUserId) {
    this.merchantUserId = merchantUserId;
    return this;
  }

  public BindCardBuilder setMerchantId(String merchantId) {
    this.merchantId = merchantId;
    return this;
  }

  public BindCardBuilder setBankCardNumber(String bankCardNumber) {
    this.bankCardNumber = bankCardNumber;
    return this;
  }

  public BindCardBuilder setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
    return this;
  }

  public BindCardBuilder setName(String name) {
    this.name = name;
    return this;
  }

  public BindCardBuilder setIdCardNum(String idCardNum) {
    this.idCardNum = idCardNum;
    return this;
  }

  public BindCardBuilder setBankCardCvv(String bankCardCvv) {
    this.bankCardCvv = bankCardCvv;
    return this;
  }

  public BindCardBuilder setValidTerm(String validTerm) {
    this.validTerm = validTerm;
    return this;
  }

  public String getBindCardCallbackUrl() {
    return bindCardCallbackUrl;
  }

  public BindCardBuilder setBindCardCallbackUrl(String bindCardCallbackUrl) {
    this.bindCardCallbackUrl = bindCardCallbackUrl;
    return this;
  }

  public String getBindCardNotifyUrl() {
    return bindCardNotifyUrl;
  }

  public BindCardBuilder setBindCardNotifyUrl(String bindCardNotifyUrl) {
    this.bindCardNotifyUrl = bindCardNotifyUrl;
    return this;
  }

  public String getPartnerId() {
    return partnerId;
  }

  public BindCardBuilder setPartnerId(String partnerId) {
    this.partnerId = partnerId;
    return this;
  }

  /**
   * merchantId and merchantUserId are always put; the other card fields are added only when not
   * blank, and the callback and notify URLs never appear here.
   */
  public JSONObject build() {
    JSONObject json = super.build(this.merchantId);
    json.put("merchantUserId", this.merchantUserId);
    if (StringUtils.isNotBlank(this.bankCardNumber)) {
      json.put("bankCardNumber", this.bankCardNumber);
    }

    if (StringUtils.isNotBlank(this.phoneNumber)) {
      json.put("phoneNumber", this.phoneNumber);
    }
    if (StringUtils.isNotBlank(this.name)) {
      json.put("name", this.name);
    }
    if (StringUtils.isNotBlank(this.idCardNum)) {
      json.put("idCardNum", this.idCardNum);
    }
    if (StringUtils.isNotBlank(this.bankCardCvv)) {
      json.put("bankCardCvv", this.bankCardCvv);
    }
    if (StringUtils.isNotBlank(this.validTerm)) {
      json.put("validTerm", this.validTerm);
    }
    json.put("hmac", generateHmac());
    return json;
  }

  /**
   * Signs the concatenation of eight fields in a fixed order, with nulls becoming empty strings.
   * For merchantId M1, merchantUserId U1 and nothing else set, the source is M1U1. A
   * whitespace-only value is left out of the JSON but still enters this source.
   */
  private String generateHmac() {
    StringBuilder hmacSource = new StringBuilder();
    hmacSource.append(StringUtils.defaultString(this.merchantId)).append(StringUtils.defaultString(this.merchantUserId))
        .append(StringUtils.defaultString(this.bankCardNumber)).append(StringUtils.defaultString(this.phoneNumber))
        .append(StringUtils.defaultString(this.name)).append(StringUtils.defaultString(this.idCardNum))
        .append(StringUtils.defaultString(this.bankCardCvv)).append(StringUtils.defaultString(this.validTerm));

    return SignUtils.signMd5(hmacSource.toString(),
        ConfigurationUtils.getHmacKey(this.merchantId));
  }

  public JSONObject encryptBuild() {
    JSONObject json = super.assembleBuild();

    json.put("hmac", orderGenerateHmac());

    return CipherWrapper.encryptWrap(this.merchantId, json);
  }


  /**
   * Signs the parent's source with the key ConfigurationUtils.getHmacKey returns for merchantId.
   * BuilderSupport.buildRequestParam also calls this method, so on this class it would receive
   * this signed value rather than the raw source.
   */
  @Override
  protected String orderGenerateHmac() {
    String orderGenerateHmac = super.orderGenerateHmac();
    String hmacKey = ConfigurationUtils.getHmacKey(this.merchantId);

    return SignUtils.signMd5(orderGenerateHmac, hmacKey);
  }

  public JSONObject bothEncryptBuild() {
    JSONObject json = super.assembleBuild();

    try {

      json.put("hmac", bothOrderGenerateHmac());
    } catch (Exception e) {
      throw new UnknownException(e);
    }
    if (StringUtils.isNotBlank(this.partnerId)) {
      return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
    } else {
      return CipherWrapper.bothEncryptWrap(this.merchantId, json);
    }
  }

  /**
   * Calls the parent version directly, skipping the keyed override above, and passes the source
   * bytes in Constants.CHARSET to RSAUtils.encryptSHA.
   */
  protected byte[] bothOrderGenerateHmac() throws Exception {

    return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes(Constants.CHARSET));

  }

}
