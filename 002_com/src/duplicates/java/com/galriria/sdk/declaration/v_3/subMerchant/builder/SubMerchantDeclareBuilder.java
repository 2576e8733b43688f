package com.galriria.sdk.declaration.v_3.subMerchant.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.entity.SubMerchantCertificate;
import com.galriria.sdk.entity.SubMerchantRiskDoc;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

/**
 * 子商户申报信息<br/>
 */
public final class SubMerchantDeclareBuilder extends BuilderSupport {

    private String merchantId;

    /**
     * 通知地址
     */
    private String notifyUrl;
    /**
     * 操作标识：申报
     */
    private String operationType;
    /**
     * 商家系统唯一编号
     */
    private String subMerchantId;

    /**
     * 商户签约名
     */
    private String signedName;

    /**
     * 商户邮箱
     */
    private String email;

    /**
     * 商户手机号
     */
    private String phone;

    /**
     * 商家经营范围
     */
    private String businessScope;

    /**
     * 实际操作人证件号
     */
    private String authUserId;

    /**
     * 组织代码证
     */
    private String authEnterpriseId;

    /**
     * 是否同意法律申明
     */
    private String hasAgreeProtocol;

    /**
     * 指定接口的申报信息
     */
    private SubMerchantCertificate declarationSubMerchantCertificate;

    /**
     * 商户风控资料
     */
    private List<SubMerchantRiskDoc> declarationSubMerchantRiskDocs = new LinkedList<SubMerchantRiskDoc>();

	private String requestId;

    /**
     * 构造
     * @param merchantId
     *            String
     */
    public SubMerchantDeclareBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }

    /**
     * 公私玥模式
     * @return
     */
    public JSONObject bothEncryptBuild(){
        JSONObject json = super.assembleBuild();
        try {
            json.put("hmac",bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 公私玥模式
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

    /**
     * @param merchantId the merchantId to set
     */
    public SubMerchantDeclareBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    /**
     * @param operationType the operationType to set
     */
    public SubMerchantDeclareBuilder setOperationType(String operationType) {
        this.operationType = operationType;
        return this;
    }

    /**
     * @param subMerchantId the subMerchantId to set
     */
    public SubMerchantDeclareBuilder setSubMerchantId(String subMerchantId) {
        this.subMerchantId = subMerchantId;
        return this;
    }

    /**
     * @param signedName the signedName to set
     */
    public SubMerchantDeclareBuilder setSignedName(String signedName) {
        this.signedName = signedName;
        return this;
    }

    /**
     * @param email the email to set
     */
    public SubMerchantDeclareBuilder setEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * @param phone the phone to set
     */
    public SubMerchantDeclareBuilder setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * @param businessScope the businessScope to set
     */
    public SubMerchantDeclareBuilder setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
        return this;
    }

    /**
     * @param authUserId the authUserId to set
     */
    public SubMerchantDeclareBuilder setAuthUserId(String authUserId) {
        this.authUserId = authUserId;
        return this;
    }

    /**
     * @param authEnterpriseId the authEnterpriseId to set
     */
    public SubMerchantDeclareBuilder setAuthEnterpriseId(String authEnterpriseId) {
        this.authEnterpriseId = authEnterpriseId;
        return this;
    }

    /**
     * @param hasAgreeProtocol the hasAgreeProtocol to set
     */
    public SubMerchantDeclareBuilder setHasAgreeProtocol(String hasAgreeProtocol) {
        this.hasAgreeProtocol = hasAgreeProtocol;
        return this;
    }

    /**
     * @param declarationSubMerchantCertificate  the declarationSubMerchantCertificate to set
     */
    public SubMerchantDeclareBuilder setDeclarationSubMerchantCertificate(SubMerchantCertificate declarationSubMerchantCertificate) {
        this.declarationSubMerchantCertificate = declarationSubMerchantCertificate;
        return this;
    }

    /**
     * @param subMerchantRiskDoc  the risk doc to add to declarationSubMerchantRiskDocs
     */
    public SubMerchantDeclareBuilder addDeclarationSubMerchantRiskDoc(SubMerchantRiskDoc subMerchantRiskDoc) {
        this.declarationSubMerchantRiskDocs.add(subMerchantRiskDoc);
        return this;
    }

    /**
     * @param notifyUrl
     *            the notifyUrl to set
     */
    public SubMerchantDeclareBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

	public SubMerchantDeclareBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

}
