/*
 * Collects the fields of a pay order and turns them into a signed JSON request. Setters return the
 * builder for chaining, except setProductDetails. build copies non-blank scalar fields onto the
 * base object from BuilderSupport, adds the product list as it stands, and appends an MD5 hmac
 * that generateHmac computes from the same values. The signature string joins the fields in a
 * fixed order, so reordering the appends changes every signature.
 */
package com.galriria.sdk.hg.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.entity.ProductDetail;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class HgPayOrderBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    private String payerMember;
    private String amount;
    private String currency;
    /**
     * Starts as an empty list so that addProductDetail works without setProductDetails; passing
     * null to setProductDetails makes the hmac skip products and makes a later addProductDetail
     * throw NullPointerException.
     */
    private List<ProductDetail> productDetails = new LinkedList<>();

    public HgPayOrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public HgPayOrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }


    public HgPayOrderBuilder setPayerMember(String payerMember) {
        this.payerMember = payerMember;
        return this;
    }

    public HgPayOrderBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

	public HgPayOrderBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    /**
     * Replaces the whole list rather than appending to it, and returns void, so it cannot be
     * chained.
     */
    public void setProductDetails(List<ProductDetail> productDetails) {
        this.productDetails = productDetails;
    }

    public HgPayOrderBuilder addProductDetail(ProductDetail productDetail) {
        this.productDetails.add(productDetail);
        return this;
    }

    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        if (StringUtils.isNotBlank(payerMember)) {
            json.put("payerMember", payerMember);
        }
        if (StringUtils.isNotBlank(amount)) {
            json.put("amount", amount);
        }
        if (StringUtils.isNotBlank(currency)) {
            json.put("currency", currency);
        }
        
        // The list is always put, even when empty or null, unlike the scalar fields, which are
        // left out when blank.
        json.put("productDetails", productDetails);
        json.put("hmac", this.generateHmac());
        return json;
    }

    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // Fields are appended with no separators and nulls become empty strings; for example, M1,
        // R1, P, 10.00 and CNY give M1R1P10.00CNY before any products.
        hmacSource.append(StringUtils.defaultString(this.merchantId))
                .append(StringUtils.defaultString(this.requestId))
                .append(StringUtils.defaultString(this.payerMember, ""))
                .append(StringUtils.defaultString(this.amount, ""))
                .append(StringUtils.defaultString(this.currency, ""))
                ;

        // Each product adds its name, quantity, amount, receiver and description in that order,
        // nulls as empty, so list order also affects the signature.
        if (productDetails != null) {
            for (ProductDetail productDetail : productDetails) {
                hmacSource.append(StringUtils.defaultString(productDetail.getName()))
                        .append(ObjectUtils.defaultIfNull(productDetail.getQuantity(), ""))
                        .append(ObjectUtils.defaultIfNull(productDetail.getAmount(), ""))
                        .append(StringUtils.defaultString(productDetail.getReceiver()))
                        .append(StringUtils.defaultString(productDetail.getDescription()))
                        ;
            }
        }
        // The key is looked up by merchantId, so the merchant given to the constructor also
        // selects the signing key.
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(this.merchantId));
    }

}
