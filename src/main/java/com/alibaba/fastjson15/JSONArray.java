/*
 * Thin subclass that exposes fastjson's JSONArray under the fastjson15 package, built from a given
 * list.
 */
package com.alibaba.fastjson15;

import java.util.List;

/**
 * fastjson15的JSONArray, 基于fastjson的JSONArray
 */
public class JSONArray extends com.alibaba.fastjson.JSONArray {

    public JSONArray(List<Object> list) {
        super(list);
    }
}
