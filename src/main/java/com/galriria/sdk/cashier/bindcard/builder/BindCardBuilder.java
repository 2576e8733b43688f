/*
 * Collects card-binding parameters through chained setters and turns them into a signed JSON
 * request in one of three ways. build() starts from the parent's base object for merchantId, adds
 * the card fields that hold text, and signs eight fields with MD5. encryptBuild() and
 * bothEncryptBuild() instead start from the parent's assembleBuild() and hand the result to
 * CipherWrapper for encryption. The hmac key is looked up by merchantId each time a build runs, so
 * the merchant set last supplies both the key and the payload.
 */
package com.galriria.sdk.cashier.bindcard.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import org.apache.commons.lang3.StringUtils;

/**
 * 绑卡.
 * 
 */
public class BindCardBuilder extends BuilderSupport {
    
    /**
     * build() neither writes nor signs mode, bankCode, cardType, bindCardCallbackUrl,
     * bindCardNotifyUrl or partnerId; of these only partnerId is read in this class, by
     * bothEncryptBuild().
     */
    private String mode;// 会员模式
    private String merchantUserId;// 会员标识
    private String merchantId;// 商户ID
    private String bankCardNumber;// 银行卡号
    private String phoneNumber;// 预留手机号
    private String name;
    private String idCardNum;
    private String bankCode;
    private String cardType;//卡种1|借记卡，2|信用卡，3|准贷记卡
    private String bankCardCvv;// cvv
    private String validTerm;// 信用卡有效期：YYMM
    private String bindCardCallbackUrl;// 回调地址
    private String bindCardNotifyUrl;// 通知地址
    private String partnerId;// 合作者身份

    /**
     * The merchant id given here can later be replaced through setMerchantId, and every build
     * method reads the field at call time.
     */
    public BindCardBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * 会员标识
     *
     * @param merchantUserId 会员标识
     * @return 当前构建者
     */
    public BindCardBuilder setMerchantUserId(final String merchantUserId) {
        this.merchantUserId = merchantUserId;

        return this;
    }

    /**
     * 商户ID
     *
     * @param merchantId 商户ID
     * @return 当前构建者
     */
    public BindCardBuilder setMerchantId(final String merchantId) {
        this.merchantId = merchantId;

        return this;
    }

    /**
     * 银行卡号
     *
     * @param bankCardNumber 银行卡号
     * @return 当前构建者
     */
    public BindCardBuilder setBankCardNumber(final String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;

        return this;
    }

    /**
     * 预留手机号
     *
     * @param phoneNumber 预留手机号
     * @return 当前构建者
     */
    public BindCardBuilder setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;

