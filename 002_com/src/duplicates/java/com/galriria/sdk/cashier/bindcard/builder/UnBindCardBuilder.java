/*
 * Builds the request that removes a card binding, in three forms. build returns JSON signed with a
 * keyed MD5 over this class's fields. encryptBuild and bothEncryptBuild take their body from the
 * superclass's assembleBuild and wrap it with CipherWrapper. The setters return this so calls can
 * be chained. merchantId, first given to the constructor, also picks the hmac key and the wrapping
 * merchant, so it must be settled before any build call.
 */
package com.galriria.sdk.cashier.bindcard.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class UnBindCardBuilder extends BuilderSupport {

    private String merchantId;

    /**绑卡ID*/
    private String bindCardId;

    /**绑卡用户ID*/
    private String merchantUserId;

    /**
     * Optional; when non-blank, bothEncryptBuild passes it to the three-argument bothEncryptWrap
     * overload.
     */
    private String partnerId;

    public String getPartnerId() {
        return partnerId;
    }

    public UnBindCardBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public UnBindCardBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public UnBindCardBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public UnBindCardBuilder setBindCardId(String bindCardId) {
        this.bindCardId = bindCardId;
        return this;
    }

    public UnBindCardBuilder setMerchantUserId(String merchantUserId) {
        this.merchantUserId = merchantUserId;
        return this;
    }

    public JSONObject build() {
        JSONObject json = super.build(merchantId);

        // isNotBlank keeps null, empty and whitespace-only values out of the JSON, but
        // generateHmac still appends a whitespace-only value as it is.
        if (StringUtils.isNotBlank(bindCardId)){
            json.put("bindCardId", bindCardId);
        }

        if (StringUtils.isNotBlank(merchantUserId)){
            json.put("merchantUserId", merchantUserId);
        }

        json.put("hmac", generateHmac());
        return json;
    }

    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // Joins the fields in fixed order with no separator, turning null into empty: merchantId
        // "M1", bindCardId null and merchantUserId "U9" give "M1U9", which is then MD5-signed with
        // that merchant's configured key.
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(bindCardId))
                .append(StringUtils.defaultString(merchantUserId))
        ;

        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        // Signs the superclass's string with an MD5 keyed per merchant; encryptBuild reaches this
        // override through orderGenerateHmac.
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        // getBytes and bothOrderGenerateHmac throw checked exceptions, so they are rethrown as the
        // unchecked UnknownException.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        if(StringUtils.isNotBlank(partnerId))
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls super.orderGenerateHmac directly, so the keyed MD5 of the override above is not
        // applied; the UTF-8 bytes go to RSAUtils.encryptSHA and the resulting byte array is
        // stored as hmac.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
