/*
 * Shared base for request builders. It reads a builder's own non-null fields into a JSON map by
 * reflection, adds a signature computed from the whole object, and passes the map to CipherWrapper
 * for encryption. buildRequestParam runs these steps in order: assembleBuild, then
 * orderGenerateHmac, then the encrypt wrap. Subclasses change the signature by overriding
 * orderGenerateHmac, and the call here dispatches to that override. build gives a smaller,
 * unsigned map that holds only the merchant id.
 */
package com.galriria.sdk.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.Constants;
import com.galriria.sdk.SignPublisher;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.core.Environment;
import com.galriria.sdk.exception.UnknownException;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

/**
 * 对象构建器公共支持
 */
public class BuilderSupport {

    /**
     * 基础构建方法，只实现了merchantId构造
     *
     * @param merchantId
     *            商户ID
     * @return
     */
    public JSONObject build(String merchantId) {

        // The true flag makes fastjson keep insertion order, so the merchant id stays the first
        // key when subclasses append more.
        JSONObject jsonRet = new JSONObject(true);

        // 填充商户ID
        jsonRet.put(Constants.MERCHANT_ID, merchantId);

        return jsonRet;
    }

    protected JSONObject assembleBuild() {
        Class currentClass = this.getClass();

        try {
            return findField(currentClass);
        } catch (Exception e) {
            // Reflection failures such as IllegalAccessException leave here unchecked, wrapped in
            // UnknownException.
            throw new UnknownException(e);
        }
    }

    private void putField(Class currentClass, JSONObject jsonRet) throws IllegalAccessException {
        for (Field field : currentClass.getDeclaredFields()) {
            field.setAccessible(true);
            // setAccessible lets private fields be read, so only a null value keeps a declared
            // field out of the map.
            Object obj = field.get(this);

            // 若字段值不为空，则直接加入map内
            if (null != obj) {
                // Keys are the Java field names, so renaming a field renames its request key.
                jsonRet.put(field.getName(), obj);
            }
        }
    }

    private JSONObject findField(Class currentClass) throws IllegalAccessException {
        JSONObject jsonRet = new JSONObject();

        // 获取父类信息
        Class supperClass = currentClass.getSuperclass();
        // Ancestors are read from the nearest parent upward and stop before Object. The runtime
        // class is read last, so a field it declares overwrites an ancestor field of the same
        // name.
        while (null != supperClass && supperClass != Object.class) {
            // 将父类的字段信息放到map内
            putField(supperClass, jsonRet);
            // 查询父类的父类是否存在
            supperClass = supperClass.getSuperclass();
        }

        // 将自身的字段信息放置在map内
        putField(currentClass, jsonRet);

        return jsonRet;
    }

    protected String orderGenerateHmac() {
        try {
            return SignPublisher.generateHmacSource(this);
        } catch (Exception e) {
            throw new UnknownException(e);
        }
    }

    /**
     * 组装请求参数
     *
     * @param partnerId
     *            合作商户ID，可为空
     * @param merchantId
     *            商户ID
     * @return 加密后的参数
     */
    public JSONObject buildRequestParam(String partnerId, String merchantId) {
        // 组装字段参数
        JSONObject json = assembleBuild();
        // 组装hmac
        json.put(Constants.HMAC, orderGenerateHmac().getBytes(Environment.DEFAULT_CHARSET));

        // 根据合作商户情况进行加密
        if (StringUtils.isNotBlank(partnerId)) {
            // 双加密
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            // 单加密
            return CipherWrapper.bothEncryptWrap(merchantId, json);
        }
    }
}
