package com.galriria.sdk.entity;

/**
 * 订单退款信息
 */
public class OrderRefundInfo {
}
