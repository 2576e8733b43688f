/*
 * Builds the request for generating a transfer voucher from a merchant ID, a request ID and an
 * order ID. build returns plain JSON signed with an MD5 HMAC computed locally over those three
 * values. encryptBuild and bothEncryptBuild instead start from the inherited assembleBuild output,
 * sign it, and wrap it through CipherWrapper, choosing two-party wrapping when partnerId is not
 * blank.
 */
package com.galriria.sdk.transferaccount.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class GenerateTransferVoucherBuilder extends BuilderSupport {

    private String merchantId;

    private String requestId;

    private String orderid;

    /**
     * When not blank, both encrypting build methods pass it to bothEncryptWrap alongside
     * merchantId.
     */
    private String partnerId;
   
    public GenerateTransferVoucherBuilder(String merchantId){
        this.merchantId=merchantId;
    }
    public GenerateTransferVoucherBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }
    public GenerateTransferVoucherBuilder setOrderid(String orderid) {
        this.orderid = orderid;
        return this;
    }
    public String getPartnerId() {
        return partnerId;
    }
    public GenerateTransferVoucherBuilder  setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }
    public JSONObject build() {
        // Starts from the base JSON for merchantId and adds requestId and orderid only when they
        // are not blank, then adds the signature.
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        if (StringUtils.isNotBlank(orderid)) {
            json.put("orderid", orderid);
        }
        json.put("hmac", generateHmac());
        return json;
    }

    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // Joins merchantId, requestId and orderid in that order, reading null as empty; for
        // example "M1", null and "O9" give the source "M1O9", which is signed with MD5 under the
        // merchant's key.
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId))
                .append(StringUtils.defaultString(orderid));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }
    
    public JSONObject encryptBuild(){
        // Unlike build, this signature covers the base class source from orderGenerateHmac, not
        // the three local fields.
        JSONObject json=super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        if(StringUtils.isNotBlank(partnerId)){
            return CipherWrapper.bothEncryptWrap(merchantId,partnerId,json);
        }
        return CipherWrapper.encryptWrap(merchantId, json);
    }
    /**
     * 生成HMAC
     * @return
     */
    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild(){
        // Signature errors become UnknownException; with no partner, the merchant-only form of
        // bothEncryptWrap is still used.
        JSONObject json=super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        }catch (Exception e){
            throw new UnknownException(e);
        }
        if(StringUtils.isNotBlank(partnerId)){
            return CipherWrapper.bothEncryptWrap(merchantId,partnerId,json);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 生成双方密钥模式下的HMAC
     * @return
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        // Uses the base source as UTF-8 bytes, so no MD5 key is involved in this mode.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
