/*
 * Collects merchant registration details (contact, address, licence, fee rates and settlement
 * account) and turns them into a signed JSON request. build() takes the parent's base object for
 * merchantId, copies each non-blank field under its own key, then adds an hmac computed over the
 * fields' values joined in a fixed order. encryptBuild() skips the field copying, signs the
 * parent's assembled source instead and passes the object to CipherWrapper for the merchant.
 * Setters only store values, so they may be called in any order before a build.
 */
package com.galriria.sdk.phoenix.v_1.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.StringUtils;

/**
 * 报备Builder
 *
 *
 */
public final class ReportBuilder extends BuilderSupport {
    /**
     * 商户号
     */
    private String merchantId;
    /**
     * 商户签约名称
     */
    private String signedName;
    /**
     * 商户号,用来标记唯一性
     */
    private String merchantCode;
    /**
     * 商户邮箱
     */
    private String email;
    /**
     * 商户所在省份
     */
    private String provinceName;
    /**
     * 商户所在市
     */
    private String cityName;
    /**
     * 商户所在县
     */
    private String countyName;
    /**
     * 商户地址
     */
    private String address;
    /**
     * 商户类型
     */
    private String merchantType;
    /**
     * 工商注册号
     */
    private String businessLicenseNum;
    /**
     * 法人代表姓名
     */
    private String legalPersonName;
    /**
     * 法人代表身份证号
     */
    private String legalPersonIdCardNum;
    /**
     * 联系人姓名
     */
    private String linkName;
    /**
     * 联系人电话
     */
    private String linkMobile;
    /**
     * 联系人邮箱
     */
    private String linkEmail;
    /**
     * 微信商户准入类别
     */
    private String weixinCategory;
    /**
     * 微信T1费率
     */
    private String wxT1Fee;
    /**
     * 微信T0费率
     */
    private String wxT0Fee;
    /**
     * 支付宝商户准入类别
     */
    private String alipayCategory;
    /**
     * 支付宝T1费率
     */
    private String alipayT1Fee;
    /**
     * 支付宝T0费率
     */
    private String alipayT0Fee;
    /**
     * 结算账户类型
     */
    private String accountType;
    /**
     * 结算账户名称
     */
    private String accountName;
    /**
     * 结算账号
     */
    private String bankNo;
    /**
     * 开户行支行名称
     */
    private String bankName;
    /**
     * 开户支行所属省份
     */
    private String settleProvinceName;
    /**
     * 开户支行所属城市
     */
    private String settleCityName;
    /**
     * 结算支行
     */
    private String bankBranch;
    /**
     * 银联号
     */
    private String unionBankNo;
    /**
     * 信用卡号
     */
    private String creditCardNo;
    /**
     * 描述
     */
    private String description;


    /**
     * @param merchantId 商户号
     */
    public ReportBuilder(final String merchantId) {
        // merchantId is used in three ways: as the argument to the parent's build, as the first
        // value in the signing string and as the lookup for the signing key in ConfigurationUtils.
        this.merchantId = merchantId;
    }

