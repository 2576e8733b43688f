/*
 * Assembles an order-confirmation request body in one of three forms. build() adds requestId and
 * kaptchaCode to the base class's build(merchantId) JSON and signs them with MD5 under the
 * merchant's configured key. encryptBuild() and bothEncryptBuild() start from the base class's
 * assembleBuild(), attach an hmac derived from the base class's orderGenerateHmac() source string,
 * and hand the object to CipherWrapper keyed by merchantId. The setters return this, so calls can
 * be chained before one build method.
 */
package com.galriria.sdk.onlinepay.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

public class OrderConfirmBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    private String paymentOrderId;
    private String kaptchaCode;

    public OrderConfirmBuilder setKaptchaCode(String kaptchaCode) {
        this.kaptchaCode = kaptchaCode;
        return this;
    }

    public OrderConfirmBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public OrderConfirmBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

  

    public OrderConfirmBuilder setPaymentOrderId(String paymentOrderId) {
		this.paymentOrderId = paymentOrderId;
		return this;
	}

	public OrderConfirmBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Blank optional fields are left out of the JSON. The signature is computed from the fields,
     * not from the JSON, so a whitespace-only requestId is omitted here but still enters the
     * signed string.
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);

        if(StringUtils.isNotBlank(requestId))
            json.put("requestId", requestId);
        if(StringUtils.isNotBlank(kaptchaCode))
            json.put("kaptchaCode", kaptchaCode);

        json.put("hmac", generateHmac());

        return json;
    }

    /**
     * @return 进行MD5签名后的签名串
     */
    private String generateHmac() {
        // The source is merchantId, requestId and kaptchaCode joined with no separator, with null
        // read as empty. For example, "M1", null and "4821" give "M14821". Reordering the appends
        // changes every signature.
        StringBuilder hmacSource = new StringBuilder();

        //拼装签名原串
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId))
                .append(StringUtils.defaultString(kaptchaCode));

        //进行MD5签名
        return SignUtils.signMd5(hmacSource.toString(),
                ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());

        return CipherWrapper.encryptWrap(merchantId,json);
    }

    /**
     * Signs the base class's source string with MD5 under the merchant's hmac key. encryptBuild
     * reaches this override through orderGenerateHmac().
     */
    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();

        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);

        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();

        // Checked failures from the UTF-8 encoding or from RSAUtils are rethrown as
        // UnknownException, which must be unchecked because this method declares no throws clause.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }


    protected byte[] bothOrderGenerateHmac() throws Exception{

        // This calls super directly, which bypasses the MD5 override above, so the unsigned source
        // string is what gets encoded.
        String orderGenerateHmac = super.orderGenerateHmac();

        return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
    }
}
