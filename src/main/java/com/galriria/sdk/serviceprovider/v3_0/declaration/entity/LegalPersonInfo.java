package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

/**
 * <p><b>概要：</b><p>
 * <p><b>功能：</b>商户法人信息</p>
 */
public class LegalPersonInfo {
}
