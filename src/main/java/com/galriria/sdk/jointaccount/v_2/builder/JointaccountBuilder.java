/*
 * Builds a joint-account creation request for one merchant from a request id, email, phone and
 * name. build starts from the base class's build and adds each field only when it is not blank.
 * encryptBuild starts instead from the base class's assembleBuild and adds an MD5 hmac keyed by
 * the merchant's configured HMAC key. It then encrypts the result with CipherWrapper.encryptWrap.
 */
package com.galriria.sdk.jointaccount.v_2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.StringUtils;

/**
* 类名称:JointaccountBuilder.java
* 类描述：联合账户创建构建参数类
 */
public class JointaccountBuilder extends BuilderSupport {

    private String merchantId;
	/** 唯一请求(币付宝服务端会验证，开发者需要保证其唯一性) */
	private String requestId;
	/** [非必填]邮箱，不填则不发送邮件*/
	private String email;
	/** [必填]电话号码*/
	private String phone;
	/** [非必填]姓名*/
	private String name;

	/**
	 * None of the setters checks its input. requestId and phone are marked required, but when they
	 * are blank build only leaves them out and does not reject them.
	 */
	public JointaccountBuilder(String merchantId) {
	    this.merchantId = merchantId;
    }

	/**
	 * [必填]唯一请求tokenID(币付宝服务端会验证，开发者需要保证其唯一性)
	 * @param requestId
	 * @return
     */
	public JointaccountBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	/**
	 * [非必填]邮箱，不填则不发送邮件
	 * @param email
	 * @return
     */
	public JointaccountBuilder setEmail(String email) {
		this.email = email;
		return this;
	}

	/**
	 * [必填]电话号码
	 * @param phone
	 * @return
     */
	public JointaccountBuilder setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	/**
	 * [非必填]姓名
	 * @param name
	 * @return
     */
	public JointaccountBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public JSONObject build() {
        JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(this.requestId))
			json.put("requestId",requestId);
		// An email that is null, empty or whitespace-only is left out entirely, not sent empty.
		if(StringUtils.isNotBlank(this.email))
			json.put("email",email);
		if(StringUtils.isNotBlank(this.phone))
			json.put("phone",phone);
		if(StringUtils.isNotBlank(this.name))
			json.put("name",name);
		return json;
	}

	public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // The hmac goes in before encryption, so the signature travels inside the encrypted
        // payload.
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
