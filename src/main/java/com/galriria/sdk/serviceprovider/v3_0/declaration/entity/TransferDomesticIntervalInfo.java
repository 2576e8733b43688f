package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

/**
 * <p><b>概要：</b><p>
 * <p><b>功能：</b>可用的代付区间</p>
 */
public class TransferDomesticIntervalInfo {
}
