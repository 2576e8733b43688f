/*
 * Builds the request that queries a sub-merchant's balance in one of three forms. build() returns
 * plain JSON with an MD5 hmac, encryptBuild() wraps an MD5-signed object with
 * CipherWrapper.encryptWrap, and bothEncryptBuild() wraps an RSAUtils SHA-signed object with
 * bothEncryptWrap. partnerId drives most of the choices: when it is non-blank, it replaces
 * merchantId as the hmac key on both MD5 paths and switches both encrypted paths to the
 * CipherWrapper calls that take partnerId. merchantId is given to the constructor and is always
 * passed to the base class and to CipherWrapper.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/** 查询子商户余额 */
public class SubMerchantBalanceBuilder extends BuilderSupport {
  /**  代理商唯一标识  */
  private String merchantId;

  /**  请求号，只能是数字和字母  */
  private String requestId;

  /**  币种  */
  private String currency;
  
  /**  日期  */
  private String dateTime;
  
  /**  渠道商户号  */
  private String partnerId;
  
  /** 账户类型(accountType) */
  private String accountType;
  
  
  /**
   * merchantId is required here because every build path passes it to the base class or to
   * CipherWrapper; there is no setter for it.
   */
  public SubMerchantBalanceBuilder(String merchantId) {
    this.merchantId = merchantId;
  }

  /**
   * 币种
   * 
   * @param currency
   * @return
   */
  public SubMerchantBalanceBuilder setCurrency(String currency) {
    // Stored as given; build() sends it only when non-blank.
    this.currency = currency;
    return this;
  }

  /**
   * 设置日期
   * 
   * @param dateTime
   * @return
   */
  public SubMerchantBalanceBuilder setDateTime(String dateTime) {
    this.dateTime = dateTime;
    return this;
  }
  
  public SubMerchantBalanceBuilder setRequestId(String requestId) {
	    this.requestId = requestId;
	    return this;
	  }
  
  /**
   * A non-blank partnerId changes the hmac key in build() and encryptBuild(), and changes the
   * wrapper call in both encrypted paths.
   */
  public SubMerchantBalanceBuilder setPartnerId(String partnerId) {
	    this.partnerId = partnerId;
	    return this;
	  }
  
  public SubMerchantBalanceBuilder setAccountType(String accountType) {
	    this.accountType = accountType;
	    return this;
	  }
  /**
   * 组装参数
   * 
   * @return JSONObject
   */
  public JSONObject build() {
    // 代理商编号 参数自动渲染
    JSONObject json = super.build(merchantId);

    // build() does not add merchantId as a key itself; it only passes it to super.build and uses
    // it first in the hmac source. Each optional field is added only when non-blank.
    if (StringUtils.isNotBlank(requestId)) {
      json.put("requestId", requestId);
    }
    if (StringUtils.isNotBlank(currency)) {
      json.put("currency", currency);
    }
    if (StringUtils.isNotBlank(dateTime)) {
      json.put("dateTime", dateTime);
    }
    if (StringUtils.isNotBlank(partnerId)) {
      json.put("partnerId", partnerId);
    }
    if (StringUtils.isNotBlank(accountType)) {
        json.put("accountType", accountType);
     }
    json.put("hmac", generateHmac());

    return json;
  }

  /**
   * 签名
   * 
   * @return
   */
  private String generateHmac() {
    StringBuilder hmacSource = new StringBuilder();

    // Six values are joined with no separator in a fixed order: merchantId, requestId, currency,
    // dateTime, partnerId, accountType. A null value becomes empty, so M1, R2 and CNY with the
    // rest unset give "M1R2CNY".
    hmacSource.append(StringUtils.defaultString(merchantId))
    .append(StringUtils.defaultString(requestId, ""))
        .append(StringUtils.defaultString(currency, ""))
        .append(StringUtils.defaultString(dateTime, ""))
        .append(StringUtils.defaultString(partnerId, ""))
    	.append(StringUtils.defaultString(accountType, ""));

    // The hmac key comes from partnerId when it is non-blank and from merchantId otherwise; with
    // partnerId P9 the key is getHmacKey("P9") even though merchantId still starts the source.
    if (StringUtils.isNotBlank(partnerId)) {
      return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(partnerId));
    } else {
      return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }
  }

  /**
   * 加密 如果商户设置单向加密，调用此方法
   * 
   * @return JSONObject
   */
  public JSONObject encryptBuild() {
    JSONObject json = super.assembleBuild();

    json.put("hmac", orderGenerateHmac());
    // The one-way path uses the three-argument encryptWrap when partnerId is non-blank, which
    // keeps it one-way, and uses the merchant-only encryptWrap otherwise.
    if (StringUtils.isNotBlank(partnerId)) {
      return CipherWrapper.encryptWrap(merchantId, partnerId, json);
    } else {
      return CipherWrapper.encryptWrap(merchantId, json);
    }
  }


  /**
   * This override delegates unchanged to the base build, with the same argument.
   */
  @Override
  public JSONObject build(String merchantId) {
    return super.build(merchantId);
  }

  /**
   * This override delegates unchanged to the base assembleBuild.
   */
  @Override
  protected JSONObject assembleBuild() {
    return super.assembleBuild();
  }

  @Override
  protected String orderGenerateHmac() {
    // Same key rule as generateHmac: partnerId's hmac key when partnerId is non-blank, otherwise
    // merchantId's; the base source is the same in both branches.
    if (StringUtils.isNotBlank(partnerId)) {
      return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(partnerId));
    } else {
      return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

  }

  /** Description : 如果商户设置双向加密，调用此方法 */
  public JSONObject bothEncryptBuild() {
    JSONObject json = super.assembleBuild();

    // Failures from encoding or hashing are rethrown as the unchecked UnknownException.
    try {
      json.put("hmac", bothOrderGenerateHmac());
    } catch (Exception e) {
      throw new UnknownException(e);
    }
    // A null or blank partnerId falls back to the merchant-only bothEncryptWrap.
    if (StringUtils.isNotBlank(partnerId)) {
      return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
    } else {
      return CipherWrapper.bothEncryptWrap(merchantId, json);
    }
  }

  protected byte[] bothOrderGenerateHmac() throws Exception {
    // The unsigned base source is hashed, so the partnerId key rule above does not affect the
    // two-way hmac.
    String orderGenerateHmac = super.orderGenerateHmac();
    return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
  }


}
