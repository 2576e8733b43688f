/*
 * Builds the plain string that the SDK hmac is computed over. A Map is copied in whole, while any
 * other object has its non-null fields read by reflection, from its own class up through each
 * superclass. The result is round-tripped through fastjson text so nested beans and lists become
 * JSONObject and JSONArray, then walked by appendKeys and appendValue, which recurse into each
 * other.
 */
package com.galriria.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 生成hmac原串: 按字母顺序排序(除hmac外所有字段), 嵌套对象递归拼接, 非空值以"#"分隔
 */
public class SignPublisher {

    /**
     * 生成hmac原串
     *
     * @param source 构建器(取其全部非空字段)或Map
     */
    public static String generateHmacSource(Object source) throws IllegalAccessException {
        JSONObject json = new JSONObject();
        // A Map contributes every entry, null values included; appendValue later drops nulls and
        // blanks.
        if (source instanceof Map) {
            json.putAll((Map<String, Object>) source);
        } else {
            // Subclass fields are put first and superclass fields after, so when both declare a
            // non-null field with the same name, the superclass value replaces the subclass one.
            for (Class<?> clazz = source.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
                for (Field field : clazz.getDeclaredFields()) {
                    // setAccessible lets field.get read private builder fields such as merchantId
                    // and partnerId.
                    field.setAccessible(true);
                    Object value = field.get(source);
                    if (value != null) {
                        json.put(field.getName(), value);
                    }
                }
            }
        }
        StringBuilder hmacSource = new StringBuilder();
        // Serializing and reparsing turns every nested bean or map into a JSONObject and every
        // list or array into a JSONArray, the two types appendValue tests for.
        appendKeys(JSON.parseObject(json.toJSONString()), hmacSource);
        return hmacSource.toString();
    }

    private static void appendKeys(JSONObject json, StringBuilder hmacSource) {
        List<String> keys = new ArrayList<String>(json.keySet());
        // Keys sort by String.compareTo, i.e. by UTF-16 code unit, so "Z" comes before "a" and
        // "a10" before "a2".
        Collections.sort(keys);
        for (String key : keys) {
            // The hmac key is skipped at every nesting level, because nested objects come back
            // through this method as well.
            if (!Constants.HMAC.equals(key)) {
                appendValue(json.get(key), hmacSource);
            }
        }
    }

    /**
     * Example: {b:2, a:{d:"x", c:""}, hmac:"h", e:["1", null]} gives "x#2#1#": keys run a, b, e,
     * the blank c and the null array item are dropped, and hmac is skipped.
     */
    private static void appendValue(Object value, StringBuilder hmacSource) {
        if (value instanceof JSONObject) {
            appendKeys((JSONObject) value, hmacSource);
        } else if (value instanceof JSONArray) {
            for (Object item : (JSONArray) value) {
                appendValue(item, hmacSource);
            }
        } else if (value != null && StringUtils.isNotBlank(value.toString())) {
            // Numbers and booleans append through toString, e.g. 10 as "10#"; every kept value,
            // the last one included, is followed by "#".
            hmacSource.append(value).append("#");
        }
    }
}
