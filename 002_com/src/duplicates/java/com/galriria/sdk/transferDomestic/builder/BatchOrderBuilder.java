/*
 * Builds the request JSON for a domestic batch transfer. Fluent setters collect order fields and
 * payee entries. build() then copies each non-blank field into the base object from BuilderSupport
 * and adds an MD5 signature over the same fields, keyed by the merchant's HMAC key. encryptBuild()
 * and bothEncryptBuild() instead start from the parent's assembleBuild(), sign the parent's
 * signature source, and wrap the result through CipherWrapper. Setters must run before any build
 * call, because each build reads the fields at that moment.
 */
package com.galriria.sdk.transferDomestic.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.entity.TransferDomesticBatchPayee;
import com.galriria.sdk.exception.UnknownException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 国内转账批量打款
 *
 */
public class BatchOrderBuilder extends BuilderSupport {
    /**
     * 商户号
     */
    private String merchantId;

    /**
     * 发起方请求key
     */
    private String requestId;

    /**
     * 币种
     */
    private String currency;

    /**
     * 汇出金额
     */
    private String amount;

    /**
     * 转账类型
     */
    private String transferMode;

    /**
     * 商户后台通知Url 转账完成时会Post 加密信息到此Url
     */
    private String notifyUrl;

    /**
     * 回调到商户页面地址 转账完成时会跳转到此页面
     */
    private String callbackUrl;

    /**
     * 备注
     */
    private String remark;

    /**
     * 商户合作伙伴id
     */
    private String partnerId;

    /**
     * 转账明细
     */
    private List<TransferDomesticBatchPayee> payees = new ArrayList<>();

    /**
     * The merchant id is fixed here and feeds the base JSON, the signature source and the key
     * lookup in every build path.
     */
    public BatchOrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public BatchOrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public BatchOrderBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public BatchOrderBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public BatchOrderBuilder setTransferMode(String transferMode) {
        this.transferMode = transferMode;
        return this;
    }

    public BatchOrderBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public BatchOrderBuilder setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

    public BatchOrderBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public BatchOrderBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    /**
     * Each call appends one payee rather than replacing the list, so duplicates are kept.
     * Insertion order also sets the order in which payees are signed.
     */
    public BatchOrderBuilder setTransferDomesticBatchPayees(TransferDomesticBatchPayee transferDomesticBatchPayee) {
        this.payees.add(transferDomesticBatchPayee);
        return this;
    }

    /**
     * 创建国内转账批量打款参数json对象
     *
     * @return json
     */
    public JSONObject build() {
        // Only non-blank values are added below, so a field that is unset or whitespace-only is
        // left out of the JSON entirely.
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        if (StringUtils.isNotBlank(amount)) {
            json.put("amount", amount);
        }
        if (StringUtils.isNotBlank(currency)) {
            json.put("currency", currency);
        }
        if (StringUtils.isNotBlank(transferMode)) {
            json.put("transferMode", transferMode);
        }
        if (StringUtils.isNotBlank(notifyUrl)) {
            json.put("notifyUrl", notifyUrl);
        }
        if (StringUtils.isNotBlank(callbackUrl)) {
            json.put("callbackUrl", callbackUrl);
        }
        if (StringUtils.isNotBlank(remark)) {
            json.put("remark", remark);
        }
        // The list is created at declaration, so in practice only the empty check decides here:
        // with no payees the key is omitted.
        if (payees != null && !payees.isEmpty()) {
            json.put("payees", payees);
        }

        // The signature is computed from the fields, not from the JSON, and is put in last.
        json.put("hmac", generateHmac());
        return json;
    }

    /**
     * 生成国内转账批量打款签名方法
     *
     * @return hmac
     */
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // Null values become empty strings, so an unset field adds nothing to the source. For
        // example, merchantId "M1", requestId "R1" and everything else null gives the source
        // "M1R1". A whitespace-only remark such as " " is left out of the JSON but its space is
        // still signed.
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId))
                .append(ObjectUtils.defaultIfNull(amount, ""))
                .append(StringUtils.defaultString(currency, ""))
                .append(StringUtils.defaultString(transferMode, ""))
                .append(StringUtils.defaultString(notifyUrl, ""))
                .append(StringUtils.defaultString(callbackUrl, ""))
                .append(StringUtils.defaultString(remark, ""));
        if (payees != null && !payees.isEmpty()) {
            for (TransferDomesticBatchPayee transferDomesticBatchPayee : payees) {
                // Each payee appends seven values in this fixed order. The amount goes through
                // defaultIfNull, so any non-null value is appended by its string form.
                hmacSource.append(StringUtils.defaultString(transferDomesticBatchPayee.getDetailRequestId()))
                        .append(StringUtils.defaultString(transferDomesticBatchPayee.getName()))
                        .append(StringUtils.defaultString(transferDomesticBatchPayee.getBankCardNum()))
                        .append(StringUtils.defaultString(transferDomesticBatchPayee.getBankName()))
                        .append(ObjectUtils.defaultIfNull(transferDomesticBatchPayee.getDetailAmount(), ""))
                        .append(StringUtils.defaultString(transferDomesticBatchPayee.getBranchBankName()))
                        .append(StringUtils.defaultString(transferDomesticBatchPayee.getDetailRemark()));
            }
        }
        // The source is MD5-signed with the HMAC key looked up for this merchant.
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 国内转账批量打款加密参数
     * @return JSONObject
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        System.out.println("transferDomestic builder sdk 签名 :" + super.orderGenerateHmac());
        // This call resolves to the override below, so the parent's source is MD5-signed with the
        // merchant key.
        json.put("hmac", orderGenerateHmac());
        if (StringUtils.isNotBlank(partnerId)) {
            // A non-blank partner id selects the wrap that involves both merchant and partner;
            // otherwise only the merchant is used.
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * 重写hmac验证算法
     * @return
     */
    @Override
    protected String orderGenerateHmac() {
        // The parent's source string is reused unchanged, so the field order is set by
        // BuilderSupport.
        String hmacSource = super.orderGenerateHmac();

        return SignUtils.signMd5(hmacSource, ConfigurationUtils.getHmacKey(merchantId));
    }


    /**
     * 国内转账双向加签加密
     *
     * @return JSONObject
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = assembleBuild();
        try {
            // Checked exceptions from encoding or RSA are rethrown as UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        // Without a partner this still uses the two-way wrap, unlike the merchant-only encryptWrap
        // in encryptBuild().
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 国内转账双向生成方法，自签名源字符串转换为 byte[]加密
     *
     * @return 加密byte[]
     * @throws Exception 异常
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calling super explicitly skips the MD5 override, so the RSA-SHA step works on the
        // parent's raw source encoded as UTF-8.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
