/*
 * Builds a bind-card query from a merchant id plus an optional bind-card id and merchant user id.
 * It has the same three output paths as the bind-card builder: plain signed JSON, a reflective
 * merchant-encrypted request signed with the merchant's HMAC key, and a reflective request signed
 * through RSAUtils.encryptSHA and wrapped for a partner or for the merchant alone.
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

public class BindCardQueryBuilder extends BuilderSupport {


  private String merchantId;
  private String bindCardId;
  private String merchantUserId;
  private String partnerId;

  public String getPartnerId() {
    return partnerId;
  }

  public BindCardQueryBuilder setPartnerId(String partnerId) {
    this.partnerId = partnerId;
    return this;
  }

  public String getMerchantId() {
    return merchantId;
  }

  public BindCardQueryBuilder setMerchantId(String merchantId) {
    this.merchantId = merchantId;
    return this;
  }

  public BindCardQueryBuilder setBindCardId(String bindCardId) {
    this.bindCardId = bindCardId;
    return this;
  }

  public BindCardQueryBuilder setMerchantUserId(String merchantUserId) {
    this.merchantUserId = merchantUserId;
    return this;
  }

  public BindCardQueryBuilder(String merchantId) {
    this.merchantId = merchantId;
  }


  /**
   * bindCardId and merchantUserId are added only when not blank, and partnerId is never included
   * here.
   */
  public JSONObject build() {
    JSONObject json = super.build(this.merchantId);

    if (StringUtils.isNotBlank(this.bindCardId)) {
      json.put("bindCardId", this.bindCardId);
    }
    if (StringUtils.isNotBlank(this.merchantUserId)) {
      json.put("merchantUserId", this.merchantUserId);
    }
    json.put("hmac", generateHmac());
    return json;
  }

  /**
   * The source order is merchantId, merchantUserId, bindCardId, which differs from the JSON key
   * order. Nulls add nothing, so merchantId M1 with bindCardId B9 gives M1B9.
   */
  private String generateHmac() {
    StringBuilder hmacSource = new StringBuilder();
    hmacSource.append(StringUtils.defaultString(this.merchantId)).append(StringUtils.defaultString(this.merchantUserId))
        .append(StringUtils.defaultString(this.bindCardId));

    return SignUtils.signMd5(hmacSource.toString(),
        ConfigurationUtils.getHmacKey(this.merchantId));
  }

  public JSONObject encryptBuild() {
    JSONObject json = super.assembleBuild();

    json.put("hmac", orderGenerateHmac());

    return CipherWrapper.encryptWrap(this.merchantId, json);
  }


  /**
   * Replaces the parent's source with its SignUtils.signMd5 signature under the merchant's HMAC
   * key; encryptBuild uses this value.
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
    // isNotBlank sends null, empty or whitespace partner ids to the merchant-only wrap, and a set
    // partnerId also appears in json through reflection.
    if (StringUtils.isNotBlank(this.partnerId)) {
      return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
    } else {
      return CipherWrapper.bothEncryptWrap(this.merchantId, json);
    }
  }

  /**
   * Uses the parent's unkeyed source rather than the override as the input to RSAUtils.encryptSHA.
   */
  protected byte[] bothOrderGenerateHmac() throws Exception {

    return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes(Constants.CHARSET));

  }

}
