/*
 * Assembles a payment order request from amount, currency, order id, notification and callback
 * addresses, location, business and routing fields, plus product details added one at a time.
 * build copies each non-blank field and the whole product list into the JSON from super.build. It
 * then MD5-signs a fixed-order join of the fields followed by each product's fields. encryptBuild
 * and bothEncryptBuild do not read these fields themselves. They sign or digest only the
 * BuilderSupport common-parameter string, and CipherWrapper then wraps the result for merchantId.
 */
package com.galriria.sdk.ert.v_3.v2.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.entity.ProductDetail;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class ReceiptOrderBuilder extends BuilderSupport {
    /**
     * 商户号
     */
    private String merchantId;
    /**
     * 订单金额
     */
    private String orderAmount;
    /**
     * 币种
     * RMB:人民币
     */
    private String orderCurrency;
    /**
     * 商户订单号,同一商户下必须唯一
     */
    private String requestId;
    /**
     * 异步通知地址
     */
    private String notifyUrl;
    /**
     * 回调地址
     */
    private String callbackUrl;

    /**
     * 省
     */
    private String province;

    /**
     * 市
     */
    private String city;

    /**
     * mcc 业务代码
     */
    private String mcc;

    /**
     * 订单备注说明
     */
    private String remark;

    /**
     * 商户hostIP地址
     */
    private String clientIp;

    /**
     * 分账协议号
     */
    private String agreementNo;

    /**
     * 用户号
     */
    private String userId;


    /**
     * 手续费
     */
    private String tradeFee;
    /**
     * 渠道标志
     * ALIPAY_DIRECT：支付宝直连
     * ALIPAY_QRCODE：支付宝二维码
     * ALIPAY_BANK：支付宝网银
     * WECHAT_SWEEPCODE：微信原生扫码
     */
    private String channelFlag;

    // 商品
    private List<ProductDetail> productDetails = new LinkedList<ProductDetail>();

    /**
     * merchantId is set only here, since there is no setter for it. It selects the HMAC key and is
     * passed to CipherWrapper.
     */
    public ReceiptOrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public ReceiptOrderBuilder setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
        return this;
    }

    public ReceiptOrderBuilder setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
        return this;
    }

    public ReceiptOrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public ReceiptOrderBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public ReceiptOrderBuilder setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }


    public ReceiptOrderBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public ReceiptOrderBuilder setProvince(String province) {
        this.province = province;
        return this;
    }

    public ReceiptOrderBuilder setCity(String city) {
        this.city = city;
        return this;
    }

    public ReceiptOrderBuilder setMcc(String mcc) {
        this.mcc = mcc;
        return this;
    }

    public ReceiptOrderBuilder setClientIp(String clientIp) {
        this.clientIp = clientIp;
        return this;
    }

    public ReceiptOrderBuilder setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
        return this;
    }

    public ReceiptOrderBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ReceiptOrderBuilder setTradeFee(String tradeFee) {
        this.tradeFee = tradeFee;
        return this;
    }

    public ReceiptOrderBuilder setChannelFlag(String channelFlag) {
        this.channelFlag = channelFlag;
        return this;
    }


    /**
     * Details are kept in insertion order, which is the order both the JSON list and the signed
     * string use. Adding the same detail twice signs its fields twice.
     */
    public ReceiptOrderBuilder addProductDetail(ProductDetail productDetail) {
        productDetails.add(productDetail);
        return this;
    }

    /**
     * Scalar fields are skipped when null, empty or whitespace-only. productDetails is always put,
     * so an order with no products sends an empty list.
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);

        if (StringUtils.isNotBlank(orderAmount))
            json.put("orderAmount", orderAmount);
        if (StringUtils.isNotBlank(orderCurrency))
            json.put("orderCurrency", orderCurrency);
        if (StringUtils.isNotBlank(requestId))
            json.put("requestId", requestId);
        if (StringUtils.isNotBlank(notifyUrl))
            json.put("notifyUrl", notifyUrl);
        if (StringUtils.isNotBlank(callbackUrl))
            json.put("callbackUrl", callbackUrl);
        if (StringUtils.isNotBlank(remark))
            json.put("remark", remark);
        if (StringUtils.isNotBlank(clientIp))
            json.put("clientIp", clientIp);

        // The builder's own list object is stored, so details added after build also appear in the
        // returned JSON but are not covered by its hmac.
        json.put("productDetails", productDetails);

        if (StringUtils.isNotBlank(agreementNo))
            json.put("agreementNo", agreementNo);
        if (StringUtils.isNotBlank(userId))
            json.put("userId", userId);
        if (StringUtils.isNotBlank(province))
            json.put("province", province);
        if (StringUtils.isNotBlank(city))
            json.put("city", city);
        if (StringUtils.isNotBlank(mcc))
            json.put("mcc", mcc);
        if (StringUtils.isNotBlank(channelFlag))
            json.put("channelFlag", channelFlag);
        if (StringUtils.isNotBlank(tradeFee))
            json.put("tradeFee", tradeFee);

        json.put("hmac", generateHmac());
        return json;
    }

    /**
     * Joins, with no separators and null as empty: merchantId, orderAmount, orderCurrency,
     * requestId, notifyUrl, callbackUrl, remark, clientIp, agreementNo, userId, province, city,
     * mcc, tradeFee, channelFlag. This differs from the put order in build, where channelFlag
     * comes before tradeFee. Changing this order changes the digest.
     */
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        hmacSource
                .append(StringUtils.defaultString(merchantId))
                .append(ObjectUtils.defaultIfNull(orderAmount, ""))
                .append(StringUtils.defaultString(orderCurrency, ""))
                .append(StringUtils.defaultString(requestId, ""))
                .append(StringUtils.defaultString(notifyUrl, ""))
                .append(StringUtils.defaultString(callbackUrl, ""))
                .append(StringUtils.defaultString(remark, ""))
                .append(StringUtils.defaultString(clientIp, ""))
                .append(ObjectUtils.defaultIfNull(agreementNo, ""))
                .append(ObjectUtils.defaultIfNull(userId, ""))
                .append(ObjectUtils.defaultIfNull(province, ""))
                .append(ObjectUtils.defaultIfNull(city, ""))
                .append(ObjectUtils.defaultIfNull(mcc, ""))
                .append(ObjectUtils.defaultIfNull(tradeFee, ""))
                .append(ObjectUtils.defaultIfNull(channelFlag, ""));
        // Each product then appends its name, quantity, amount, receiver and description. For
        // example, merchantId M1, orderAmount 5.00, requestId R1 and one product named Pen with
        // quantity 2 and amount 5.00, all else null, give the source M15.00R1Pen25.00.
        if (productDetails != null) {
            for (ProductDetail productDetail : productDetails) {
                // Quantity and amount go through defaultIfNull and append(Object), so their
                // toString text is what gets signed. A null name, receiver or description adds
                // nothing.
                hmacSource.append(StringUtils.defaultString(productDetail.getName()))
                        .append(ObjectUtils.defaultIfNull(productDetail.getQuantity(), ""))
                        .append(ObjectUtils.defaultIfNull(productDetail.getAmount(), ""))
                        .append(StringUtils.defaultString(productDetail.getReceiver()))
                        .append(StringUtils.defaultString(productDetail.getDescription()));
            }
        }
        // The joined string, products included, is MD5-signed with the key ConfigurationUtils
        // holds for this merchant.
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * Signs only the common parameters from assembleBuild. The order fields and products set on
     * this builder are not read here.
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * 公共参数生成HMAC
     */
    @Override
    protected String orderGenerateHmac() {
        // The unsigned common-parameter string from BuilderSupport, which is MD5-signed below with
        // the merchant key.
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    public  JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            // Any exception from the UTF-8 encoding or the digest is rethrown unchecked as
            // UnknownException.
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }


    /**
     * 公共参数生成HMAC
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        // Calls the super method directly, so the digest is taken over the unsigned string, not
        // the MD5 result of orderGenerateHmac.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
