package com.galriria.sdk.consumerFinance.v_2.entity;

/**
 * 个人信息
 */
public class PersonalInfo {
}