    /**
     * Replacing merchantId after construction also changes which key signs the next request,
     * because the key is looked up at signing time.
     */
    public ReportBuilder setMerchantId(final String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    /**
     * Each setter stores its value unchecked and returns this so calls chain; null and blank
     * values are accepted here and only filtered when the request is built.
     */
    public ReportBuilder setSignedName(final String signedName) {
        this.signedName = signedName;
        return this;
    }

    public ReportBuilder setEmail(final String email) {
        this.email = email;
        return this;
    }

    public ReportBuilder setProvinceName(final String provinceName) {
        this.provinceName = provinceName;
        return this;
    }

    public ReportBuilder setCityName(final String cityName) {
        this.cityName = cityName;
        return this;
    }

    public ReportBuilder setCountyName(final String countyName) {
        this.countyName = countyName;
        return this;
    }

    public ReportBuilder setAddress(final String address) {
        this.address = address;
        return this;
    }

    public ReportBuilder setMerchantType(final String merchantType) {
        this.merchantType = merchantType;
        return this;
    }

    public ReportBuilder setBusinessLicenseNum(final String businessLicenseNum) {
        this.businessLicenseNum = businessLicenseNum;
        return this;
    }

    public ReportBuilder setLegalPersonName(final String legalPersonName) {
        this.legalPersonName = legalPersonName;
        return this;
    }

    public ReportBuilder setLegalPersonIdCardNum(final String legalPersonIdCardNum) {
        this.legalPersonIdCardNum = legalPersonIdCardNum;
        return this;
    }

    public ReportBuilder setLinkName(final String linkName) {
        this.linkName = linkName;
        return this;
    }

    public ReportBuilder setLinkMobile(final String linkMobile) {
        this.linkMobile = linkMobile;
        return this;
    }

    public ReportBuilder setLinkEmail(final String linkEmail) {
        this.linkEmail = linkEmail;
        return this;
    }

    public ReportBuilder setWeixinCategory(final String weixinCategory) {
        this.weixinCategory = weixinCategory;
        return this;
    }

    public ReportBuilder setWxT1Fee(final String wxT1Fee) {
        this.wxT1Fee = wxT1Fee;
        return this;
    }

    public ReportBuilder setWxT0Fee(final String wxT0Fee) {
        this.wxT0Fee = wxT0Fee;
        return this;
    }

    public ReportBuilder setAlipayCategory(final String alipayCategory) {
        this.alipayCategory = alipayCategory;
        return this;
    }

    public ReportBuilder setAlipayT1Fee(final String alipayT1Fee) {
        this.alipayT1Fee = alipayT1Fee;
        return this;
    }

    public ReportBuilder setAlipayT0Fee(final String alipayT0Fee) {
        this.alipayT0Fee = alipayT0Fee;
        return this;
    }

    public ReportBuilder setAccountType(final String accountType) {
        this.accountType = accountType;
        return this;
    }

    public ReportBuilder setAccountName(final String accountName) {
        this.accountName = accountName;
        return this;
    }

    public ReportBuilder setBankNo(final String bankNo) {
        this.bankNo = bankNo;
        return this;
    }

    public ReportBuilder setBankName(final String bankName) {
        this.bankName = bankName;
        return this;
    }

    public ReportBuilder setSettleProvinceName(final String settleProvinceName) {
        this.settleProvinceName = settleProvinceName;
        return this;
    }

    public ReportBuilder setSettleCityName(final String settleCityName) {
        this.settleCityName = settleCityName;
        return this;
    }

    public ReportBuilder setBankBranch(final String bankBranch) {
        this.bankBranch = bankBranch;
        return this;
    }

    public ReportBuilder setUnionBankNo(final String unionBankNo) {
        this.unionBankNo = unionBankNo;
        return this;
    }

    public ReportBuilder setCreditCardNo(final String creditCardNo) {
        this.creditCardNo = creditCardNo;
        return this;
    }

    public ReportBuilder setDescription(final String description) {
        this.description = description;
        return this;
    }

    /**
     * merchantCode is sent and signed third, right after signedName, even though its setter comes
     * last; the order in build and generateHmac, not the setter order, fixes its place.
     */
    public ReportBuilder setMerchantCode(final String merchantCode) {
        this.merchantCode = merchantCode;
        return this;
    }

    /**
     * 构建交易报文
     */
    public JSONObject build() {
        // The parent's build receives merchantId and supplies the base object that the non-blank
        // fields are added to.
        JSONObject json = super.build(merchantId);

        // merchantId is written again under its own key; a null or blank id is not written here,
        // yet the signing string still begins with its empty form.
        if (StringUtils.isNotBlank(merchantId)) {
            json.put("merchantId", merchantId);
        }
        // Each field below follows the same rule: StringUtils.isNotBlank drops null, empty and
        // whitespace-only values, so a signedName of "  " is not sent, though generateHmac still
        // appends those spaces.
        if (StringUtils.isNotBlank(signedName)) {
            json.put("signedName", signedName);
        }
        if (StringUtils.isNotBlank(merchantCode)) {
            json.put("merchantCode", merchantCode);
        }
        if (StringUtils.isNotBlank(email)) {
            json.put("email", email);
        }
        if (StringUtils.isNotBlank(provinceName)) {
            json.put("provinceName", provinceName);
        }
        if (StringUtils.isNotBlank(cityName)) {
            json.put("cityName", cityName);
        }
        if (StringUtils.isNotBlank(countyName)) {
            json.put("countyName", countyName);
        }
        if (StringUtils.isNotBlank(address)) {
            json.put("address", address);
        }
        if (StringUtils.isNotBlank(merchantType)) {
            json.put("merchantType", merchantType);
        }
        if (StringUtils.isNotBlank(businessLicenseNum)) {
            json.put("businessLicenseNum", businessLicenseNum);
        }
        if (StringUtils.isNotBlank(legalPersonName)) {
            json.put("legalPersonName", legalPersonName);
        }
        if (StringUtils.isNotBlank(legalPersonIdCardNum)) {
            json.put("legalPersonIdCardNum", legalPersonIdCardNum);
        }
        if (StringUtils.isNotBlank(linkName)) {
            json.put("linkName", linkName);
        }
        if (StringUtils.isNotBlank(linkMobile)) {
            json.put("linkMobile", linkMobile);
        }
        if (StringUtils.isNotBlank(linkEmail)) {
            json.put("linkEmail", linkEmail);
        }
        if (StringUtils.isNotBlank(weixinCategory)) {
            json.put("weixinCategory", weixinCategory);
        }
        // Fee rates are strings copied exactly as given, with no parsing or formatting, so "0.38"
        // and "0.380" produce different requests and different signatures.
        if (StringUtils.isNotBlank(wxT1Fee)) {
            json.put("wxT1Fee", wxT1Fee);
        }
        if (StringUtils.isNotBlank(wxT0Fee)) {
            json.put("wxT0Fee", wxT0Fee);
        }
        if (StringUtils.isNotBlank(alipayCategory)) {
            json.put("alipayCategory", alipayCategory);
        }
        if (StringUtils.isNotBlank(alipayT1Fee)) {
            json.put("alipayT1Fee", alipayT1Fee);
        }
        if (StringUtils.isNotBlank(alipayT0Fee)) {
            json.put("alipayT0Fee", alipayT0Fee);
        }
        if (StringUtils.isNotBlank(accountType)) {
            json.put("accountType", accountType);
        }
        if (StringUtils.isNotBlank(accountName)) {
            json.put("accountName", accountName);
        }
        if (StringUtils.isNotBlank(bankNo)) {
            json.put("bankNo", bankNo);
        }
        if (StringUtils.isNotBlank(bankName)) {
            json.put("bankName", bankName);
        }
        if (StringUtils.isNotBlank(settleProvinceName)) {
            json.put("settleProvinceName", settleProvinceName);
        }
        if (StringUtils.isNotBlank(settleCityName)) {
            json.put("settleCityName", settleCityName);
        }
        if (StringUtils.isNotBlank(bankBranch)) {
            json.put("bankBranch", bankBranch);
        }
        if (StringUtils.isNotBlank(unionBankNo)) {
            json.put("unionBankNo", unionBankNo);
        }
        if (StringUtils.isNotBlank(creditCardNo)) {
            json.put("creditCardNo", creditCardNo);
        }
        // description is the last field both in these puts and in the signing string.
        if (StringUtils.isNotBlank(description)) {
            json.put("description", description);
        }
        // The hmac is computed from the builder's fields, not from the JSON, so values the
        // parent's build placed in the object are not part of this signing string.
        String hmac = this.generateHmac();

        // hmac is added last and is never itself part of the signed source.
        json.put("hmac", hmac);

        return json;
    }

    /**
     * 生成消息签名
     *
     * @return
     */
    private String generateHmac() {
        // Builds the signing string by appending field values in a fixed order with no separators,
        // then signs it with the key configured for merchantId.
        StringBuilder hmacSource = new StringBuilder();
        // Null becomes empty through defaultString, while blank strings are appended unchanged;
        // for example merchantId "M1", signedName "Shop" and everything else null give "M1Shop".
        // Reordering any append changes the digest for the same data.
        hmacSource.append(StringUtils.defaultString(merchantId))
                // signedName
                .append(StringUtils.defaultString(signedName, ""))
                // merchantCode
                .append(StringUtils.defaultString(merchantCode, ""))
                // email
                .append(StringUtils.defaultString(email, ""))
                // provinceName
                .append(StringUtils.defaultString(provinceName, ""))
                // cityName
                .append(StringUtils.defaultString(cityName, ""))
                // countyName
                .append(StringUtils.defaultString(countyName, ""))
                // address
                .append(StringUtils.defaultString(address, ""))
                // merchantType
                .append(StringUtils.defaultString(merchantType, ""))
                // businessLicenseNum
                .append(StringUtils.defaultString(businessLicenseNum, ""))
                // legalPersonName
                .append(StringUtils.defaultString(legalPersonName, ""))
                // legalPersonIdCardNum
                .append(StringUtils.defaultString(legalPersonIdCardNum, ""))
                // linkName
                .append(StringUtils.defaultString(linkName, ""))
                // linkMobile
                .append(StringUtils.defaultString(linkMobile, ""))
                // linkEmail
                .append(StringUtils.defaultString(linkEmail, ""))
                // weixinCategory
                .append(StringUtils.defaultString(weixinCategory, ""))
                // wxT1Fee
                .append(StringUtils.defaultString(wxT1Fee, ""))
                // wxT0Fee
                .append(StringUtils.defaultString(wxT0Fee, ""))
                // alipayCategory
                .append(StringUtils.defaultString(alipayCategory, ""))
                // alipayT1Fee
                .append(StringUtils.defaultString(alipayT1Fee, ""))
                // alipayT0Fee
                .append(StringUtils.defaultString(alipayT0Fee, ""))
                // accountType
                .append(StringUtils.defaultString(accountType, ""))
                // accountName
                .append(StringUtils.defaultString(accountName, ""))
                // bankNo
                .append(StringUtils.defaultString(bankNo, ""))
                // bankName
                .append(StringUtils.defaultString(bankName, ""))
                // settleProvinceName
                .append(StringUtils.defaultString(settleProvinceName, ""))
                // bankBranch
                .append(StringUtils.defaultString(bankBranch, ""))
                // unionBankNo
                .append(StringUtils.defaultString(unionBankNo, ""))
                // creditCardNo
                .append(StringUtils.defaultString(creditCardNo, ""))
                // description
                .append(StringUtils.defaultString(description, ""));


        // Both the source and the key depend on merchantId, so identical field values signed for
        // two merchants give different hmacs whenever their configured keys differ.
        String hmac = SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
        return hmac;
    }

    /**
     * 构建信息加密交易报文
     *
     * <pre>
     * 使用商户APP商户密钥加密
     * </pre>
     *
     * @return
     */
    public JSONObject encryptBuild() {
        // The encrypted path starts from the parent's assembleBuild rather than from build(), so
        // none of the per-field puts above run here, and the parent decides which values the
        // object carries.
        JSONObject json = super.assembleBuild();

        // this.orderGenerateHmac resolves to the override below, which signs the parent's source
        // string with this merchant's key.
        String hmac = this.orderGenerateHmac();

        json.put("hmac", hmac);

        // Wrapping comes after the hmac is set, so the signature is part of what CipherWrapper
        // receives for merchantId.
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * Overrides the parent's source builder only to add signing: the parent supplies the string
     * and this method returns the result of SignUtils.signMd5 instead of the raw source.
     */
    @Override
    protected String orderGenerateHmac() {
        // The parent's source is used as is; this class adds none of its own fields to it.
        String hmacSource = super.orderGenerateHmac();
        // The key lookup is repeated on every call rather than cached, so a changed configuration
        // or merchantId takes effect at the next build.
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        String hmac = SignUtils.signMd5(hmacSource, hmacKey);

        return hmac;
    }

}
