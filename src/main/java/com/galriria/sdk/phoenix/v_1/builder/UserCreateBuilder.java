package com.galriria.sdk.phoenix.v_1.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

/**
 * 用户创建请求
 */
public final class UserCreateBuilder extends BuilderSupport {
    /**
     * 商户号
     */
    private String merchantId;
    /**
     * 所属商户用户名
     */
    private String username;
    /**
     * 用户密码
     */
    private String password;
    /**
     * 用户昵称
     */
    private String nickName;
    /**
     * 用户联系邮箱
     */
    private String email;
    /**
     * 用户联系电话
     */
    private String mobile;


    /**
     * @param merchantId 商户号
     */
    public UserCreateBuilder(final String merchantId) {
        // merchantId is fixed here. It picks the signing key and is passed to the wrapper, since
        // there is no setter for it.
        this.merchantId = merchantId;
    }

    /**
     * 设置 所属商户用户名
     *
     * @param username 所属商户用户名
     * @return
     */
    public UserCreateBuilder setUsername(final String username) {
        this.username = username;
        return this;
    }

    /**
     * 设置 用户密码
     *
     * @param password 用户密码
     * @return
     */
    public UserCreateBuilder setPassword(final String password) {
        this.password = password;
        return this;
    }

    /**
     * 设置 用户昵称
     *
     * @param nickName 用户昵称
     * @return
     */
    public UserCreateBuilder setNickName(final String nickName) {
        this.nickName = nickName;
        return this;
    }

    /**
     * 设置 用户联系邮箱
     *
     * @param email 用户联系邮箱
     * @return
     */
    public UserCreateBuilder setEmail(final String email) {
        this.email = email;
        return this;
    }

    /**
     * 设置 用户联系电话
     *
     * @param mobile 用户联系电话
     * @return
     */
    public UserCreateBuilder setMobile(final String mobile) {
        this.mobile = mobile;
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
        // Only an encrypted build is offered. The message content comes from the base class's
        // assembly.
        JSONObject json = super.assembleBuild();

        // Must run before the put and the wrap so the digest travels inside the encrypted payload.
        String hmac = this.orderGenerateHmac();

        json.put("hmac", hmac);

        // Wrapping is the last step. Later changes to json are not part of the result.
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        String hmacSource = super.orderGenerateHmac();
        // Per-merchant key, looked up each time a message is built.
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        String hmac = SignUtils.signMd5(hmacSource, hmacKey);

        return hmac;
    }

}
