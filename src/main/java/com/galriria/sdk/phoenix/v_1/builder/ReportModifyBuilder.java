/*
 * Builds a request that changes a merchant's registered fee rates and settlement account,
 * identified by merchantId and a report serial held in reportMerchantId. build() starts from the
 * parent's base object, copies each non-blank field, then signs the values joined in a fixed order
 * with the merchant's key. encryptBuild() signs the parent's assembled source instead and passes
 * the object to CipherWrapper. Getters and fluent setters only read and write fields, so state may
 * be filled in any order before building.
 */
package com.galriria.sdk.phoenix.v_1.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 报备信息变更构建器
 *
 */
public final class ReportModifyBuilder extends BuilderSupport {

    /**
     * 商户号
     */
    private String merchantId;

    /**
     * 报备流水号
     */
    private String reportMerchantId;

    /**
     * 变更类型描述
     */
    private String changeType;

    /**
     * 微信T1费率
     */
    private String wxT1Fee;

    /**
     * 微信T0费率
     */
    private String wxT0Fee;

    /**
     * 支付宝T1费率
     */
    private String alipayT1Fee;

    /**
     * 支付宝T0费率
     */
    private String alipayT0Fee;

    /**
     * 开户行支行名称
     */
    private String bankName;

    /**
     * 开户支行所属省份
     */
    private String provinceName;

    /**
     * 开户支行所属地级市，直筒式城市，如“北京”，“上海”等填直筒式城市
     */
    private String cityName;

    /**
     * 开户支行行号
     */
    private String bankBranch;

    /**
     * 结算卡号
     */
    private String bankNo;

    /**
     * 结算账户类型，个人银行卡或公司银行卡
     */
    private String accountType;

    /**
     * 结算卡银联号
     */
    private String unionBankNo;

    /**
     * @param merchantId 商户号
     */
    public ReportModifyBuilder(final String merchantId) {
        // merchantId both goes into the request and selects the signing key, in build and
        // encryptBuild alike.
        this.merchantId = merchantId;
    }

    /**
     * @return 获取 商户号
     */
    public String getMerchantId() {
        return merchantId;
    }

    /**
     * 设置 商户号
     *
     * @param merchantId 商户号
     * @return
     */
    public ReportModifyBuilder setMerchantId(final String merchantId) {
        // Changing merchantId later also changes the key used by the next signature, since the
        // lookup happens at signing time.
        this.merchantId = merchantId;
        return this;
    }

    /**
     * @return 获取 报备流水号
     */
    public String getMerchantCode() {
        // The getter and setter named merchantCode read and write reportMerchantId, and the value
        // is sent under the JSON key "reportMerchantId", so callers use the merchantCode names to
        // set it.
        return reportMerchantId;
    }

    /**
     * 设置 报备流水号
     *
     * @param merchantCode 报备流水号
     * @return
     */
    public ReportModifyBuilder setMerchantCode(final String merchantCode) {
        this.reportMerchantId = merchantCode;
        return this;
    }

    /**
     * @return 获取 变更类型描述
     */
    public String getChangeType() {
        return changeType;
    }

    /**
     * 设置 变更类型描述
     *
     * @param changeType 变更类型描述
     * @return
     */
    public ReportModifyBuilder setChangeType(final String changeType) {
        // changeType is stored as free text; nothing here checks it against which other fields are
        // set, so any mix of fee and account fields can accompany it.
        this.changeType = changeType;
        return this;
    }

    /**
     * @return 获取 微信T1费率
     */
    public String getWxT1Fee() {
        return wxT1Fee;
    }

    /**
     * 设置 微信T1费率
     *
     * @param wxT1Fee 微信T1费率
     * @return
     */
    public ReportModifyBuilder setWxT1Fee(final String wxT1Fee) {
        // Fee setters take strings and keep them verbatim; a value such as "0.6" is sent and
        // signed exactly in that form.
        this.wxT1Fee = wxT1Fee;
        return this;
    }

    /**
     * @return 获取 微信T0费率
     */
    public String getWxT0Fee() {
        return wxT0Fee;
    }

