/*
 * Builds a single remittance query request: bothEncryptBuild takes the parent's assembled JSON,
 * adds an hmac from the parent's order string, and hands the object to CipherWrapper with the
 * merchant id.
 */
package com.galriria.sdk.remittance.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * 单笔付款查询
 */
public class RemittanceQueryBuilder extends BuilderSupport {
    //商户号
    private String merchantId;
    //请求凭据
    private String requestId;

    public RemittanceQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Returns this so the request id can be chained after construction.
     */
    public RemittanceQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = assembleBuild();
        try {
            // put replaces any existing hmac key in the assembled JSON; a failure while computing
            // it is rethrown as unchecked UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * SHA hmac
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
