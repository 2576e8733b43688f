/*
 * Builds the request for a user withdrawal (remit) in one of three forms. build() returns a plain
 * JSON object signed with an MD5 HMAC over this class's own fields. encryptBuild() and
 * bothEncryptBuild() start from the base class's assembled object and pass it to CipherWrapper.
 * The setters return this, so calls can be chained, and every field should be set before one of
 * the build methods is called. The merchant id is used for the base object, for the signature
 * source and for looking up the HMAC key.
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
 * 二代用户提现加密
 */
public final class UserRemitBuilder extends BuilderSupport {
    
    /**
     * Has several roles: it is handed to the base build, it is the first part of the HMAC source,
     * and it selects the HMAC key and the cipher wrapper's merchant.
     */
    private String merchantId;// 商户号
    private String requestId;// 商户请求号
    private String amount;// 提现金额
    /**
     * Amounts, rates and fees are kept as strings. Nothing here parses or range-checks them, so
     * the caller's exact formatting is both sent and signed.
     */
    private String withdrawRate;// 提现费率,扣平台
    private String withdrawSingleFee;// 提现单笔费用,扣平台
    private String accountName;//账户姓名
    private String bankCardNumber;//银行卡号
    private String bankBranch;//分行名称
    private String provinceCode;//银行卡开户省
    private String cityCode;//银行卡开户市
    private String userId;//用户标识
    private String notifyUrl;// 通知URL
    private String remark;

    /**
     * Only the merchant id is set here. The other fields stay null until their setter is called,
     * and a null field is left out of the JSON and adds nothing to the HMAC source.
     */
    public UserRemitBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Like every setter below, this overwrites any earlier value and returns the same builder for
     * chaining.
     */
    public UserRemitBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public UserRemitBuilder setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public UserRemitBuilder setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
        return this;
    }

    public UserRemitBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public UserRemitBuilder setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
        return this;
    }

    public UserRemitBuilder setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public UserRemitBuilder setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
        return this;
    }

    public UserRemitBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public UserRemitBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }
    
    /**
     * 商户请求号
     * @param requestId
     * @return
     */
    public UserRemitBuilder setRequestId(String requestId){
    	 this.requestId = requestId;
         return this;
    }
    
    /**
     * 用户标识
     * @param userId
     * @return
     */
    public UserRemitBuilder setUserId(String userId){
    	 this.userId = userId;
         return this;
    }
    
    /**
     * 提现费率,扣平台
     * @param withdrawRate
     * @return
     */
    public UserRemitBuilder setWithdrawRate(String withdrawRate){
    	 this.withdrawRate = withdrawRate;
         return this;
    }
    
    /**
     * 提现单笔费用,扣平台
     * @param withdrawSingleFee
     * @return
     */
    public UserRemitBuilder setWithdrawSingleFee(String withdrawSingleFee){
    	 this.withdrawSingleFee = withdrawSingleFee;
         return this;
    }

    /**
     * Starts from the base object for this merchant and adds a field only when it is not blank
     * (not null, empty or whitespace). An unset field is therefore absent from the JSON rather
     * than present as null.
     */
    public JSONObject build() {
        JSONObject json = super.build(this.merchantId);

        if (StringUtils.isNotBlank(requestId)) {
            json.put("requestId", requestId);
        }
        if (StringUtils.isNotBlank(amount)) {
            json.put("amount", amount);
        }
        if (StringUtils.isNotBlank(withdrawRate)) {
            json.put("withdrawRate", withdrawRate);
        }
        if (StringUtils.isNotBlank(withdrawSingleFee)) {
            json.put("withdrawSingleFee", withdrawSingleFee);
        }
        if (StringUtils.isNotBlank(accountName)) {
            json.put("accountName", accountName);
        }
        if (StringUtils.isNotBlank(bankCardNumber)) {
            json.put("bankCardNumber", bankCardNumber);
        }
        if (StringUtils.isNotBlank(bankBranch)) {
            json.put("bankBranch", bankBranch);
        }
        if (StringUtils.isNotBlank(provinceCode)) {
            json.put("provinceCode", provinceCode);
        }
        if (StringUtils.isNotBlank(cityCode)) {
            json.put("cityCode", cityCode);
        }
         if (StringUtils.isNotBlank(userId)) {
            json.put("userId", userId);
        }
        if (StringUtils.isNotBlank(notifyUrl)) {
            json.put("notifyUrl", notifyUrl);
        }
        if (StringUtils.isNotBlank(remark)) {
            json.put("remark", remark);
        }
        // The signature is computed from the builder's fields, not read back from the JSON, and it
        // is added after all the other keys.
        json.put("hmac", this.generateHmac());
        return json;
    }

    /**
     * Joins the fields in a fixed order with no separators, turning null into "". For example,
     * merchantId "M1", requestId "R1", amount "10.00" and nothing else set gives the source
     * "M1R110.00". Reordering these appends changes every signature.
     */
    private String generateHmac() {
    	//merchantId+requestId+amount+withdrawRate+withdrawSingleFee+accountName+bankCardNumber
    	//+bankBranch+provinceCode+cityCode+userId+notifyUrl+remark
        StringBuilder hmacSource = new StringBuilder();
        hmacSource.append(StringUtils.defaultString(this.merchantId)).append(
        		StringUtils.defaultString(this.requestId, ""));
        hmacSource.append(StringUtils.defaultString(this.amount, "")).append(
        		StringUtils.defaultString(this.withdrawRate, "")).append(StringUtils.defaultString(this.withdrawSingleFee, ""))
        		.append(StringUtils.defaultString(this.accountName,""))
        		.append(StringUtils.defaultString(this.bankCardNumber,"")).append(StringUtils.defaultString(this.bankBranch, ""))
        		.append(StringUtils.defaultString(this.provinceCode,"")).append(StringUtils.defaultString(this.cityCode, ""))
                .append(StringUtils.defaultString(this.userId,"")).append(StringUtils.defaultString(this.notifyUrl, ""))
                .append(StringUtils.defaultString(this.remark,""));
        // The key is looked up for each call by merchant id, and then SignUtils.signMd5 combines
        // the source with it.
        String hmacKey = ConfigurationUtils.getHmacKey(this.merchantId);
        return SignUtils.signMd5(hmacSource.toString(), hmacKey);
    }
    
    /**
     * 密文模式，创建订单加密
     *
     * @return
     */
    public JSONObject encryptBuild() {
    	// The hmac is put on the assembled object before it goes to encryptWrap, so the wrapped
    	// payload carries the signature.
    	JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(this.merchantId, json);
    }

    /**
     * 密文模式，订单HMAC生成
     *
     * @return
     */
    @Override
	protected String orderGenerateHmac() {
		// Takes the base class's unsigned source string and MD5-signs it with this merchant's HMAC
		// key. encryptBuild uses this result.
		String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(this.merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	}
    
    /**
     * 创建订单加密双工模式
     * @return
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // bothOrderGenerateHmac declares checked exceptions from encoding and from RSAUtils.
            // Any failure is rethrown as the unchecked UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        }catch(Exception e){
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(this.merchantId, json);
    }

    /**
     * 请求下单HMAC生成
     * @return
     * @throws Exception 合作方HMAC加密异常
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls super.orderGenerateHmac directly and so skips the MD5 override above. In this mode
        // the raw source is passed to RSAUtils.encryptSHA, and the resulting bytes become the hmac
        // value. Encoding with UTF-8 keeps multibyte text such as Chinese names from depending on
        // the platform's default charset.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