    /**
     * 设置 微信T0费率
     *
     * @param wxT0Fee 微信T0费率
     * @return
     */
    public ReportModifyBuilder setWxT0Fee(final String wxT0Fee) {
        this.wxT0Fee = wxT0Fee;
        return this;
    }

    /**
     * @return 获取 支付宝T1费率
     */
    public String getAlipayT1Fee() {
        return alipayT1Fee;
    }

    /**
     * 设置 支付宝T1费率
     *
     * @param alipayT1Fee 支付宝T1费率
     * @return
     */
    public ReportModifyBuilder setAlipayT1Fee(final String alipayT1Fee) {
        this.alipayT1Fee = alipayT1Fee;
        return this;
    }

    /**
     * @return 获取 支付宝T0费率
     */
    public String getAlipayT0Fee() {
        return alipayT0Fee;
    }

    /**
     * 设置 支付宝T0费率
     *
     * @param alipayT0Fee 支付宝T0费率
     * @return
     */
    public ReportModifyBuilder setAlipayT0Fee(final String alipayT0Fee) {
        this.alipayT0Fee = alipayT0Fee;
        return this;
    }

    /**
     * @return 获取 开户行支行名称
     */
    public String getBankName() {
        return bankName;
    }

    /**
     * 设置 开户行支行名称
     *
     * @param bankName 开户行支行名称
     * @return
     */
    public ReportModifyBuilder setBankName(final String bankName) {
        this.bankName = bankName;
        return this;
    }

    /**
     * @return 获取 开户支行所属省份
     */
    public String getProvinceName() {
        return provinceName;
    }

    /**
     * 设置 开户支行所属省份
     *
     * @param provinceName 开户支行所属省份
     * @return
     */
    public ReportModifyBuilder setProvinceName(final String provinceName) {
        this.provinceName = provinceName;
        return this;
    }

    /**
     * @return 获取 开户支行所属地级市
     */
    public String getCityName() {
        return cityName;
    }

    /**
     * 设置 开户支行所属地级市
     *
     * @param cityName 开户支行所属地级市
     * @return
     */
    public ReportModifyBuilder setCityName(final String cityName) {
        this.cityName = cityName;
        return this;
    }

    /**
     * @return 获取 开户支行行号
     */
    public String getBankBranch() {
        return bankBranch;
    }

    /**
     * 设置 开户支行行号
     *
     * @param bankBranch 开户支行行号
     * @return
     */
    public ReportModifyBuilder setBankBranch(final String bankBranch) {
        this.bankBranch = bankBranch;
        return this;
    }

    /**
     * @return 获取 结算卡号
     */
    public String getBankNo() {
        return bankNo;
    }

    /**
     * 设置 结算卡号
     *
     * @param bankNo 结算卡号
     * @return
     */
    public ReportModifyBuilder setBankNo(final String bankNo) {
        this.bankNo = bankNo;
        return this;
    }

    /**
     * @return 获取 结算账户类型描述
     */
    public String getAccountType() {
        return accountType;
    }

    /**
     * 设置 结算账户类型描述
     *
     * @param accountType 结算账户类型描述
     * @return
     */
    public ReportModifyBuilder setAccountType(final String accountType) {
        this.accountType = accountType;
        return this;
    }

    /**
     * @return 获取 结算卡银联号
     */
    public String getUnionBankNo() {
        return unionBankNo;
    }

    /**
     * 设置 结算卡银联号
     *
     * @param unionBankNo 结算卡银联号
     * @return
     */
    public ReportModifyBuilder setUnionBankNo(final String unionBankNo) {
        this.unionBankNo = unionBankNo;
        return this;
    }

