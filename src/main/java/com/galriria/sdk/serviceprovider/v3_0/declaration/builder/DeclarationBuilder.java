/*
 * Builds a merchant declaration request: callers set the merchant fields, then bothEncryptBuild
 * has BuilderSupport assemble them into a JSONObject, adds an "hmac" entry and hands the object to
 * CipherWrapper for the merchant. Two signatures can be made from the same base string produced by
 * BuilderSupport.orderGenerateHmac. The override below MD5-signs it with the merchant's configured
 * HMAC key. bothOrderGenerateHmac instead hashes its UTF-8 bytes with RSAUtils.encryptSHA, and it
 * is the one used by the build method in this class. Every step reads the merchant id, so it must
 * name the intended merchant before building.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.BankCardInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.BaseInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.CertificateContacts;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.CertificateInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.ConfigInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.ContractInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.DesireAuthInfo;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.PaymentProfile;
import com.galriria.sdk.serviceprovider.v3_0.declaration.entity.SettlementProfile;

import java.util.List;

/**
 * 报备接口
 */
public class DeclarationBuilder extends BuilderSupport {
	 /**
	  * Passed to ConfigurationUtils.getHmacKey and to CipherWrapper.bothEncryptWrap, so it decides
	  * whose key material signs and wraps the request; it is set by the constructor and can be
	  * replaced through setMerchantId before a build.
	  */
	 private String merchantId;         //     商户号

	    private String requestId;		//    报备请求号


	 	private String operationType;  	//    操作类型

	    private String notifyUrl;       //    					通知地址

	    private BaseInfo baseInfo;      //基本信息

	    private BankCardInfo bankCardInfo;  //打款银行卡信息

	    private DesireAuthInfo desireAuthInfo;  //权限申请

	    private CertificateInfo certificateInfo; //商户证照

	    private List<CertificateContacts> certificateContacts;   //商户联系信息 Json数组

	    private ContractInfo contractInfo;   //商户合同信息

	    private List<PaymentProfile> paymentProfiles; //	支付级别费率

	    private SettlementProfile settlementProfile; //结算级别费率

	    private ConfigInfo configInfo; //  功能费率配置(交易订单详情,商户中心设置)

	    private String extendedParameters; //扩展字段

	    /**
	     * Takes only the merchant id; every other field stays null until its setter is called
	     * before bothEncryptBuild.
	     */
	    public DeclarationBuilder(String merchantId){
	    	 this.merchantId = merchantId;
	    }

	    /**
	     * Signs the base string from BuilderSupport with MD5 under the merchant's HMAC key and
	     * returns a String signature; bothEncryptBuild in this class does not call it directly and
	     * uses the byte-array variant instead.
	     */
	    @Override
	    protected String orderGenerateHmac() {
	        String orderGenerateHmac = super.orderGenerateHmac();
	        String hmacKey = ConfigurationUtils.getHmacKey(this.merchantId);
	        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	    }

		/**
		 * Assembles the fields into JSON and stores the SHA result from bothOrderGenerateHmac
		 * under "hmac" before wrapping, so the signature travels inside the wrapped payload. Any
		 * checked exception from signing is rethrown as the unchecked UnknownException, so callers
		 * need no throws clause.
		 */
		public JSONObject bothEncryptBuild() {
			JSONObject json = super.assembleBuild();
			try {
				json.put("hmac", bothOrderGenerateHmac());
			} catch (Exception e) {
				throw new UnknownException(e);
			}
			return CipherWrapper.bothEncryptWrap(this.merchantId, json);
		}

		/**
		 * Hashes the same base string as orderGenerateHmac but uses no merchant key. The string is
		 * encoded as UTF-8 first, so non-ASCII field values give the same bytes on every platform.
		 * getBytes with a charset name declares UnsupportedEncodingException, hence the throws
		 * clause.
		 */
		protected byte[] bothOrderGenerateHmac() throws Exception {
			String orderGenerateHmac = super.orderGenerateHmac();
			return RSAUtils.encryptSHA(orderGenerateHmac.getBytes("UTF-8"));
		}


	    public String getMerchantId() {
			return merchantId;
		}

		public void setMerchantId(String merchantId) {
			this.merchantId = merchantId;
		}

		public String getRequestId() {
	        return requestId;
	    }

	    public void setRequestId(String requestId) {
	        this.requestId = requestId;
	    }



	    public String getNotifyUrl() {
	        return notifyUrl;
	    }

	    public void setNotifyUrl(String notifyUrl) {
	        this.notifyUrl = notifyUrl;
	    }


	    public String getOperationType() {
	    	return operationType;
		}

		public void setOperationType(String operationType) {
			this.operationType = operationType;
		}

		public BaseInfo getBaseInfo() {
	        return baseInfo;
	    }

	    public void setBaseInfo(BaseInfo baseInfo) {
	        this.baseInfo = baseInfo;
	    }

	    public BankCardInfo getBankCardInfo() {
	        return bankCardInfo;
	    }

	    public void setBankCardInfo(BankCardInfo bankCardInfo) {
	        this.bankCardInfo = bankCardInfo;
	    }



	    public DesireAuthInfo getDesireAuthInfo() {
	        return desireAuthInfo;
	    }

	    public void setDesireAuthInfo(DesireAuthInfo desireAuthInfo) {
	        this.desireAuthInfo = desireAuthInfo;
	    }

	    public CertificateInfo getCertificateInfo() {
	        return certificateInfo;
	    }

	    public void setCertificateInfo(CertificateInfo certificateInfo) {
	        this.certificateInfo = certificateInfo;
	    }

	    public List<CertificateContacts> getCertificateContacts() {
	        return certificateContacts;
	    }

	    public void setCertificateContacts(List<CertificateContacts> certificateContacts) {
	        this.certificateContacts = certificateContacts;
	    }

	    public ContractInfo getContractInfo() {
	        return contractInfo;
	    }

	    public void setContractInfo(ContractInfo contractInfo) {
	        this.contractInfo = contractInfo;
	    }

	    public List<PaymentProfile> getPaymentProfiles() {
	        return paymentProfiles;
	    }

	    public void setPaymentProfiles(List<PaymentProfile> paymentProfiles) {
	        this.paymentProfiles = paymentProfiles;
	    }

	    public SettlementProfile getSettlementProfile() {
	        return settlementProfile;
	    }

	    public void setSettlementProfile(SettlementProfile settlementProfile) {
	        this.settlementProfile = settlementProfile;
	    }

	    public ConfigInfo getConfigInfo() {
	        return configInfo;
	    }

	    public void setConfigInfo(ConfigInfo configInfo) {
	        this.configInfo = configInfo;
	    }

	    public String getExtendedParameters() {
	        return extendedParameters;
	    }

	    public void setExtendedParameters(String extendedParameters) {
	        this.extendedParameters = extendedParameters;
	    }
}
