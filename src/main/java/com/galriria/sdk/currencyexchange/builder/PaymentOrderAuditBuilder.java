/*
 * Carries a payment order audit decision, set in full by the constructor, and builds it into a
 * request for CipherWrapper.bothEncryptWrap. bothEncryptBuild assembles the inherited JSON, adds
 * an hmac digest of the inherited signing string and wraps the result under merchantId. The
 * setters return void, so calls cannot be chained.
 */
package com.galriria.sdk.currencyexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * 支付订单审核入参
 */
public class PaymentOrderAuditBuilder extends BuilderSupport {

    /**
     * 商户号
     */
    private String merchantId;

    /**
     * 系统中支付订单编号
     */
    private String transactionOrderId;

    /**
     * 审核状态： 1--审核通过， 2--审核不通过
     */
    private String auditStatus;

    /**
     * 用户姓名
     */
    private String userName;

    /**
     * 审核意见描述，拒绝时：请输入审核不通过原因
     */
    private String checkRemark;

    /**
     * All five values are set here, so the builder holds a full request after construction; the
     * field notes say auditStatus is 1 for approved and 2 for rejected, with checkRemark giving
     * the reason on rejection.
     */
    public PaymentOrderAuditBuilder(String merchantId, String transactionOrderId, String auditStatus,
                                    String userName, String checkRemark) {
        this.merchantId = merchantId;
        this.transactionOrderId = transactionOrderId;
        this.auditStatus = auditStatus;
        this.userName = userName;
        this.checkRemark = checkRemark;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getTransactionOrderId() {
        return transactionOrderId;
    }

    public void setTransactionOrderId(String transactionOrderId) {
        this.transactionOrderId = transactionOrderId;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCheckRemark() {
        return checkRemark;
    }

    public void setCheckRemark(String checkRemark) {
        this.checkRemark = checkRemark;
    }

    @Override
    protected String orderGenerateHmac() {
        // Keyed MD5 signature of the base string, using the hmac key configured for merchantId;
        // the build method below uses the unkeyed digest.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            // Checked failures from the digest step are rethrown unchecked as UnknownException.
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Digest of the base string as UTF-8 bytes; naming the charset as a string is what makes
        // this method throw a checked exception.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
