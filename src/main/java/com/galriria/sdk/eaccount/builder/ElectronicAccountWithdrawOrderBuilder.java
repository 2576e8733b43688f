/*
 * Builds a withdrawal order from an electronic account, carrying the bank code, account number and
 * amount. The parent assembles these into JSON, an "hmac" entry is added, and the JSON is
 * encrypted through CipherWrapper. encryptBuild signs with a merchant key through
 * SignUtils.signMd5. bothEncryptBuild instead stores a byte digest from RSAUtils.encryptSHA and
 * always uses bothEncryptWrap. Every setter returns this for chaining.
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

public class ElectronicAccountWithdrawOrderBuilder extends BuilderSupport {

    // merchant_info
    private String merchantId;
    private String partnerId;           //合作方编号（渠道方商户编号）
    private String requestId;

    // protocol_info
    private String bankCode;
    private String accountNumber;
    /**
     * Kept as a String, so no numeric format, sign or range is checked by this class.
     */
    private String amount;


    /**
     * Nothing else is set here; bankCode, accountNumber, amount, requestId and partnerId start
     * null.
     */
    public ElectronicAccountWithdrawOrderBuilder (String merchantId) {
        this.merchantId = merchantId;
    }


    public ElectronicAccountWithdrawOrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }


    public ElectronicAccountWithdrawOrderBuilder setBankCode(String bankCode) {
        this.bankCode = bankCode;
        return this;
    }


    public ElectronicAccountWithdrawOrderBuilder setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
        return this;
    }

    public ElectronicAccountWithdrawOrderBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }


    public String getPartnerId() {
        return partnerId;
    }

    public ElectronicAccountWithdrawOrderBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }


    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        // A partnerId that is null, empty or only whitespace counts as absent, and the request
        // goes through encryptWrap keyed by merchantId alone.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        } else {
            return CipherWrapper.encryptWrap(merchantId, json);
        }
    }

    /**
     * Turns the parent's hmac string into a signature using this merchant's configured hmac key.
     */
    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    //双重加密
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // The digest may throw checked exceptions, so any failure is rethrown as
            // UnknownException and the method stays free of checked throws.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId,partnerId,json);
        } else {
            // Even without a partner, this path keeps to bothEncryptWrap, using the merchant-only
            // overload.
            return CipherWrapper.bothEncryptWrap(merchantId,json);
        }
    }

    /**
     * Uses super.orderGenerateHmac, bypassing the signMd5 override, so the digest covers the
     * unsigned string as UTF-8 bytes.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
