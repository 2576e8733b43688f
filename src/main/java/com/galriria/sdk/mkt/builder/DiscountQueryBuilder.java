/*
 * Holds the merchant and request IDs for a discount query through chained setters;
 * DiscountExecutor.query posts it via HttpClientUtils.sdkPost.
 */
package com.galriria.sdk.mkt.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

public class DiscountQueryBuilder extends BuilderSupportWrap {
  //商户ID
  private String merchantId;
  //请求订单号
  private String requestId;

  public DiscountQueryBuilder setMerchantId(String merchantId) {
    this.merchantId = merchantId;
    return this;
  }

  public String getRequestId() {
    return requestId;
  }

  public DiscountQueryBuilder setRequestId(String requestId) {
    this.requestId = requestId;
    return this;
  }

  @Override
  public String getPartnerId() {
    // Always null, since this builder carries no partner ID.
    return null;
  }

  @Override
  public String getMerchantId() {
    return merchantId;
  }
}
