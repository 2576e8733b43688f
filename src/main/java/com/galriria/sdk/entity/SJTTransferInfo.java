package com.galriria.sdk.entity;

/**
 * 转账信息
 */
public class SJTTransferInfo {
}
