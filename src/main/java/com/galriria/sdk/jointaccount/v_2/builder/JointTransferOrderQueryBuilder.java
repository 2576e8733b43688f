/*
 * Builds a query for a joint-account transfer order for one merchant, keyed by joint account
 * number and request id. build starts from the base class's build and adds each field only when it
 * is not blank. encryptBuild starts instead from the base class's assembleBuild and adds an MD5
 * hmac keyed by the merchant's configured HMAC key. It then encrypts the result with
 * CipherWrapper.encryptWrap.
 */
package com.galriria.sdk.jointaccount.v_2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.StringUtils;

/**
 * 
* 类名称:JointTransferOrderQueryBuilder.java
* 类描述：联合账户提现查询构建参数类
 */
public class JointTransferOrderQueryBuilder extends BuilderSupport{

    private String merchantId;

    /**[必填]联合账户编号*/
    private String jointNumber;

    /**[必填]唯一请求tokenID，开发者需要保证其唯一性**/
    private String requestId;

	public JointTransferOrderQueryBuilder(String merchantId) {
	    this.merchantId = merchantId;
	}

	/**[必填]联合账户编号*/
	public JointTransferOrderQueryBuilder setJointNumber(String jointNumber) {
		this.jointNumber = jointNumber;
		return this;
	}

	/**[必填]唯一请求，开发者需要保证其唯一性**/
	public JointTransferOrderQueryBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public JSONObject build() {
        JSONObject json =super.build(merchantId);
		// isNotBlank drops null, empty and whitespace-only values, so a missing required field
		// just leaves its key out.
		if (StringUtils.isNotBlank(this.jointNumber))
			json.put("jointNumber",jointNumber);
		if(StringUtils.isNotBlank(this.requestId))
			json.put("requestId",requestId);
		return json;
	}

	public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // The hmac is put in before encryption, so it is encrypted with the rest.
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
