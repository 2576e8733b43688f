/*
 * Collects the fields of a sub-merchant declaration and turns them into a signed, encrypted JSON
 * payload. Callers chain the setters, each of which returns this, and then call bothEncryptBuild.
 * That method has BuilderSupport assemble the JSON, adds an SHA-based hmac and passes the result
 * to CipherWrapper together with merchantId. Of this builder's own methods, merchantId is the only
 * field read directly, both for the HMAC key lookup and for the wrap call.
 */
package com.galriria.sdk.declaration.v_3.subMerchant.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.SubMerchantCertificate;
import com.galriria.sdk.entity.SubMerchantRiskDoc;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

public final class SubMerchantDeclareBuilder extends BuilderSupport {
	private String merchantId;

	private String requestId;

	private String operationType;

	private String subMerchantId;

	private String signedName;

	private String email;

	private String phone;

	private String businessScope;

	private String authUserId;

	private String authEnterpriseId;

	private String hasAgreeProtocol;

	private String notifyUrl;

	private SubMerchantCertificate declarationSubMerchantCertificate;

	/**
	 * Starts empty and only grows. addDeclarationSubMerchantRiskDoc appends in call order and
	 * keeps duplicates, and no method here removes an entry.
	 */
	private List<SubMerchantRiskDoc> declarationSubMerchantRiskDocs = new LinkedList<SubMerchantRiskDoc>();

	public SubMerchantDeclareBuilder(String merchantId) {
		this.merchantId = merchantId;
	}
	
	/**
	 * 生成签名数据
	 */
	@Override
	protected String orderGenerateHmac() {
		// Takes the base class signing string and signs it with MD5 under the HMAC key configured
		// for merchantId. bothEncryptBuild does not use this result.
		String orderGenerateHmac = super.orderGenerateHmac();
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac, hmacKey);
	}
	
	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			// getBytes("UTF-8") in bothOrderGenerateHmac declares a checked exception, so it is
			// caught here and rethrown as UnknownException. The stored hmac is the byte array
			// returned by encryptSHA.
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		// The hmac has to be added first, because the whole json, hmac included, is what gets
		// passed to bothEncryptWrap.
		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	protected byte[] bothOrderGenerateHmac() throws Exception {
		// Calls super.orderGenerateHmac directly, bypassing the MD5 override above, and hashes the
		// UTF-8 bytes of that unsigned base string.
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}

	/**
	 * Changing merchantId after construction changes the HMAC key lookup and the id given to
	 * CipherWrapper on the next build.
	 */
	public SubMerchantDeclareBuilder setMerchantId(String merchantId) {
		this.merchantId = merchantId;
		return this;
	}

	public SubMerchantDeclareBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public SubMerchantDeclareBuilder setOperationType(String operationType) {
		this.operationType = operationType;
		return this;
	}

	public SubMerchantDeclareBuilder setSubMerchantId(String subMerchantId) {
		this.subMerchantId = subMerchantId;
		return this;
	}

	public SubMerchantDeclareBuilder setSignedName(String signedName) {
		this.signedName = signedName;
		return this;
	}

	public SubMerchantDeclareBuilder setEmail(String email) {
		this.email = email;
		return this;
	}

	public SubMerchantDeclareBuilder setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public SubMerchantDeclareBuilder setBusinessScope(String businessScope) {
		this.businessScope = businessScope;
		return this;
	}

	public SubMerchantDeclareBuilder setAuthUserId(String authUserId) {
		this.authUserId = authUserId;
		return this;
	}

	public SubMerchantDeclareBuilder setAuthEnterpriseId(String authEnterpriseId) {
		this.authEnterpriseId = authEnterpriseId;
		return this;
	}

	public SubMerchantDeclareBuilder setHasAgreeProtocol(String hasAgreeProtocol) {
		this.hasAgreeProtocol = hasAgreeProtocol;
		return this;
	}

	public SubMerchantDeclareBuilder setDeclarationSubMerchantCertificate(SubMerchantCertificate declarationSubMerchantCertificate) {
		this.declarationSubMerchantCertificate = declarationSubMerchantCertificate;
		return this;
	}

	public SubMerchantDeclareBuilder addDeclarationSubMerchantRiskDoc(SubMerchantRiskDoc subMerchantRiskDoc) {
		this.declarationSubMerchantRiskDocs.add(subMerchantRiskDoc);
		return this;
	}

	public SubMerchantDeclareBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}
}
