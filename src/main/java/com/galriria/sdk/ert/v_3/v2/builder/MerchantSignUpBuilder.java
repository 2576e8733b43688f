/*
 * Collects the common parameters for registering or modifying a merchant's product access, then
 * produces a hashed, encrypted JSON request. The setters fill the fields in any order and return
 * the builder for chaining. bothEncryptBuild is the final step: it takes BuilderSupport's
 * assembled JSON, attaches a SHA-based hash of the parent's signing string, and wraps the result
 * with CipherWrapper for merchantId. Apart from merchantId, none of the fields is read by a method
 * of this class.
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
 * 描述：商户注册/修改服务接入产品的公共入参
 */
public final class MerchantSignUpBuilder extends BuilderSupport {

    /**
     * This is the only field this class's own methods read. It is the key lookup argument in
     * orderGenerateHmac and the requester passed to bothEncryptWrap, so a builder without it still
     * builds but sends a null id into both calls.
     */
    private String merchantId;//请求方商户号
    private String requestId;//请求标识
    private String signedName;//签约名称
    private String shortName;//商户简称
    private String email;//邮箱地址
    private String businessAddress;//经营地址
    private String province;//经营地址所属省
    private String city;//经营地址所属市
    private String legalPersonName;//法人姓名
    private String legalPersonIdNo;//法人身份证号
    private String businessLicenseNo;//营业执照/组织机构代码证号
    /**
     * Certificate and ID-card dates are plain strings. This class applies no date format and no
     * start-before-end check, so the caller must keep the start and end pairs consistent.
     */
    private String cerEffectiveEndDate;//营业执照到期日
    private String mcc;//行业类别
    private String bankCardNo;//结算银行帐号
    private String accountName;//银行账户名称
    private String accountProvince;//结算银行总行所属省份
    private String accountCity;//结算银行分行所属市
    /**
     * The image fields hold URL strings only. No file content is read or uploaded by this class.
     */
    private String idCardImgFrontUrl;//身份证正面影印件
    private String idCardImgBackUrl;//身份证反面影印件
    private String licenceUrl;//营业执照
    private String cerUrl;//开户许可证
    private String otherUrl;//其他影印件
    private String registerRole;//注册主体角色
    private String ip;//用户IP
    private String registerType;//注册类型
    private String microBizType;//微企类型
    private String storeHeaderUrl;//门头照
    private String storeIndoorUrl;//内景照
    private String cerEffectiveStartDate;//营业执照起始日期
    private String idEffectiveStartDate;//身份证有效起始日期
    private String idEffectiveEndDate;//身份证有效截止日期
    
    /**
     * Each setter assigns its argument as given and returns this. Setting a field twice keeps only
     * the last value.
     */
    public MerchantSignUpBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public MerchantSignUpBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    
    public MerchantSignUpBuilder setSignedName(String signedName) {
		this.signedName = signedName;
		return this;
	}
	public MerchantSignUpBuilder setShortName(String shortName) {
		this.shortName = shortName;
		return this;
	}
	public MerchantSignUpBuilder setEmail(String email) {
		this.email = email;
		return this;
	}
	public MerchantSignUpBuilder setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress;
		return this;
	}
	public MerchantSignUpBuilder setProvince(String province) {
		this.province = province;
		return this;
	}
	public MerchantSignUpBuilder setCity(String city) {
		this.city = city;
		return this;
	}
	public MerchantSignUpBuilder setLegalPersonName(String legalPersonName) {
		this.legalPersonName = legalPersonName;
		return this;
	}
	public MerchantSignUpBuilder setLegalPersonIdNo(String legalPersonIdNo) {
		this.legalPersonIdNo = legalPersonIdNo;
		return this;
	}
	public MerchantSignUpBuilder setBusinessLicenseNo(String businessLicenseNo) {
		this.businessLicenseNo = businessLicenseNo;
		return this;
	}
	public MerchantSignUpBuilder setCerEffectiveEndDate(
			String cerEffectiveEndDate) {
		this.cerEffectiveEndDate = cerEffectiveEndDate;
		return this;
	}
	public MerchantSignUpBuilder setMcc(String mcc) {
		this.mcc = mcc;
		return this;
	}
	public MerchantSignUpBuilder setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
		return this;
	}
	public MerchantSignUpBuilder setAccountName(String accountName) {
		this.accountName = accountName;
		return this;
	}
	public MerchantSignUpBuilder setAccountProvince(String accountProvince) {
		this.accountProvince = accountProvince;
		return this;
	}
	public MerchantSignUpBuilder setAccountCity(String accountCity) {
		this.accountCity = accountCity;
		return this;
	}
	public MerchantSignUpBuilder setIdCardImgFrontUrl(String idCardImgFrontUrl) {
		this.idCardImgFrontUrl = idCardImgFrontUrl;
		return this;
	}
	public MerchantSignUpBuilder setIdCardImgBackUrl(String idCardImgBackUrl) {
		this.idCardImgBackUrl = idCardImgBackUrl;
		return this;
	}
	public MerchantSignUpBuilder setLicenceUrl(String licenceUrl) {
		this.licenceUrl = licenceUrl;
		return this;
	}
	public MerchantSignUpBuilder setCerUrl(String cerUrl) {
		this.cerUrl = cerUrl;
		return this;
	}
	public MerchantSignUpBuilder setOtherUrl(String otherUrl) {
		this.otherUrl = otherUrl;
		return this;
	}
	public MerchantSignUpBuilder setRegisterRole(String registerRole) {
		this.registerRole = registerRole;
		return this;
	}
	public MerchantSignUpBuilder setIp(String ip) {
		this.ip = ip;
		return this;
	}
	public MerchantSignUpBuilder setRegisterType(String registerType) {
		this.registerType = registerType;
		return this;
	}
	public MerchantSignUpBuilder setMicroBizType(String microBizType) {
		this.microBizType = microBizType;
		return this;
	}
	public MerchantSignUpBuilder setStoreHeaderUrl(String storeHeaderUrl) {
		this.storeHeaderUrl = storeHeaderUrl;
		return this;
	}
	public MerchantSignUpBuilder setStoreIndoorUrl(String storeIndoorUrl) {
		this.storeIndoorUrl = storeIndoorUrl;
		return this;
	}
	public MerchantSignUpBuilder setCerEffectiveStartDate(
			String cerEffectiveStartDate) {
		this.cerEffectiveStartDate = cerEffectiveStartDate;
		return this;
	}
	public MerchantSignUpBuilder setIdEffectiveStartDate(
			String idEffectiveStartDate) {
		this.idEffectiveStartDate = idEffectiveStartDate;
		return this;
	}
	public MerchantSignUpBuilder setIdEffectiveEndDate(
			String idEffectiveEndDate) {
		this.idEffectiveEndDate = idEffectiveEndDate;
		return this;
	}
    
	/**
	 * Produces the parent's signing string signed with MD5 under the HMAC key configured for
	 * merchantId. bothEncryptBuild does not use this override.
	 */
	@Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(),
                ConfigurationUtils.getHmacKey(merchantId));
    }

	/**
	 * The hash is added before wrapping so that it ends up inside the encrypted payload. It is
	 * stored as a byte array rather than a string.
	 */
	public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * Feeds the UTF-8 bytes of the parent's signing string to RSAUtils.encryptSHA. It bypasses the
     * MD5 override and does no HMAC key lookup.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
