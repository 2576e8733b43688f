/*
 * Builds a JSON request for one merchant from values stored by chained setters, in three forms.
 * The plain form carries an MD5 hmac over the fields, one form is wrapped by
 * CipherWrapper.encryptWrap, and one by CipherWrapper.bothEncryptWrap with a byte-array hmac from
 * RSAUtils. The merchantId field feeds the parent's base object, the hmac key lookup and the
 * wrapping, so it must be set before any build call. Setters only store values and all work
 * happens in the build methods.
 */
package com.galriria.sdk.rz.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public final class RzOrderBuilder extends BuilderSupport {
  /**
   * Changing merchantId between builds changes the base object, the signing key and the wrapping
   * together.
   */
  private String merchantId;
  private String requestId;
  private String authType;
  private String name;
  private String idCardNum;
  private String bankCardNumber;
  private String phoneNumber;
  private String accountType;
  private String enterpriseOriginCode;
  private String enterpriseName;


  public RzOrderBuilder(String merchantId) {
    this.merchantId = merchantId;
  }

  public RzOrderBuilder setMerchantId(String merchantId) {
    this.merchantId = merchantId;
    return this;
  }

  public RzOrderBuilder setRequestId(String requestId) {
    this.requestId = requestId;
    return this;
  }

  public RzOrderBuilder setAuthType(String authType) {
    this.authType = authType;
    return this;
  }

  public RzOrderBuilder setName(String name) {
    this.name = name;
    return this;
  }

  public RzOrderBuilder setIdCardNum(String idCardNum) {
    this.idCardNum = idCardNum;
    return this;
  }

  public RzOrderBuilder setBankCardNumber(String bankCardNumber) {
    this.bankCardNumber = bankCardNumber;
    return this;
  }

  public RzOrderBuilder setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
    return this;
  }

  public RzOrderBuilder setAccountType(String accountType) {
    this.accountType = accountType;
    return this;
  }

  public RzOrderBuilder setEnterpriseOriginCode(String enterpriseOriginCode) {
    this.enterpriseOriginCode = enterpriseOriginCode;
    return this;
  }

  public RzOrderBuilder setEnterpriseName(String enterpriseName) {
    this.enterpriseName = enterpriseName;
    return this;
  }

  /**
   * Blank values (null, empty or whitespace only) are left out of the JSON, so setName("  ")
   * yields no name key. The hmac is put last, after every field.
   */
  public JSONObject build() {
    JSONObject json = super.build(merchantId);
    if (StringUtils.isNotBlank(requestId)) {
      json.put("requestId", requestId);
    }
    if (StringUtils.isNotBlank(requestId)) {
      json.put("requestId", requestId);
    }
    if (StringUtils.isNotBlank(authType)) {
      json.put("authType", authType);
    }
    if (StringUtils.isNotBlank(name)) {
      json.put("name", name);
    }
    if (StringUtils.isNotBlank(idCardNum)) {
      json.put("idCardNum", idCardNum);
    }
    if (StringUtils.isNotBlank(bankCardNumber)) {
      json.put("bankCardNumber", bankCardNumber);
    }
    if (StringUtils.isNotBlank(phoneNumber)) {
      json.put("phoneNumber", phoneNumber);
    }
    if (StringUtils.isNotBlank(accountType)) {
      json.put("accountType", accountType);
    }
    if (StringUtils.isNotBlank(enterpriseOriginCode)) {
      json.put("enterpriseOriginCode", enterpriseOriginCode);
    }
    if (StringUtils.isNotBlank(enterpriseName)) {
      json.put("enterpriseName", enterpriseName);
    }

    json.put("hmac", generateHmac());
    return json;
  }

  private String generateHmac() {
    StringBuilder hmacSource = new StringBuilder();
    // The concatenation order is fixed and must match what the receiver recomputes. The last three
    // fields go through defaultString, so a null one adds an empty string.
    hmacSource.append(merchantId).append(requestId).append(authType).append(name).append(idCardNum)
      .append(bankCardNumber).append(phoneNumber).append(StringUtils.defaultString(accountType))
      .append(StringUtils.defaultString(enterpriseOriginCode)).append(StringUtils.defaultString(enterpriseName));
    // The signing key is looked up per merchantId, so the same fields give a different signature
    // for each merchant.
    return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
  }
   /**
    * Calls the overriding orderGenerateHmac below, so the hmac is an MD5 signature of the parent's
    * source string. It is put into the parent-assembled object before the whole object is wrapped.
    */
   public  JSONObject  encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);

    }
  @Override
  protected String orderGenerateHmac() {
    // Signs the parent's source string with the same per-merchant key that generateHmac uses.
    return  SignUtils.signMd5(super.orderGenerateHmac() , ConfigurationUtils.getHmacKey(merchantId));
  }


    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();

        try {
            // The hmac here is a byte array, not a string. Any exception from encoding or hashing
            // becomes an UnknownException, so callers need no checked handling.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        return CipherWrapper.bothEncryptWrap(merchantId, json);

    }
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls the parent's orderGenerateHmac directly, skipping the MD5 override above, and
        // passes its UTF-8 bytes to RSAUtils.encryptSHA.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
