/*
 * Builder holding just a merchant id, set once in the constructor and returned by getMerchantId;
 * it declares no partner id field.
 */
package com.galriria.sdk.cashier.eaccount.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * 专属账户查询构建者.
 * 
 */
public final class ExclusiveAccountProQueryBuilder extends BuilderSupportWrap {
    
    /**
     * 商户号
     */
    private String merchantId;

    public ExclusiveAccountProQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    public String getMerchantId() {
        return merchantId;
    }

    /**
     * Always returns null, so HttpClientUtils.sdkPost looks up the cipher support with this
     * merchant id and a null partner id.
     */
    @Override
    public String getPartnerId() {
        return null;
    }

}
