package com.galriria.sdk.entity;

/**
 * 位置信息
 */
public class Pointer {
}
