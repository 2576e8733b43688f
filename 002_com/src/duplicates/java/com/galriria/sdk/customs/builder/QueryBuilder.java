/*
 * Builds the signed request for a customs order query. build() takes the base object from
 * BuilderSupport, adds the pay serial number when it is not blank, and adds an MD5 hmac of
 * merchantId followed by the serial number, keyed by that merchant's HMAC key. bothEncryptBuild()
 * takes the assembled base object, adds an SHA digest of the inherited order HMAC source, and
 * wraps the whole object through CipherWrapper for the merchant.
 */
package com.galriria.sdk.customs.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * CustomsOrder 查询 Builder
 */
public class QueryBuilder extends BuilderSupport {

    private String merchantId;

    private String paySerialNumber;

    public QueryBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public QueryBuilder setPaySerialNumber(String paySerialNumber) {
        this.paySerialNumber = paySerialNumber;
        return this;
    }

    @Override
    public JSONObject build() {
        JSONObject json = super.build(merchantId);

        // A blank serial number is left out of the JSON.
        if (StringUtils.isNotBlank(this.paySerialNumber)) {
            json.put("paySerialNumber", paySerialNumber);
        }

        json.put("hmac", generateHmac());
        return json;
    }

    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();

        // Null values become empty strings before joining. For example, merchantId "M1" with no
        // serial number signs the string "M1".
        hmacSource.append(StringUtils.defaultString(merchantId)).append(
                StringUtils.defaultString(paySerialNumber));

        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));

    }

    @Override
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();

        try {
            // Any checked exception from building the digest, such as an unsupported encoding, is
            // rethrown unchecked as UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    @Override
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Hashes the UTF-8 bytes of the string from BuilderSupport.orderGenerateHmac and returns
        // the raw digest bytes that bothEncryptBuild stores under "hmac".
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
