/*
 * Builds the request body for a merchant-information query in one of three forms. build() returns
 * plain JSON signed with an MD5 hmac, encryptBuild() adds an MD5-signed hmac and passes the object
 * to CipherWrapper.encryptWrap, and bothEncryptBuild() adds an RSAUtils SHA value and passes it to
 * CipherWrapper.bothEncryptWrap. The setters turn blank strings into null, so each field is either
 * null or non-blank when a build method reads it. merchantId selects the hmac key on both MD5
 * paths, so it should be set before building.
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

/**
 * 查询商户信息建造者
 */
public class QueryInfoBuilder extends BuilderSupport {
  /**
   * 代理商唯一标识
   */
  private String merchantId;

  /**
   * 请求号：只能是数字和字母
   */
  private String requestId;

  /**
   * Optional sub-merchant number: when set, it is sent as subMerchantId and appended last to the
   * hmac source in build().
   */
  private String subMerchantId;

  /**
   * 设置代理商ID
   * 
   * @param merchantId
   * @return
   */
  public QueryInfoBuilder setMerchantId(String merchantId) {
    // Blank input such as "" or "  " is stored as null, so build() leaves the key out and the hmac
    // source uses an empty string in its place.
    this.merchantId = StringUtils.isBlank(merchantId) ? null : merchantId;
    return this;
  }

  /**
   * 设置请求号
   * @param requestId
   * @return
   */
  public QueryInfoBuilder setRequestId(String requestId) {
    this.requestId = StringUtils.isBlank(requestId) ? null : requestId;
    return this;
  }

  public QueryInfoBuilder setSubMerchantId(String subMerchantId) {
    this.subMerchantId = StringUtils.isBlank(subMerchantId) ? null : subMerchantId;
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

    // Each key is added only when its value is non-blank, so an unset value produces no key rather
    // than a null entry; the hmac is then computed from the same three fields.
    if (StringUtils.isNotBlank(merchantId)) {
      json.put("merchantId", merchantId);
    }
    if (StringUtils.isNotBlank(requestId)) {
      json.put("requestId", requestId);
    }
    if (StringUtils.isNotBlank(subMerchantId)) {
      json.put("subMerchantId", subMerchantId);
    }
    json.put("hmac", generateHmac());
    return json;
  }

  /**
   * 校验Hmac
   * 
   * @return String
   */
  private String generateHmac() {
    StringBuilder hmacSource = new StringBuilder();

    // The values are joined with no separator in the order merchantId, requestId, subMerchantId,
    // and null becomes empty; for example M1, R2 and no sub-merchant give "M1R2". Changing the
    // order changes the signature.
    hmacSource.append(StringUtils.defaultString(merchantId))
        .append(StringUtils.defaultString(requestId, ""))
        .append(StringUtils.defaultString(subMerchantId, ""));

    return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));

  }

  /** Description : 如果商户设置单向加密，调用此方法 */
  public JSONObject encryptBuild() {
    JSONObject json = super.assembleBuild();

    // This resolves to the override below, so the object already holds an MD5-signed hmac when
    // encryptWrap receives it.
    json.put("hmac", orderGenerateHmac());

    return CipherWrapper.encryptWrap(merchantId, json);
  }

  @Override
  protected String orderGenerateHmac() {
    // The explicit super call fetches the base class's unsigned source; a plain
    // orderGenerateHmac() call here would call this override again without end.
    String orderGenerateHmac = super.orderGenerateHmac();

    String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
    return SignUtils.signMd5(orderGenerateHmac, hmacKey);
  }

  /** Description : 如果商户设置双向加密，调用此方法 */
  public JSONObject bothEncryptBuild() {
    JSONObject json = super.assembleBuild();
    
    // bothOrderGenerateHmac declares Exception, which includes the checked exception from
    // getBytes, so the error is rethrown as UnknownException and this method needs no throws
    // clause.
    try {
      json.put("hmac", bothOrderGenerateHmac());
    } catch (Exception e) {
      throw new UnknownException(e);
    }

    return CipherWrapper.bothEncryptWrap(merchantId, json);
  }

  protected byte[] bothOrderGenerateHmac() throws Exception {
    // This uses the base source rather than the MD5 override, so the two-way hmac is an RSAUtils
    // SHA byte array and does not depend on the configured hmac key.
    String orderGenerateHmac = super.orderGenerateHmac();

    return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
  }
}
