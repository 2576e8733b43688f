/*
 * Base for HTTP responses that keeps the status code and leaves reading, decrypting and hmac
 * checking of the body to subclasses.
 */
package com.galriria.sdk.core.response;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.ResponseDecryptException;
import com.galriria.sdk.executer.Executer;

/**
 * http响应
 */
public abstract class HttpReponse<T> {

    private final int responseCode;

    protected HttpReponse(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * 响应码是否为2xx
     */
    public boolean success() {
        // Only 200 through 299 count, e.g. 204 is true while 302 and 400 are false.
        return responseCode >= 200 && responseCode < 300;
    }

    public abstract String getOriginalString();

    public abstract T getDecryptResponse();

    public abstract void verifyHmac() throws HmacVerifyException;

    public abstract void decryptResponse() throws ResponseDecryptException;

    /**
     * 双证书验签
     */
    protected void bothVerifyHmacOrder(JSONObject json) {
        // An empty anonymous Executer subclass is created on each call just to reach its
        // bothVerifyHmacOrder method.
        new Executer() {
        }.bothVerifyHmacOrder(json);
    }
}
