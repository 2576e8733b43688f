/*
 * Collects the fields of a commission withdrawal request through chained setters and turns them
 * into a JSON request in one of three forms. build adds each non-blank field to the JSON from
 * super.build and MD5-signs the joined field values with the merchant's HMAC key. encryptBuild
 * MD5-signs the BuilderSupport common-parameter string the same way and passes the result to
 * CipherWrapper.encryptWrap. bothEncryptBuild puts an RSAUtils.encryptSHA digest of that string as
 * hmac and calls CipherWrapper.bothEncryptWrap. merchantId picks the key and is passed to the
 * wrapper in every form.
 */
package com.galriria.sdk.ert.v_3.v2.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 货款提现申请
 */
public final class MerchantCommissionRemitBuilder extends BuilderSupport {

    /**
     * 商户号
     */
    private String merchantId;

    /**
     * 商户订单号,同一商户下唯一
     */
    private String requestId;

    /**
     * 提现金额,单位为元(￥)
     */
    private String amount;

    /**
     * 账户类型：DRP_D0:代理商0日提现 DRP_T1:代理商1日提现
     */
    private String accountType;

    /**
     * 银行卡号码
     */
    private String bankCardNumber;

    /**
     * 异步通知地址
     */
    private String notifyUrl;

    /**
     * 商户备注信息
     */
    private String remark;


    /**
     * The merchantId set here selects the key ConfigurationUtils returns for every signature this
     * builder makes, and both encrypted forms pass it to CipherWrapper.
     */
    public MerchantCommissionRemitBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public MerchantCommissionRemitBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public MerchantCommissionRemitBuilder setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
        return this;
    }

    public MerchantCommissionRemitBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public MerchantCommissionRemitBuilder setAccountType(String accountType) {
        this.accountType = accountType;
        return this;
    }

    public MerchantCommissionRemitBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public MerchantCommissionRemitBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public MerchantCommissionRemitBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }


    /**
     * Fields that are null, empty or whitespace-only are left out of the JSON, but generateHmac
     * still appends a whitespace-only value, so for such input the signed text and the sent fields
     * differ. The hmac is put last, after every field is in place.
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(requestId))
            json.put("requestId", requestId);
        if (StringUtils.isNotBlank(requestId))
            json.put("requestId", requestId);
        if (StringUtils.isNotBlank(amount))
            json.put("amount", amount);
        if (StringUtils.isNotBlank(accountType))
            json.put("accountType", accountType);
        if (StringUtils.isNotBlank(bankCardNumber))
            json.put("bankCardNumber", bankCardNumber);
        if (StringUtils.isNotBlank(notifyUrl))
            json.put("notifyUrl", notifyUrl);
        if (StringUtils.isNotBlank(remark))
            json.put("remark", remark);
        
        json.put("hmac", generateHmac());
        return json;
    }


    /**
     * Joins merchantId, requestId, bankCardNumber, amount, accountType, notifyUrl and remark in
     * that fixed order, with no separators and null as empty, then MD5-signs the result with the
     * merchant's key. For example, merchantId M1, requestId R1, amount 10.00 and the rest null
     * give the source M1R110.00. Reordering the appends changes the digest.
     */
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId, ""))
                .append(StringUtils.defaultString(bankCardNumber, ""))
                .append(StringUtils.defaultString(amount, ""))
                .append(StringUtils.defaultString(accountType, ""))
                .append(StringUtils.defaultString(notifyUrl, ""))
                .append(StringUtils.defaultString(remark, ""));
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * The hmac here covers only the superclass's common-parameter string, not the withdrawal
     * fields set on this builder.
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
    protected String orderGenerateHmac(){
        // Takes the unsigned common-parameter string from BuilderSupport and MD5-signs it with the
        // merchant's key.
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    public  JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            // Any exception from the digest step, including the checked one declared by
            // getBytes("UTF-8"), is rethrown unchecked as UnknownException, so callers need no
            // throws clause.
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }


    /**
     * 公共参数生成HMAC
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls the super method directly, so the digest covers the UTF-8 bytes of the unsigned
        // string and skips the MD5 step of the override above. The byte[] result is put as hmac
        // unchanged.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
