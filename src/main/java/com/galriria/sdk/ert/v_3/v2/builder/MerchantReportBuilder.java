/*
 * Collects the fields of a merchant report request through chained setters and turns them into a
 * hashed, encrypted JSON payload. A caller fills in the fields it needs and then calls
 * bothEncryptBuild once at the end. That method takes the JSON assembled by BuilderSupport, adds
 * an "hmac" entry made by hashing the parent's signing string, and hands the result to
 * CipherWrapper together with merchantId. merchantId is the only field this class's own methods
 * read. It should be set before building, because it is passed both to the key lookup and to the
 * wrapper.
 */
package com.galriria.sdk.ert.v_3.v2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/** 
 * 描述：商户报备接口
 */
public final class MerchantReportBuilder extends BuilderSupport {

    /**
     * Besides naming the requester, this field chooses the HMAC key in orderGenerateHmac and is
     * passed to CipherWrapper in bothEncryptBuild. No other field is read by a method of this
     * class.
     */
    private String merchantId;//请求方商户号
    private String requestId;//请求标识
    /**
     * Unlike merchantId, bankMerchantId is never passed to the key lookup or to the wrapper by
     * this class.
     */
    private String bankMerchantId;//商户号
    private String signedName;//签约名称
    private String reportType;//报备类型
    private String distributorNo;//分销商编号
    private String reportSerialNo;//报备流水号
    private String merShortname;//商户简称
    private String contactName;//联系人姓名
    private String contactEmail;//联系人邮箱
    private String contactPhone;//联系人电话
    private String contactIdNo;//联系人身份证号
    private String servicePhone;//客服电话
    private String notifyUrl;//入网结果通知地址
    private String contactMobilePhone;//联系人手机
    private String contactBusinessType;//营业类型
    private String contactType;//联系人类型
    private String idCardNo;//证件号码
    private String accountName;//账户名称
    private String bankCardNo;//银行卡号
    private String provinceCode;//省编码
    private String cityCode;//城市编码
    private String districtCode;//区县编码
    private String address;//经营地址
    private String country;//国家
    private String website;//网址
    private String reportBankCardType;//银行卡类型
    /**
     * Both limit amounts are kept as strings. This class does no parsing, rounding or range check
     * on them, so the caller must supply them already in the format the interface expects.
     */
    private String singleLimitAmount;//单笔限额
    private String singleCardDayAccumulativeLimitAmount;//单卡单日累计限额
    private String certificateType;//证件类型
    private String levelRates;//分级费率
    private String supportTradingScenarios;//支持的交易场景
    private String channelType;//渠道类型
    private String belongPassageCode;//所属通道
    private String remarks;//备注
    private String merchantCerType;//商户证件类型
    private String merchantCerNo;//商户证件号码
    private String distributorName;//分销商名称
    private String indirectLevel;//间接层级

