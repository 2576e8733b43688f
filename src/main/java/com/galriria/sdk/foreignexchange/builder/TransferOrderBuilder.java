/*
 * Assembles a transfer order to a payee that refers to one or more earlier requests through
 * originalRequestIds. build() writes the builder's fields into the base message and signs them
 * with MD5 under the merchant's HMAC key. encryptBuild() and bothEncryptBuild() instead sign the
 * base class string, with MD5 or with RSAUtils.encryptSHA, and hand the base payload to
 * CipherWrapper. Setters store references, and build reads them when it is called.
 */
package com.galriria.sdk.foreignexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.Payee;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class TransferOrderBuilder extends BuilderSupport {
    private String merchantId;
    private String requestId;
    /**
     * The list starts empty, so addOriginalRequestId works without any prior setter.
     * setOriginalRequestIds replaces it outright and may set null, after which
     * addOriginalRequestId throws NullPointerException.
     */
    private List<String> originalRequestIds = new LinkedList<>();
    private String notifyUrl;
    private Payee payee;

    public TransferOrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public TransferOrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * Returns the live list, not a copy, so changes made through it appear in the next build and
     * its signature.
     */
    public List<String> getOriginalRequestIds() {
        return originalRequestIds;
    }

    public void setOriginalRequestIds(List<String> originalRequestIds) {
        this.originalRequestIds = originalRequestIds;
    }

    public TransferOrderBuilder addOriginalRequestId(String originalRequestId) {
        this.originalRequestIds.add(originalRequestId);
        return this;
    }

    public TransferOrderBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }


    public TransferOrderBuilder setPayee(Payee payee) {
        this.payee = payee;
        return this;
    }

    public JSONObject build() {
        JSONObject json = super.build(this.merchantId);
        if (StringUtils.isNotBlank(requestId)) { json.put("requestId", requestId); }
        // Unlike the blank-checked strings, the list is put whatever it holds, even when empty or
        // null.
        json.put("originalRequestIds", originalRequestIds);
        if (StringUtils.isNotBlank(notifyUrl)) { json.put("notifyUrl", notifyUrl); }
        // payee is put even when null, and its fields are signed one by one in generateMd5Hmac.
        json.put("payee", payee);
        json.put("hmac", generateMd5Hmac());
        return json;
    }

    /**
     * The source order is merchantId, requestId, each original request id, the fifteen payee
     * fields, and then notifyUrl last, although notifyUrl comes before payee in the message. For
     * example, M1, R1, ids [A, B], no payee and no notifyUrl give "M1R1AB". There are no
     * separators, so ids [AB] and [A, B] give the same source.
     */
    private String generateMd5Hmac() {
        StringBuilder hmacSource = new StringBuilder();
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId));
        // A null list adds nothing, and a null entry adds "", so neither throws here.
        if (originalRequestIds != null) {
            for (String originalRequestId : originalRequestIds) {
                hmacSource.append(ObjectUtils.defaultIfNull(originalRequestId, ""));
            }
        }
        // A null payee adds nothing. Otherwise each getter adds its value, or "" when null, in
        // exactly this order, which the receiver must match.
        if (payee != null) {
            hmacSource.append(StringUtils.defaultString(payee.getRecName(), ""))
                    .append(StringUtils.defaultString(payee.getAccountNumber(), ""))
                    .append(StringUtils.defaultString(payee.getRecAddress(), ""))
                    .append(StringUtils.defaultString(payee.getCountryCode(), ""))
                    .append(StringUtils.defaultString(payee.getIbanCode(), ""))
                    .append(StringUtils.defaultString(payee.getBankName(), ""))
                    .append(StringUtils.defaultString(payee.getSwiftCode(), ""))
                    .append(StringUtils.defaultString(payee.getRoutingCode(), ""))
                    .append(StringUtils.defaultString(payee.getBsbCode(), ""))
                    .append(StringUtils.defaultString(payee.getBankAddress(), ""))
                    .append(StringUtils.defaultString(payee.getPostScript(), ""))
                    .append(StringUtils.defaultString(payee.getProxyBankAccountNumber(), ""))
                    .append(StringUtils.defaultString(payee.getProxyBankName(), ""))
                    .append(StringUtils.defaultString(payee.getProxySwiftCode(), ""))
                    .append(StringUtils.defaultString(payee.getProxyBankAddress(), ""));
        }
        hmacSource.append(StringUtils.defaultString(notifyUrl, ""));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject encryptBuild() {
        JSONObject payload = super.assembleBuild();
        // this.orderGenerateHmac() resolves to the override below, which MD5-signs the base string
        // with the merchant's key.
        payload.put("hmac", this.orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, payload);
    }

    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject payload = super.assembleBuild();
        try {
            // The hmac here is a byte array. UnknownException carries any checked failure from the
            // encoding or from encryptSHA.
            payload.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, payload);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Uses super.orderGenerateHmac(), so this path hashes the unsigned base string and never
        // runs the MD5 override.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
