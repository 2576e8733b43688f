/*
 * Captures a generic type for fastjson; the protected constructor makes callers write an anonymous
 * subclass such as new TypeReference<List<String>>() {}.
 */
package com.alibaba.fastjson15;

/**
 * fastjson15的TypeReference, 基于fastjson的TypeReference
 */
public class TypeReference<T> extends com.alibaba.fastjson.TypeReference<T> {

    protected TypeReference() {
        super();
    }
}
