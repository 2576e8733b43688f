/*
 * Builds a pre-authorisation follow-up request with request number, notify address, action and
 * amount. The action decides confirm or cancel, and any check of its value is left to code outside
 * this class. Each build assembles parameters through the parent, then adds "hmac". encryptBuild
 * adds a keyed MD5 signature and wraps with encryptWrap. bothEncryptBuild adds a SHA digest of the
 * unsigned source string and wraps with bothEncryptWrap.
 */
package com.galriria.sdk.icc.v_3.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

/**
 * 预授权确认 v3确认取消
 */
public class PreauthConfirmBuilder extends BuilderSupport {

    private String merchantId;
    private String requestId;
    private String notifyUrl;
    /**
     * action and amount are plain strings; no allowed values or number format are enforced here.
     */
    private String action;
    private String amount;

    /**
     * merchantId is assigned only here and is read at build time for both the key lookup and the
     * wrap call.
     */
    public PreauthConfirmBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * 请求号
     * @param requestId
     */
    public PreauthConfirmBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * 回调地址
     * @param notifyUrl
     */
    public PreauthConfirmBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    /**
     * 操作类型
     * @param action
     */
    public PreauthConfirmBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    /**
     * 支付金额
     * @param amount
     */
    public PreauthConfirmBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    /**
     *加密
     */
    public JSONObject encryptBuild() {
        //铺垫参数
        JSONObject params = super.assembleBuild();
        //设置hmac
        params.put("hmac", orderGenerateHmac());

        //参数加密
        return CipherWrapper.encryptWrap(merchantId, params);
    }

    //覆盖父类
    @Override
    protected String orderGenerateHmac() {
        //铺垫
        String value = super.orderGenerateHmac();
        //hmac秘钥
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        //生成hmac
        return SignUtils.signMd5(value, hmacKey);
    }
    
    
    /**
     * 生成hmac并以bothEncryptWrap加密参数
     */
    public JSONObject bothEncryptBuild() {
    	
    	//铺垫参数
		JSONObject params = super.assembleBuild();
		
		// Needed because bothOrderGenerateHmac declares the checked Exception, such as an encoding
		// failure.
		try {
			//设置hmac
			params.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// Rethrown unchecked, so bothEncryptBuild callers need no throws clause.
			throw new UnknownException(e);
		}
        //参数加密
        return CipherWrapper.bothEncryptWrap(merchantId,params);
    }

    /**
     * 生成hmac的SHA摘要
     * @throws Exception
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {

        // super avoids the MD5 override, so the SHA input is the plain source string, not the
        // signature.
        String value = super.orderGenerateHmac();

        // A fixed UTF-8 encoding keeps the digest stable across default charsets; the raw bytes
        // become the "hmac" value.
        return RSAUtils.encryptSHA(value.getBytes("UTF-8"));
    }
}
