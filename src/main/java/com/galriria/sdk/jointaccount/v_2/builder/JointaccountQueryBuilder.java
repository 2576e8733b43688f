/*
 * Builds a joint-account query for one merchant. build gives a plain JSON request that carries the
 * joint account number when it is not blank. encryptBuild gives a signed, encrypted request whose
 * hmac is an MD5 signature keyed by the merchant's configured HMAC key.
 */
package com.galriria.sdk.jointaccount.v_2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.StringUtils;

/**
* 类名称:JointaccountQueryBuilder.java
* 类描述：联合账户查询构建参数类
 */
public class JointaccountQueryBuilder extends BuilderSupport{

    private String merchantId;
	private String jointNumber; //联合账户
	public JointaccountQueryBuilder(String merchantId) {
	    this.merchantId = merchantId;
	}

	/**
	 * 【必填】联合账户号
	 * @param jointNumber
	 * @return
     */
	public JointaccountQueryBuilder setJointNumber(String jointNumber) {
		this.jointNumber = jointNumber;
		return this;
	}

	public JSONObject build() {
        JSONObject json = super.build(merchantId);
		// Null, empty or whitespace-only numbers are dropped, so the request then has no
		// jointNumber key.
		if (StringUtils.isNotBlank(this.jointNumber))
			json.put("jointNumber",jointNumber);
		return json;
	}

	public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // The hmac is added before encryption, so it is part of the encrypted payload.
        json.put("hmac",this.orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId,json);
	}

	/**
	 * 生成签名
	 * @return
	 */
	@Override
	protected String orderGenerateHmac(){
		String orderGenerateHmac = super.orderGenerateHmac();
		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		return SignUtils.signMd5(orderGenerateHmac,hmacKey);
	}
}
