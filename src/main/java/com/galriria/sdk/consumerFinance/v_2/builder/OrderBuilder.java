/*
 * Collects the fields of a consumer-finance order through chained setters and turns them into an
 * encrypted request for one merchant. encryptBuild takes the map assembled by BuilderSupport and
 * adds an "hmac" entry signed with that merchant's configured key. It then hands the map to
 * CipherWrapper, so the merchant id picks both the signing key and the cipher.
 */
package com.galriria.sdk.consumerFinance.v_2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.consumerFinance.v_2.entity.PersonalInfo;
import com.galriria.sdk.entity.ProductDetail;
import com.galriria.sdk.core.CipherWrapper;

import java.util.LinkedList;
import java.util.List;

public final class OrderBuilder extends BuilderSupport {

    private String merchantId, requestId, amount, notifyUrl, remark;
    private PersonalInfo personalInfo;
    /**
     * Details keep the order in which they are added, and adding the same detail twice stores it
     * twice.
     */
    private List<ProductDetail> productDetails = new LinkedList<ProductDetail>();

    public OrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * The hmac is put into the map before wrapping, so the signature is encrypted along with the
     * other fields. The merchant id current at call time is used.
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * MD5-signs the string the superclass produces, using the hmac key configured for the
     * merchant. A later setMerchantId call changes the key.
     */
    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public OrderBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public OrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public OrderBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public OrderBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public OrderBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public OrderBuilder setPersonalInfo(PersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
        return this;
    }

    public OrderBuilder addProductDetail(ProductDetail productDetail) {
        productDetails.add(productDetail);
        return this;
    }
}
