/*
 * Exposes fastjson's JSONObject under the fastjson15 package; the constructors pass straight to
 * the parent, and the static parseObject helpers hand the text to the fastjson15 JSON class.
 */
package com.alibaba.fastjson15;

import com.alibaba.fastjson15.parser.Feature;

import java.util.Map;

/**
 * fastjson15的JSONObject, 基于fastjson的JSONObject
 */
public class JSONObject extends com.alibaba.fastjson.JSONObject {

    public JSONObject() {
        super();
    }

    /**
     * With ordered set to true, fastjson backs the object with an insertion-ordered map; false
     * keeps its default unordered map.
     */
    public JSONObject(boolean ordered) {
        super(ordered);
    }

    public JSONObject(Map<String, Object> map) {
        super(map);
    }

    public static JSONObject parseObject(String text) {
        return JSON.parseObject(text);
    }

    public static JSONObject parseObject(String text, Feature... features) {
        return JSON.parseObject(text, features);
    }
}
