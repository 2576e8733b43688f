package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

/**
 * <p><b>概要：</b><p>
 * <p><b>功能：</b>互联互通商户登记银行卡信息</p>
 */
public class InterConnectionMerchantRegistrationBankCardInfo {
}
