/*
 * Adds a no-argument buildRequestParam for subclasses that supply both ids through getters, and
 * rejects the call only when both ids are null or empty.
 */
package com.galriria.sdk.builder;

import com.alibaba.fastjson15.JSONObject;

public abstract class BuilderSupportWrap extends BuilderSupport {
    public abstract String getPartnerId();
    public abstract String getMerchantId();
    public JSONObject buildRequestParam(){
        String partnerId = getPartnerId();
        String merchantId = getMerchantId();
        // Whitespace-only ids pass this check, although the parent then treats a whitespace
        // partner id as absent.
        if ((partnerId == null || partnerId.isEmpty()) && (merchantId == null || merchantId.isEmpty())) {
            throw new IllegalArgumentException("partnerId and merchantId cannot be empty at the same time");
        }
        return super.buildRequestParam(partnerId,merchantId);
    }
}