    /**
     * Each setter stores its argument unchanged and with no validation, then returns this so that
     * calls can be chained. Calling the same setter again replaces the earlier value, and a null
     * argument simply clears the field.
     */
    public MerchantReportBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public MerchantReportBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    
    public MerchantReportBuilder setSignedName(String signedName) {
		this.signedName = signedName;
		return this;
	}
	public MerchantReportBuilder setBankMerchantId(String bankMerchantId) {
		this.bankMerchantId = bankMerchantId;
		return this;
	}
	public MerchantReportBuilder setReportType(String reportType) {
		this.reportType = reportType;
		return this;
	}
	public MerchantReportBuilder setDistributorNo(String distributorNo) {
		this.distributorNo = distributorNo;
		return this;
	}
	public MerchantReportBuilder setReportSerialNo(String reportSerialNo) {
		this.reportSerialNo = reportSerialNo;
		return this;
	}
	public MerchantReportBuilder setMerShortname(String merShortname) {
		this.merShortname = merShortname;
		return this;
	}
	public MerchantReportBuilder setContactName(String contactName) {
		this.contactName = contactName;
		return this;
	}
	public MerchantReportBuilder setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
		return this;
	}
	public MerchantReportBuilder setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
		return this;
	}
	public MerchantReportBuilder setContactIdNo(String contactIdNo) {
		this.contactIdNo = contactIdNo;
		return this;
	}
	public MerchantReportBuilder setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
		return this;
	}
	public MerchantReportBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}
	public MerchantReportBuilder setContactMobilePhone(String contactMobilePhone) {
		this.contactMobilePhone = contactMobilePhone;
		return this;
	}
	public MerchantReportBuilder setContactBusinessType(String contactBusinessType) {
		this.contactBusinessType = contactBusinessType;
		return this;
	}
	public MerchantReportBuilder setContactType(String contactType) {
		this.contactType = contactType;
		return this;
	}
	public MerchantReportBuilder setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
		return this;
	}
	public MerchantReportBuilder setAccountName(String accountName) {
		this.accountName = accountName;
		return this;
	}
	public MerchantReportBuilder setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
		return this;
	}
	public MerchantReportBuilder setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
		return this;
	}
	public MerchantReportBuilder setCityCode(String cityCode) {
		this.cityCode = cityCode;
		return this;
	}
	public MerchantReportBuilder setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
		return this;
	}
	public MerchantReportBuilder setAddress(String address) {
		this.address = address;
		return this;
	}
	public MerchantReportBuilder setCountry(String country) {
		this.country = country;
		return this;
	}
	public MerchantReportBuilder setWebsite(String website) {
		this.website = website;
		return this;
	}
	public MerchantReportBuilder setReportBankCardType(String reportBankCardType) {
		this.reportBankCardType = reportBankCardType;
		return this;
	}
	public MerchantReportBuilder setSingleLimitAmount(String singleLimitAmount) {
		this.singleLimitAmount = singleLimitAmount;
		return this;
	}
	public MerchantReportBuilder setSingleCardDayAccumulativeLimitAmount(
			String singleCardDayAccumulativeLimitAmount) {
		this.singleCardDayAccumulativeLimitAmount = singleCardDayAccumulativeLimitAmount;
		return this;
	}
	public MerchantReportBuilder setCertificateType(String certificateType) {
		this.certificateType = certificateType;
		return this;
	}
	public MerchantReportBuilder setLevelRates(String levelRates) {
		this.levelRates = levelRates;
		return this;
	}
	public MerchantReportBuilder setSupportTradingScenarios(String supportTradingScenarios) {
		this.supportTradingScenarios = supportTradingScenarios;
		return this;
	}
	
	public MerchantReportBuilder setChannelType(String channelType) {
		this.channelType = channelType;
		return this;
	}
	
	public MerchantReportBuilder setBelongPassageCode(String belongPassageCode) {
		this.belongPassageCode = belongPassageCode;
		return this;
	}
	public MerchantReportBuilder setRemarks(String remarks) {
		this.remarks = remarks;
		return this;
	}
	/**
	 * Only merchantCerType, merchantCerNo, distributorName and indirectLevel have getters in this
	 * class. Each returns null until its matching setter has been called.
	 */
	public String getMerchantCerType() {
		return merchantCerType;
	}
	public MerchantReportBuilder setMerchantCerType(String merchantCerType) {
		this.merchantCerType = merchantCerType;
		return this;
	}
	public String getMerchantCerNo() {
		return merchantCerNo;
	}
	public MerchantReportBuilder setMerchantCerNo(String merchantCerNo) {
		this.merchantCerNo = merchantCerNo;
		return this;
	}
	public String getDistributorName() {
		return distributorName;
	}
	public MerchantReportBuilder setDistributorName(String distributorName) {
		this.distributorName = distributorName;
		return this;
	}
	public String getIndirectLevel() {
		return indirectLevel;
	}
	public MerchantReportBuilder setIndirectLevel(String indirectLevel) {
		this.indirectLevel = indirectLevel;
		return this;
	}
	
	/**
	 * Signs the parent's signing string with MD5, using the HMAC key that ConfigurationUtils holds
	 * for merchantId. No method in this class calls this override, because bothEncryptBuild goes
	 * through bothOrderGenerateHmac instead.
	 */
	@Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(),
                ConfigurationUtils.getHmacKey(merchantId));
    }

	/**
	 * The steps must run in this order: assemble the JSON, add the hash under "hmac", then wrap
	 * the whole object. That way the hash travels inside the encrypted payload. The value stored
	 * under "hmac" is a raw byte array, not a hex string.
	 */
	public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            // getBytes with a charset name declares UnsupportedEncodingException, and
            // bothOrderGenerateHmac declares Exception. Wrapping them here lets this public method
            // declare no checked exception, so callers see a single unchecked failure type.
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * Hashes the UTF-8 bytes of the parent's signing string with RSAUtils.encryptSHA. Because it
     * calls super.orderGenerateHmac directly, the keyed MD5 signing in the override above is
     * skipped on this path and no HMAC key is looked up.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