    /**
     * 构建交易报文
     */
    public JSONObject build() {
        // The parent's build takes merchantId and returns the object that the non-blank fields are
        // added to.
        JSONObject json = super.build(merchantId);

        // Each field is written only when StringUtils.isNotBlank holds, so null, "" and
        // whitespace-only values are left out of the object.
        if (StringUtils.isNotBlank(merchantId)) {
            json.put("merchantId", merchantId);
        }
        // This value is sent under "reportMerchantId" even though it is set through
        // setMerchantCode.
        if (StringUtils.isNotBlank(reportMerchantId)) {
            json.put("reportMerchantId", reportMerchantId);
        }
        if (StringUtils.isNotBlank(changeType)) {
            json.put("changeType", changeType);
        }
        if (StringUtils.isNotBlank(wxT1Fee)) {
            json.put("wxT1Fee", wxT1Fee);
        }
        if (StringUtils.isNotBlank(wxT0Fee)) {
            json.put("wxT0Fee", wxT0Fee);
        }
        if (StringUtils.isNotBlank(alipayT1Fee)) {
            json.put("alipayT1Fee", alipayT1Fee);
        }
        if (StringUtils.isNotBlank(alipayT0Fee)) {
            json.put("alipayT0Fee", alipayT0Fee);
        }
        if (StringUtils.isNotBlank(bankName)) {
            json.put("bankName", bankName);
        }
        if (StringUtils.isNotBlank(provinceName)) {
            json.put("provinceName", provinceName);
        }
        if (StringUtils.isNotBlank(cityName)) {
            json.put("cityName", cityName);
        }
        if (StringUtils.isNotBlank(bankBranch)) {
            json.put("bankBranch", bankBranch);
        }
        if (StringUtils.isNotBlank(bankNo)) {
            json.put("bankNo", bankNo);
        }
        if (StringUtils.isNotBlank(accountType)) {
            json.put("accountType", accountType);
        }
        if (StringUtils.isNotBlank(unionBankNo)) {
            json.put("unionBankNo", unionBankNo);
        }

        // Signing reads the builder's fields rather than the JSON, so values added by the parent's
        // build are not in the signing string.
        String hmac = this.generateHmac();

        json.put("hmac", hmac);

        return json;
    }


    /**
     * 生成消息签名
     *
     * @return
     */
    private String generateHmac() {
        // Appends merchantId, reportMerchantId, changeType, the four fees and then the six bank
        // fields in that order, with no separators.
        StringBuilder hmacSource = new StringBuilder();
        // getMerchantId returns the field unchanged, so this matches reading merchantId directly.
        hmacSource.append(StringUtils.defaultString(this.getMerchantId())) // merchantId
                .append(StringUtils.defaultString(this.reportMerchantId, "")) // reportMerchantId
                .append(StringUtils.defaultString(this.changeType, "")) // changeType
                .append(ObjectUtils.defaultIfNull(this.wxT1Fee, "")) // wxT1Fee
                .append(ObjectUtils.defaultIfNull(this.wxT0Fee, "")) // wxT0Fee
                .append(ObjectUtils.defaultIfNull(this.alipayT1Fee, "")) // alipayT1Fee
                .append(ObjectUtils.defaultIfNull(this.alipayT0Fee, "")) // alipayT0Fee
                .append(StringUtils.defaultString(this.bankName, "")) // bankName
                .append(StringUtils.defaultString(this.provinceName, "")) // provinceName
                .append(StringUtils.defaultString(this.cityName, "")) // cityName
                .append(StringUtils.defaultString(this.bankBranch, "")) // bankBranch
                .append(StringUtils.defaultString(this.bankNo, "")) // bankNo
                .append(StringUtils.defaultString(this.accountType, "")) // accountType
                .append(StringUtils.defaultString(this.unionBankNo, "")); // unionBankNo

        // The key comes from ConfigurationUtils for merchantId, so identical field values give
        // different digests for merchants whose keys differ.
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
        // The encrypted form uses the parent's assembleBuild instead of build, so the per-field
        // puts and generateHmac are not used on this path.
        JSONObject json = super.assembleBuild();

        // orderGenerateHmac dispatches to the override below, which signs the parent's source with
        // this merchant's key.
        String hmac = this.orderGenerateHmac();

        json.put("hmac", hmac);

        // The hmac is set before wrapping, so it is included in what CipherWrapper receives for
        // merchantId.
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * Takes the parent's source string and returns its signature from SignUtils.signMd5 rather
     * than the raw source.
     */
    @Override
    protected String orderGenerateHmac() {
        String hmacSource = super.orderGenerateHmac();
        // The key is looked up on each call, so the current merchantId decides which key is used.
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        String hmac = SignUtils.signMd5(hmacSource, hmacKey);

        return hmac;
    }

}