        return this;
    }

    /**
     * 名字
     *
     * @param name 名字
     * @return 当前构建者
     */
    public BindCardBuilder setName(final String name) {
        this.name = name;

        return this;
    }

    /**
     * 身份证号
     *
     * @param idCardNum 身份证号
     * @return 当前构建者
     */
    public BindCardBuilder setIdCardNum(final String idCardNum) {
        this.idCardNum = idCardNum;

        return this;
    }

    /**
     * cvv
     *
     * @param bankCardCvv cvv
     * @return 当前构建者
     */
    public BindCardBuilder setBankCardCvv(final String bankCardCvv) {
        this.bankCardCvv = bankCardCvv;

        return this;
    }

    /**
     * 信用卡有效期
     *
     * @param validTerm 信用卡有效期
     * @return 当前构建者
     */
    public BindCardBuilder setValidTerm(final String validTerm) {
        this.validTerm = validTerm;

        return this;
    }

    public String getBindCardCallbackUrl() {
        return bindCardCallbackUrl;
    }

    public BindCardBuilder setBindCardCallbackUrl(final String bindCardCallbackUrl) {
        this.bindCardCallbackUrl = bindCardCallbackUrl;

        return this;
    }

    public String getBindCardNotifyUrl() {
        return bindCardNotifyUrl;
    }

    public BindCardBuilder setBindCardNotifyUrl(final String bindCardNotifyUrl) {
        this.bindCardNotifyUrl = bindCardNotifyUrl;

        return this;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public BindCardBuilder setPartnerId(final String partnerId) {
        this.partnerId = partnerId;

        return this;
    }

    public String getMode() {
        return mode;
    }

    /**
     * 会员模式
     * 
     * @param mode 模式
     * @return 当前构建者
     */
    public BindCardBuilder setMode(String mode) {
        this.mode = mode;
        return this;
    }

    /**
     * @return the bankCode
     */
    public String getBankCode() {
        return bankCode;
    }

    /**
     * @param bankCode 银行代码
     * @return 当前构建者
     */
    public BindCardBuilder setBankCode(String bankCode) {
        this.bankCode = bankCode;
        return this;
    }

    /**
     * @return the cardType
     */
    public String getCardType() {
        return cardType;
    }

    /**
     * @param cardType 卡类别
     * @return 当前构建者
     */
    public BindCardBuilder setCardType(String cardType) {
        this.cardType = cardType;
        return this;
    }

    /**
     * merchantUserId is put even when null or blank, while each card field is put only when it
     * holds non-whitespace text; the hmac is added last.
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        json.put("merchantUserId", merchantUserId);// 会员标识

        if (StringUtils.isNotBlank(bankCardNumber)) {
            json.put("bankCardNumber", bankCardNumber);// 银行卡号
        }

        if (StringUtils.isNotBlank(phoneNumber)) {
            json.put("phoneNumber", phoneNumber);// 预留手机号
        }

        if (StringUtils.isNotBlank(name)) {
            json.put("name", name);// 姓名
        }

        if (StringUtils.isNotBlank(idCardNum)) {
            json.put("idCardNum", idCardNum);// 身份证号
        }

        if (StringUtils.isNotBlank(bankCardCvv)) {
            json.put("bankCardCvv", bankCardCvv);// cvv
        }

        if (StringUtils.isNotBlank(validTerm)) {
            json.put("validTerm", validTerm);// 信用卡有效期：YYMM
        }

        // The hmac covers all eight fields whether or not they were put, so a whitespace-only
        // value such as a phone number of " " is left out of the JSON yet still signed.
        json.put("hmac", generateHmac());

        return json;
    }

    /**
     * Concatenates merchantId, merchantUserId, bankCardNumber, phoneNumber, name, idCardNum,
     * bankCardCvv and validTerm with no separator, turning nulls into empty strings, then
     * MD5-signs the text with the merchant's hmac key. For example, merchantId M1, merchantUserId
     * U1 and every other field null give the source text M1U1. Reordering the appends changes the
     * signature.
     */
    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();

        hmacSource.append(StringUtils.defaultString(merchantId)).append(
                StringUtils.defaultString(merchantUserId));
        hmacSource.append(StringUtils.defaultString(bankCardNumber)).append(
                StringUtils.defaultString(phoneNumber));
        hmacSource.append(StringUtils.defaultString(name)).append(
                StringUtils.defaultString(idCardNum));
        hmacSource.append(StringUtils.defaultString(bankCardCvv)).append(
                StringUtils.defaultString(validTerm));

        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * Unlike build(), the fields come from the parent's assembleBuild() and the hmac comes from
     * this class's orderGenerateHmac(); CipherWrapper then encrypts the object for merchantId.
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * MD5-signs the parent's signing text with the key configured for merchantId.
     */
    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    /**
     * Signs with bothOrderGenerateHmac() instead of MD5 and rethrows its checked exceptions as
     * UnknownException. A non-blank partnerId selects the wrap overload that also takes the
     * partner id; otherwise only merchantId is passed.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        }
        catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * Calls super.orderGenerateHmac() directly, so it hashes the parent's plain signing text
     * rather than the MD5 result of the override above. The text is encoded as UTF-8 before
     * RSAUtils.encryptSHA, and the hmac stored is a byte array, not a string.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
