/*
 * Holds the parameters for opening exclusive accounts in batch, overriding the parent's
 * getMerchantId and getPartnerId with its own fields. It has no build method of its own; the
 * executer posts the builder object itself.
 */
package com.galriria.sdk.cashier.eaccount.builder;

import com.galriria.sdk.builder.BuilderSupportWrap;

/**
 * 专属账户批量开通构建者.
 * 
 */
public final class ExclusiveAccountProBatchOpenBuilder extends BuilderSupportWrap {
    
    /**
     * 商户号
     */
    private String merchantId;
    /**
     * 请求号
     */
    private String requestId;
    /**
     * 开通数量
     */
    private  String count;
    /**
     * 合作方身份，选填
     */
    private String partnerId;
    /**
     * 离线通知地址
     */
    private String offlineNotifyUrl;

    public ExclusiveAccountProBatchOpenBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    public String getMerchantId() {
        return merchantId;
    }

    public ExclusiveAccountProBatchOpenBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;

        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public ExclusiveAccountProBatchOpenBuilder setRequestId(String requestId) {
        this.requestId = requestId;

        return this;
    }

    @Override
    public String getPartnerId() {
        return partnerId;
    }
    
    /**
     * setPartnerId, setCount and setOfflineNotifyUrl return void, so unlike setMerchantId and
     * setRequestId they cannot be chained.
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
    
    public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getOfflineNotifyUrl() {
		return offlineNotifyUrl;
	}

	public void setOfflineNotifyUrl(String offlineNotifyUrl) {
		this.offlineNotifyUrl = offlineNotifyUrl;
	}

}
