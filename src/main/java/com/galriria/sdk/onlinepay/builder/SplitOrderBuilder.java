/*
 * Assembles a split-order request body, in encrypted forms only, for merchants with an optional
 * partner. encryptBuild() starts from the base class's assembleBuild(), adds an MD5 hmac over the
 * base class's orderGenerateHmac() source, and wraps the object with CipherWrapper.
 * bothEncryptBuild() instead stores the RSAUtils.encryptSHA result of that source and always uses
 * bothEncryptWrap. In both forms, partnerId decides which key signs and which overload is called.
 */
package com.galriria.sdk.onlinepay.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.SplitDetail;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class SplitOrderBuilder extends BuilderSupport {

    private String merchantId;
    private String orderId;
    private String requestId;
    private String totalSplitAmount;
    private String notifyUrl;
    private String partnerId;

    /**
     * The list starts empty so addSplitDetails can be chained without a setter. Each call appends,
     * so adding the same detail twice keeps both entries.
     */
    private List<SplitDetail> splitDetails = new LinkedList<SplitDetail>();

    public SplitOrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * merchantId is read only when a build method runs, so changing it here, after the
     * constructor, changes both the hmac key and the wrapper id.
     */
    public SplitOrderBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public SplitOrderBuilder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public SplitOrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public String getPartnerId() {
        return partnerId;
    }

    /**
     * This returns void, unlike the other setters, so it breaks a call chain.
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getTotalSplitAmount() {
        return totalSplitAmount;
    }

    public SplitOrderBuilder setTotalSplitAmount(String totalSplitAmount) {
        this.totalSplitAmount = totalSplitAmount;
        return this;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public SplitOrderBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public SplitOrderBuilder addSplitDetails(SplitDetail splitDetail) {

        splitDetails.add(splitDetail);

        return this;
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();

        // The hmac is put before wrapping. A partner sends both ids to bothEncryptWrap; otherwise
        // encryptWrap gets merchantId.
        json.put("hmac", orderGenerateHmac());

        if(StringUtils.isNotBlank(partnerId))
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        else
            return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        // For example, partnerId "P2" signs with P2's hmac key, while a blank or null partnerId
        // falls back to merchantId "M1" and M1's key.
        String signId = StringUtils.isNotBlank(partnerId) ? partnerId : merchantId;
        return SignUtils.signMd5(orderGenerateHmac, ConfigurationUtils.getHmacKey(signId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();

        try {
            // Checked failures from encoding or RSAUtils become UnknownException, which must be
            // unchecked because this method declares nothing.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }

        if(StringUtils.isNotBlank(partnerId))
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        else
            return CipherWrapper.bothEncryptWrap(merchantId, json);

    }

    protected byte[] bothOrderGenerateHmac() throws Exception{

        // This calls super directly, bypassing the MD5 override, so encryptSHA receives the
        // unsigned source string as UTF-8 bytes.
        String orderGenerateHmac = super.orderGenerateHmac();

        return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
    }
}
