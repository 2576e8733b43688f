/*
 * Builds the signed request for a partner withdrawal voucher in one of three forms. build gives
 * plain JSON signed with an MD5 keyed by the merchant's HMAC key. encryptBuild gives an encrypted
 * wrap of the base-assembled fields, signed the same way. bothEncryptBuild gives a doubly
 * encrypted wrap whose hmac is an RSAUtils SHA digest of the base order string. Setters return the
 * builder for chaining, and the fields are read only when a build method runs.
 */
package com.galriria.sdk.wallet.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class WithdrawPartnerVoucherBuilder extends BuilderSupport {
	
	private String merchantId;
	private String requestId;
	private String createDate;
	private String notifyUrl;

    public WithdrawPartnerVoucherBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public WithdrawPartnerVoucherBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public WithdrawPartnerVoucherBuilder setCreateDate(String createDate) {
        this.createDate = createDate;
        return this;
    }

    public WithdrawPartnerVoucherBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public JSONObject build() {
        // The base JSON for the merchant comes first; requestId is added only when it is not
        // blank, so null, empty or whitespace ids are left out of the payload.
        JSONObject json = super.build(merchantId);
        if(StringUtils.isNotBlank(requestId)) {
           json.put("requestId", requestId);
        }
        // The hmac comes from the builder fields, not from the JSON keys, so createDate and
        // notifyUrl count toward it even though they are not put here.
        json.put("hmac", generateHmac());

        return json;
    }

    private String generateHmac(){
        StringBuilder hmacSource = new StringBuilder();
        // defaultString turns nulls into empty strings and the parts are joined in a fixed order
        // with no separators; e.g. "M1", "R9", null, "u" give "M1R9u".
        hmacSource.append(StringUtils.defaultString(merchantId)).append(StringUtils.defaultString(requestId))
                .append(StringUtils.defaultString(createDate)).append(StringUtils.defaultString(notifyUrl));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // This calls the override below, so the base order string is MD5-signed before encryption.
        json.put("hmac", orderGenerateHmac());

        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        // The base class's order string is signed with MD5 under the merchant's HMAC key;
        // bothOrderGenerateHmac skips this override and uses the unsigned base string.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild(){
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
            // getBytes("UTF-8") declares a checked exception, which is why this method throws
            // Exception and bothEncryptBuild wraps failures in UnknownException.
            return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
