/*
 * Holds the fields of a foreign-pay order and signs it in two ways. The first is an MD5 signature,
 * keyed by the merchant's hmac key, over the string returned by the superclass's
 * orderGenerateHmac. The second is an RSAUtils SHA digest of that same string, which
 * bothEncryptBuild places in the superclass's assembleBuild JSON before handing everything, with
 * merchantId, to CipherWrapper.bothEncryptWrap. merchantId should be set before either path, since
 * both pass it on. equals, hashCode and toString cover all eleven fields.
 */
package com.galriria.sdk.foreignpayExchangesettlement.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.Payer;
import com.galriria.sdk.entity.ProductDetail;
import com.galriria.sdk.exception.UnknownException;

import java.util.List;

public class ForeignpayExchangesettlementOrderV3Builder extends BuilderSupport {

    private String merchantId; // 商户ID
    private String requestId; // 请求号
    private String amount; // 金额
    private String currency; // 币种
    private String forUse; // 境外收款用途
    private String notifyUrl; // 通知地址
    private String remark; // 备注
    private String paymentModeCode; // 交易模式
    private String timeout;//过期时间
    private List<ProductDetail> productDetails; // 商品信息
    private Payer payer;

    /**
     * Replaces the superclass's raw signing string with its MD5 signature, using the hmac key
     * looked up for merchantId. Anything that calls orderGenerateHmac through this object
     * therefore gets the signed value, not the plain string.
     */
    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        // The key is fetched per merchant on each call, so merchantId must already be set when
        // signing.
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    /**
     * Builds the request for the path where both sides encrypt. It takes the superclass's
     * assembled JSON, adds the SHA digest under "hmac", and returns whatever bothEncryptWrap
     * produces from it.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            // The digest step declares Exception, for example from the UTF-8 encoding or from
            // RSAUtils. Wrapping it lets this method throw without a throws clause.
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * Calls super.orderGenerateHmac directly, not the MD5 override above. The digest is therefore
     * taken over the unsigned string, and the MD5 result is not used on this path.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getForUse() {
        return forUse;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getPaymentModeCode() {
        return paymentModeCode;
    }

    public String getTimeout() {
        return timeout;
    }

    public List<ProductDetail> getProductDetails() {
        return productDetails;
    }

    public Payer getPayer() {
        return payer;
    }

    /**
     * These setters return void, unlike the chained setters of the other builders, so the calls
     * cannot be chained.
     */
    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setForUse(String forUse) {
        this.forUse = forUse;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPaymentModeCode(String paymentModeCode) {
        this.paymentModeCode = paymentModeCode;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public void setProductDetails(List<ProductDetail> productDetails) {
        this.productDetails = productDetails;
    }

    public void setPayer(Payer payer) {
        this.payer = payer;
    }

    /**
     * Compares the eleven fields of this class one by one, with null equal only to null; no state
     * from the superclass is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ForeignpayExchangesettlementOrderV3Builder)) return false;
        final ForeignpayExchangesettlementOrderV3Builder other = (ForeignpayExchangesettlementOrderV3Builder) o;
        // canEqual lets a subclass that overrides it refuse equality, which keeps equals symmetric
        // between this class and its subclasses.
        if (!other.canEqual((Object) this)) return false;
        final Object this$merchantId = this.getMerchantId();
        final Object other$merchantId = other.getMerchantId();
        if (this$merchantId == null ? other$merchantId != null : !this$merchantId.equals(other$merchantId))
            return false;
        final Object this$requestId = this.getRequestId();
        final Object other$requestId = other.getRequestId();
        if (this$requestId == null ? other$requestId != null : !this$requestId.equals(other$requestId))
            return false;
        final Object this$amount = this.getAmount();
        final Object other$amount = other.getAmount();
        if (this$amount == null ? other$amount != null : !this$amount.equals(other$amount)) return false;
        final Object this$currency = this.getCurrency();
        final Object other$currency = other.getCurrency();
        if (this$currency == null ? other$currency != null : !this$currency.equals(other$currency)) return false;
        final Object this$forUse = this.getForUse();
        final Object other$forUse = other.getForUse();
        if (this$forUse == null ? other$forUse != null : !this$forUse.equals(other$forUse)) return false;
        final Object this$notifyUrl = this.getNotifyUrl();
        final Object other$notifyUrl = other.getNotifyUrl();
        if (this$notifyUrl == null ? other$notifyUrl != null : !this$notifyUrl.equals(other$notifyUrl))
            return false;
        final Object this$remark = this.getRemark();
        final Object other$remark = other.getRemark();
        if (this$remark == null ? other$remark != null : !this$remark.equals(other$remark)) return false;
        final Object this$paymentModeCode = this.getPaymentModeCode();
        final Object other$paymentModeCode = other.getPaymentModeCode();
        if (this$paymentModeCode == null ? other$paymentModeCode != null : !this$paymentModeCode.equals(other$paymentModeCode))
            return false;
        final Object this$timeout = this.getTimeout();
        final Object other$timeout = other.getTimeout();
        if (this$timeout == null ? other$timeout != null : !this$timeout.equals(other$timeout)) return false;
        final Object this$productDetails = this.getProductDetails();
        final Object other$productDetails = other.getProductDetails();
        // List.equals is used here, so the products must match in the same order, each by
        // ProductDetail.equals.
        if (this$productDetails == null ? other$productDetails != null : !this$productDetails.equals(other$productDetails))
            return false;
        final Object this$payer = this.getPayer();
        final Object other$payer = other.getPayer();
        if (this$payer == null ? other$payer != null : !this$payer.equals(other$payer)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ForeignpayExchangesettlementOrderV3Builder;
    }

    /**
     * Mixes the same fields as equals, so equal objects get equal hashes. Each step multiplies by
     * 59 and adds the field's hash, or 43 for null. With all fields null it starts 1, then
     * 1*59+43=102, then 102*59+43=6061, and so on. Int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $merchantId = this.getMerchantId();
        result = result * PRIME + ($merchantId == null ? 43 : $merchantId.hashCode());
        final Object $requestId = this.getRequestId();
        result = result * PRIME + ($requestId == null ? 43 : $requestId.hashCode());
        final Object $amount = this.getAmount();
        result = result * PRIME + ($amount == null ? 43 : $amount.hashCode());
        final Object $currency = this.getCurrency();
        result = result * PRIME + ($currency == null ? 43 : $currency.hashCode());
        final Object $forUse = this.getForUse();
        result = result * PRIME + ($forUse == null ? 43 : $forUse.hashCode());
        final Object $notifyUrl = this.getNotifyUrl();
        result = result * PRIME + ($notifyUrl == null ? 43 : $notifyUrl.hashCode());
        final Object $remark = this.getRemark();
        result = result * PRIME + ($remark == null ? 43 : $remark.hashCode());
        final Object $paymentModeCode = this.getPaymentModeCode();
        result = result * PRIME + ($paymentModeCode == null ? 43 : $paymentModeCode.hashCode());
        final Object $timeout = this.getTimeout();
        result = result * PRIME + ($timeout == null ? 43 : $timeout.hashCode());
        final Object $productDetails = this.getProductDetails();
        result = result * PRIME + ($productDetails == null ? 43 : $productDetails.hashCode());
        final Object $payer = this.getPayer();
        result = result * PRIME + ($payer == null ? 43 : $payer.hashCode());
        return result;
    }

    /**
     * Overrides Object.toString without the annotation; productDetails and payer appear through
     * their own toString.
     */
    public String toString() {
        return "ForeignpayExchangesettlementOrderV3Builder(merchantId=" + this.getMerchantId() + ", requestId=" + this.getRequestId() + ", amount=" + this.getAmount() + ", currency=" + this.getCurrency() + ", forUse=" + this.getForUse() + ", notifyUrl=" + this.getNotifyUrl() + ", remark=" + this.getRemark() + ", paymentModeCode=" + this.getPaymentModeCode() + ", timeout=" + this.getTimeout() + ", productDetails=" + this.getProductDetails() + ", payer=" + this.getPayer() + ")";
    }

}
