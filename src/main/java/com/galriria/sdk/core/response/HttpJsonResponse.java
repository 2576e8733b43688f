/*
 * Wraps an HTTP status code and a JSON body that is parsed at construction, with any extra
 * properties merged into it. Callers must run decryptResponse first, which turns the raw object
 * into a decrypted one through CipherWrapper.bothDecryptWrap. verifyHmac then reads only that
 * decrypted object, requires a successful status and an hmac entry, and checks it with the
 * inherited bothVerifyHmacOrder.
 */
package com.galriria.sdk.core.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.Constants;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.exception.ResponseDecryptException;

import java.util.Map;

/**
 * json格式的response
 *
 */
public class HttpJsonResponse extends HttpReponse<JSONObject> {

    /**
     * Raw parsed body; otherProperties are merged in with putAll, so a key present in both keeps
     * the value from otherProperties.
     */
    private final JSONObject response;
    /**
     * Stays null until decryptResponse succeeds; a failed decrypt leaves any earlier value in
     * place.
     */
    private JSONObject decryptResponse;

    public HttpJsonResponse(int responseCode, String responseBody, Map<String, Object> otherProperties) {
        super(responseCode);
        response = JSON.parseObject(responseBody);
        if (otherProperties != null && !otherProperties.isEmpty()) {
            response.putAll(otherProperties);
        }

    }


    @Override
    public String getOriginalString() {
        return response.toJSONString();
    }

    @Override
    public JSONObject getDecryptResponse() {
        return decryptResponse;
    }

    @Override
    public void verifyHmac() throws HmacVerifyException {
        // The checks run in this order, so a missing decrypt is reported before a failed status or
        // a missing hmac.
        if (decryptResponse == null) throw new HmacVerifyException("plase decryptResponse!");
        if (!success()) throw new RequestException("response code is " + getResponseCode() + "!");
        if (!decryptResponse.containsKey(Constants.HMAC)) throw new HmacVerifyException("response has no hmac!");
        try {
            bothVerifyHmacOrder(decryptResponse);
        } catch (Exception e) {
            throw new HmacVerifyException(e);
        }
    }

    @Override
    public void decryptResponse() throws ResponseDecryptException {

        try {
            decryptResponse = CipherWrapper.bothDecryptWrap(response);
        } catch (Exception e) {
            throw new ResponseDecryptException(e);
        }
    }


}
