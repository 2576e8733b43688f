package com.galriria.sdk.entity;

/**
 * 乘客信息
 */
public class PassengerInfo {
}
