/*
 * Parser feature flags for fastjson15 callers; the enum declares a single constant,
 * SortFeidFastMatch.
 */
package com.alibaba.fastjson15.parser;

/**
 * fastjson15的解析特性, 按名称对应fastjson的Feature
 */
public enum Feature {

    SortFeidFastMatch
}
