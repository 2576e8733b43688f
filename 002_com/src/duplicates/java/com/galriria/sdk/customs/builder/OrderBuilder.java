/*
 * Builds and signs the request body for a customs order declaration. Callers set the merchant, an
 * optional pay serial number, a notify URL, a payer and customs entries through chained setters.
 * They then call build for the plain request or bothEncryptBuild for the encrypted form. build
 * adds these fields to the base JSON from BuilderSupport and appends an hmac made by signMd5 over
 * the same values. bothEncryptBuild hashes the parent's hmac source and wraps the parent-assembled
 * JSON for the merchant.
 */
package com.galriria.sdk.customs.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.entity.CustomsInfo;
import com.galriria.sdk.entity.CustomsPayer;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * CustomsOrder Builder
 */
public final class OrderBuilder extends BuilderSupport {

    private String merchantId;

    private String paySerialNumber;

    private String notifyUrl;

    private CustomsPayer payer;

    /**
     * Starts as an empty list so addCustomsInfo works without setCustomsInfos being called first.
     */
    private List<CustomsInfo> customsInfos = new LinkedList<CustomsInfo>();

    public OrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public OrderBuilder setPaySerialNumber(String paySerialNumber) {
        this.paySerialNumber = paySerialNumber;
        return this;
    }

    public OrderBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    /**
     * 海关信息集合
     * 
     * @param customsInfos
     */
    public void setCustomsInfos(List<CustomsInfo> customsInfos) {
        // Stores the given list itself, so later changes by the caller appear in build. Passing
        // null makes addCustomsInfo throw NullPointerException, and generateHmac then skips the
        // customs loop.
        this.customsInfos = customsInfos;
    }

    /**
     * 添加海关信息
     *
     * @param customsInfo
     * @return
     */
    public OrderBuilder addCustomsInfo(CustomsInfo customsInfo) {
        this.customsInfos.add(customsInfo);
        return this;
    }

    /**
     * 设置支付人信息
     *
     * @param payer
     * @return
     */
    public OrderBuilder setPayer(CustomsPayer payer) {
        this.payer = payer;
        return this;
    }

    @Override
    public JSONObject build() {
        JSONObject json = super.build(merchantId);

        // Blank values are left out of the JSON rather than sent as empty strings.
        if (StringUtils.isNotBlank(this.paySerialNumber)) {
            json.put("paySerialNumber", paySerialNumber);
        }
        if (StringUtils.isNotBlank(this.notifyUrl)) {
            json.put("notifyUrl", notifyUrl);
        }

        // Payer and customsInfos are put even when null, unlike the two optional strings above.
        json.put("payer", this.payer);
        json.put("customsInfos", this.customsInfos);

        // Added last. The hmac is computed from the builder's fields, not from the JSON, so it
        // does not cover the base fields from super.build beyond merchantId.
        json.put("hmac", generateHmac());
        return json;
    }

    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();

        // Values are joined with no separators, and null values become empty strings. For example,
        // merchantId "M1", a null serial number and notifyUrl "u" give "M1u". Reordering these
        // appends changes every hmac.
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(paySerialNumber, ""))
                .append(StringUtils.defaultString(notifyUrl, ""));

        if (payer != null) {
            hmacSource
                    .append(StringUtils.defaultString(payer.getPayerName()))
                    .append(StringUtils.defaultString(payer.getIdNum()))
                    .append(StringUtils.defaultString(payer.getPhoneNum()));
        }

        if(customsInfos != null){
            for(CustomsInfo customsInfo : customsInfos){
                // Number-like fields are appended through their string form, and null becomes "".
                // Each entry is appended in list order, so reordering entries changes the
                // signature.
                hmacSource.append(StringUtils.defaultString(customsInfo.getCustomsChannel()))
                        .append(ObjectUtils.defaultIfNull(customsInfo.getAmount(), ""))
                        .append(ObjectUtils.defaultIfNull(customsInfo.getFreight(), ""))
                        .append(ObjectUtils.defaultIfNull(customsInfo.getGoodsAmount(), ""))
                        .append(ObjectUtils.defaultIfNull(customsInfo.getTax(), ""))
                        .append(ObjectUtils.defaultIfNull(customsInfo.getInsuredAmount(), ""))
                        .append(StringUtils.defaultString(customsInfo.getMerchantCommerceName()))
                        .append(StringUtils.defaultString(customsInfo.getMerchantCommerceCode()))
                        .append(StringUtils.defaultString(customsInfo.getStoreHouse()))
                        .append(StringUtils.defaultString(customsInfo.getCustomsCode()))
                        .append(StringUtils.defaultString(customsInfo.getFunctionCode()))
                        .append(StringUtils.defaultString(customsInfo.getBusinessType()))
                        .append(StringUtils.defaultString(customsInfo.getDxpid()))
                       ;

            }
        }

        // The signing key is looked up per merchantId.
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));

    }

    @Override
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();

        try {
            // Checked exceptions from hashing, such as UnsupportedEncodingException from getBytes,
            // are rethrown wrapped in UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    @Override
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // The parent's hmac source string is encoded as UTF-8 bytes before being hashed by
        // RSAUtils.encryptSHA.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
