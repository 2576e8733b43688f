/*
 * Builds a query for an existing withdrawal order, identified by orderId. The parent assembles the
 * JSON body, an "hmac" entry is added, and CipherWrapper encrypts the whole object. encryptBuild
 * signs with SignUtils.signMd5 and a merchant key. bothEncryptBuild stores a byte digest from
 * RSAUtils.encryptSHA. A non-blank partnerId picks the merchant-plus-partner wrap.
 */
package com.galriria.sdk.eaccount.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class ElectronicAccountWithdrawOrderQueryBuilder extends BuilderSupport {

    // merchant_info
    private String merchantId;
    private String partnerId;           //合作方编号（渠道方商户编号）
    private String requestId;

    // protocol_info
    private String orderId;


    public ElectronicAccountWithdrawOrderQueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }


    public ElectronicAccountWithdrawOrderQueryBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }


    /**
     * Returns this so order, request and partner ids can be set in one chained expression.
     */
    public ElectronicAccountWithdrawOrderQueryBuilder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public ElectronicAccountWithdrawOrderQueryBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }


    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // Adding hmac before wrapping places the signature inside the encrypted payload.
        json.put("hmac", orderGenerateHmac());
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            return CipherWrapper.encryptWrap(merchantId, json);
        }
    }

    /**
     * The merchant's hmac key comes from ConfigurationUtils at call time, not from a field of this
     * builder.
     */
    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    //双重加密
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Any failure while computing the digest is rethrown as UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        // For example, partnerId "P1" calls bothEncryptWrap(merchantId, "P1", json), while null or
        // "" calls bothEncryptWrap(merchantId, json).
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId,partnerId,json);
        } else {
            return CipherWrapper.bothEncryptWrap(merchantId,json);
        }
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
