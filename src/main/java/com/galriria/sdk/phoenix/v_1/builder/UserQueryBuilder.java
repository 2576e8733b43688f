/*
 * Builds the encrypted query for a user's binding information under a merchant. encryptBuild()
 * takes the parent's assembled object, adds an hmac made by signing the parent's source string
 * with the merchant's key, and wraps the result through CipherWrapper; this class offers no plain
 * build.
 */
package com.galriria.sdk.phoenix.v_1.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

/**
 * 用户绑定信息查询请求
 */
public final class UserQueryBuilder extends BuilderSupport {
	
    private String merchantId;
    /**
     * 所属商户用户名
     */
    private String username;

    /**
     * @param merchantId 商户号
     */
    public UserQueryBuilder(final String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * 设置 所属商户用户名
     * @param username 所属商户用户名
     * @return
     */
    public UserQueryBuilder setUsername(final String username){
    	this.username=username;
    	return this;
    }

    /**
     * 构建信息加密交易报文
     *
     * <pre>
     * 使用商户APP商户密钥加密
     * </pre>
     *
     * @return
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();

        String hmac = this.orderGenerateHmac();

        json.put("hmac", hmac);

        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        String hmacSource = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        // The signature is computed at call time from the parent's source, with the key looked up
        // for merchantId, and is put into the object before wrapping.
        String hmac = SignUtils.signMd5(hmacSource, hmacKey);

        return hmac;
    }

}
