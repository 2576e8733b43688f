/*
 * Assembles a refund request body in plain, encrypted or both-encrypted form. build() copies the
 * non-blank request, amount, order, remark, notify and partner fields into the base class's
 * build(merchantId) JSON and adds an MD5 hmac over a fixed concatenation of them. The encrypted
 * forms start from assembleBuild(), sign the base class's orderGenerateHmac() source, and pass the
 * result to a CipherWrapper overload chosen by partnerId. A non-blank partnerId selects the
 * partner's hmac key over the merchant's in every signing path.
 */
package com.galriria.sdk.onlinepay.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.RefundCollectDetail;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class RefundBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    private String amount;
    private String orderId;
    private String remark;
    private String notifyUrl;
    private String isCollect;
    private String partnerId;
	public String getRefundSubsidy() {
		return refundSubsidy;
	}

	public RefundBuilder setRefundSubsidy(String refundSubsidy) {
		this.refundSubsidy = refundSubsidy;
		return this;
	}

	public String getSubsidyMoney() {
		return subsidyMoney;
	}

	public RefundBuilder setSubsidyMoney(String subsidyMoney) {
		this.subsidyMoney = subsidyMoney;
		return this;
	}

	private String refundSubsidy;
    private String subsidyMoney;
	

    /**
     * The list starts empty so addRefundCollectDetail works without a prior setter. Passing null
     * to setRefundCollectDetail would make later adds throw NullPointerException.
     */
    private List<RefundCollectDetail> refundCollectDetail = new LinkedList<RefundCollectDetail>();


    public RefundBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public RefundBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public RefundBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public RefundBuilder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public RefundBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public RefundBuilder setIsCollect(String isCollect) {
        this.isCollect = isCollect;
        return this;
    }

    public List<RefundCollectDetail> getRefundCollectDetail() {
        // This returns the live list rather than a copy, so a caller's changes alter this
        // builder's state.
        return refundCollectDetail;
    }

    public void setRefundCollectDetail(List<RefundCollectDetail> refundCollectDetail) {
        this.refundCollectDetail = refundCollectDetail;
    }

    public void addRefundCollectDetail(RefundCollectDetail refundCollectDetail){
        this.refundCollectDetail.add(refundCollectDetail);
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    /**
     * This returns void, unlike most setters here, so it cannot be chained.
     */
    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public JSONObject build() {

        JSONObject json = super.build(merchantId);

        if (StringUtils.isNotBlank(requestId))
            json.put("requestId", requestId);

        if (StringUtils.isNotBlank(amount))
            json.put("amount", amount);

        if (StringUtils.isNotBlank(orderId))
            json.put("orderId", orderId);

        if (StringUtils.isNotBlank(remark))
            json.put("remark", remark);

        if (StringUtils.isNotBlank(notifyUrl))
            json.put("notifyUrl", notifyUrl);

        // The JSON is filled in the order requestId, amount, orderId, remark, notifyUrl,
        // partnerId. The signed string below uses a different order, so the two orders must not be
        // assumed to match.
        if(StringUtils.isNotBlank(partnerId))
            json.put("partnerId", partnerId);

        json.put("hmac", generateHmac());

        return json;
    }

    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();

        // The source order is merchantId, requestId, amount, orderId, notifyUrl, remark,
        // partnerId, with nulls as empty and notifyUrl ahead of remark. For example, "M1", "R9",
        // "10.00", "O5", null, "x", null give "M1R910.00O5x".
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId))
                .append(ObjectUtils.defaultIfNull(amount, ""))
                .append(StringUtils.defaultString(orderId))
                .append(StringUtils.defaultString(notifyUrl))
                .append(StringUtils.defaultString(remark))
                .append(StringUtils.defaultString(partnerId));

        // The key test uses isBlank while the source uses defaultString. A partnerId of "  " is
        // therefore appended to the source, yet the source is signed with the merchant's key.
        if(StringUtils.isBlank(partnerId))
            return SignUtils.signMd5(hmacSource.toString(),
                ConfigurationUtils.getHmacKey(merchantId));
        else
            return SignUtils.signMd5(hmacSource.toString(),
                    ConfigurationUtils.getHmacKey(partnerId));

    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();

        // The hmac is added before wrapping. A partner routes to bothEncryptWrap with both ids;
        // otherwise encryptWrap receives only merchantId.
        json.put("hmac",orderGenerateHmac());

        if(StringUtils.isNotBlank(partnerId))
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        else
            return CipherWrapper.encryptWrap(merchantId,json);
    }

    @Override
    protected String orderGenerateHmac() {
        String hmac = super.orderGenerateHmac();

        // This signs the base source string with MD5 under the partner's key when partnerId is
        // non-blank, otherwise under the merchant's key.
        if(StringUtils.isNotBlank(partnerId))
            return SignUtils.signMd5(hmac, ConfigurationUtils.getHmacKey(partnerId));
        else
            return SignUtils.signMd5(hmac, ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = assembleBuild();

        // Checked failures from encoding or RSAUtils are rethrown as UnknownException. It must be
        // unchecked, since this method declares nothing.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        if(StringUtils.isNotBlank(partnerId))
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        else
            return CipherWrapper.bothEncryptWrap(merchantId, json);

    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // This calls super directly, so the MD5 override is skipped and encryptSHA sees the
        // unsigned source string as UTF-8.
        String orderGenerateHmac = super.orderGenerateHmac();


        return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
    }
}
