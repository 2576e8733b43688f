package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

/**
 * <p><b>概要：</b><p>
 * <p><b>功能：</b>商家联系人信息变更</p>
 */
public class MerchantInfoChangeContactInfo {
}
