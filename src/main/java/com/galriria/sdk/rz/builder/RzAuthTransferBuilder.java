/*
 * Holds the fields of a transfer request and, through bothEncryptBuild, turns them into an
 * encrypted JSON request signed with an hmac. Lombok generates the builder, accessors, equals,
 * hashCode and toString. The body comes from BuilderSupport.assembleBuild, and partnerId decides
 * which bothEncryptWrap overload wraps it.
 */
package com.galriria.sdk.rz.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * @description: 认证转账
 */
@Builder
@Data
@ToString
@EqualsAndHashCode
public final class RzAuthTransferBuilder extends BuilderSupport {
	
	/**
	 * 合作方id
	 */
	private String partnerId;

	/**
	 * 平台分配的商户号
	 */
	private String merchantId;

	/**
	 * 请求的唯一标识
	 */
	private String requestId;

	/**
	 * 订单总金额
	 */
	private String amount;

	/**
	 * 币种
	 */
	private String currency;

	/**
	 * 收款账户名
	 */
	private String receiverAccName;

	/**
	 * 收款账户号
	 */
	private String receiverAccNo;

	/**
	 * 征信查询唯一标识
	 */
	private String creditCode;

	/**
	 * 过期时间
	 */
	private String timeOut;

	/**
	 * 支付完成异步通知的地址
	 */
	private String notifyUrl;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * 签名(公私钥方式)
	 */
	public JSONObject bothEncryptBuild() {
		JSONObject json = super.assembleBuild();
		try {
			json.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			throw new UnknownException(e);
		}
		// Only a null partnerId uses the merchant-only wrapper; any other value, even an empty
		// one, is passed along as well.
		if (partnerId != null) {
			return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
		}
		return CipherWrapper.bothEncryptWrap(merchantId, json);
	}

	/**
	 * UTF-8 bytes of the parent's hmac source go to RSAUtils.encryptSHA, and encoding errors
	 * surface from bothEncryptBuild as UnknownException.
	 */
	protected byte[] bothOrderGenerateHmac() throws Exception {
		return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
	}




}
