/*
 * Makes subclasses supply the partner and merchant ids, and checks them before handing off to the
 * parent's sign-and-encrypt path.
 */
package com.galriria.sdk.builder;

import com.alibaba.fastjson.JSONObject;

/**
 * 构建器支持包装类
 * 由子类提供partnerId和merchantId
 */
public abstract class BuilderSupportWrap extends BuilderSupport {

    /**
     * 获取合作商户id，可为空
     *
     * @return
     */
    public abstract String getPartnerId();

    /**
     * 获取商户id，可为空
     *
     * @return
     */
    public abstract String getMerchantId();

    /**
     * 组装请求参数，partnerId和merchantId不能同时为空
     *
     * @return 加密后的参数
     */
    public JSONObject buildRequestParam() {
        // partnerId和merchantId不能同时为空
        String partnerId = getPartnerId();
        String merchantId = getMerchantId();
        // Only null or zero length counts as empty here. A partnerId of spaces passes this check,
        // and the parent then treats it as blank and uses the single-id wrap with merchantId.
        if ((partnerId == null || partnerId.isEmpty())
                && (merchantId == null || merchantId.isEmpty())) {
            throw new IllegalArgumentException(
                    "partnerId and merchantId cannot be empty at the same time");
        }

        return super.buildRequestParam(partnerId, merchantId);
    }

}
