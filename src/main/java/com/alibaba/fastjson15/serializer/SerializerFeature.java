/*
 * Serializer feature flags for fastjson15 callers; the enum declares a single constant,
 * PrettyFormat.
 */
package com.alibaba.fastjson15.serializer;

/**
 * fastjson15的序列化特性, 按名称对应fastjson的SerializerFeature
 */
public enum SerializerFeature {

    PrettyFormat
}
