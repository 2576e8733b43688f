/*
 * Builds the request for grabbing a red packet. Base fields come from assembleBuild, an "hmac"
 * entry is added, and the JSON is wrapped by CipherWrapper.bothEncryptWrap for the constructor's
 * merchant.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * 抢红包
 */
public class RedPacketGrabBuilder extends BuilderSupport {
    private String merchantId;

    public RedPacketGrabBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Added before wrapping. A checked failure here surfaces as UnknownException, so
            // callers need no throws clause.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Feeds the UTF-8 bytes of orderGenerateHmac() to RSAUtils.encryptSHA and returns its
        // result as is.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
