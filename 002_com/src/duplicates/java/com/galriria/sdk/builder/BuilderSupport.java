/*
 * Turns a request builder's own state into a JSON request. assembleBuild copies every non-null
 * field found by reflection, and orderGenerateHmac asks SignPublisher for a signing source built
 * from the same object. buildRequestParam joins the two and hands the result to CipherWrapper.
 * Subclasses hold the request fields and may override orderGenerateHmac; buildRequestParam picks
 * up such an override through normal dispatch.
 */
package com.galriria.sdk.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.Constants;
import com.galriria.sdk.SignPublisher;
import com.galriria.sdk.core.Environment;
import com.galriria.sdk.exception.UnknownException;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

public class BuilderSupport {
    public JSONObject build(String merchantId) {
        JSONObject json = new JSONObject(true);
        json.put(Constants.MERCHANT_ID, merchantId);

        return json;
    }

    protected JSONObject assembleBuild() {
        Class clazz = this.getClass();
        try {
            JSONObject json = findField(clazz);

            return json;
        } catch (Exception e) {
            throw new UnknownException(e);
        }
    }

    /**
     * Reads every field declared on clazz from this instance, private ones included through
     * setAccessible. Null values are skipped, so an unset field leaves no key at all.
     */
    private void putField(Class clazz, JSONObject json) throws IllegalAccessException {
        for (Field field : clazz.getDeclaredFields()) {
            field.setAccessible(true);
            Object obj = field.get(this);
            if (obj != null) {
                json.put(field.getName(), obj);
            }
        }
    }

    /**
     * Superclasses are written first, nearest first, then clazz itself, so a field of the concrete
     * class overwrites any same-named ancestor field. Object is never visited.
     */
    private JSONObject findField(Class clazz) throws IllegalAccessException {
        JSONObject json = new JSONObject();

        Class superClass = clazz.getSuperclass();
        while ((superClass != null) && (superClass != Object.class)) {
            putField(superClass, json);
            superClass = superClass.getSuperclass();
        }

        putField(clazz, json);

        return json;
    }

    protected String orderGenerateHmac() {
        try {
            String str = SignPublisher.generateHmacSource(this);
            return str;
        } catch (Exception e) {
            throw new UnknownException(e);
        }
    }

    public JSONObject buildRequestParam(String partnerId, String merchantId) {
        JSONObject json = assembleBuild();
        // The hmac value is stored as the source string's bytes in Environment.DEFAULT_CHARSET,
        // not as text.
        json.put(Constants.HMAC, orderGenerateHmac().getBytes(Environment.DEFAULT_CHARSET));
        // isNotBlank treats null, empty and whitespace-only partner ids alike, so all of them take
        // the merchant-only wrap.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            return CipherWrapper.bothEncryptWrap(merchantId, json);
        }
    }
}
