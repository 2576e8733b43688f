/*
 * Builds the encrypted request that opens a wallet for a user, from identity details through
 * chainable setters. These details are the user's name, ID card type, number, images, issuing
 * authority and validity period, along with mobile, profession, IP and MAC addresses, nickname,
 * sex, nation and address. The merchant ID and merchant user ID are held separately. The
 * superclass assembles the JSON and the parameter string. encryptBuild stores an MD5 signature
 * keyed by the merchant's configured HMAC key under "hmac", and bothEncryptBuild stores SHA bytes
 * from RSAUtils. The JSON is then wrapped by the matching CipherWrapper method for the same
 * merchant.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * 钱包开立
 */
public class WalletCreateBuilder extends BuilderSupport {
    private String requestId;   // 向钱包请求序列号
    private String merchantId;  // 服务商机构号
    /**
     * Separate from merchantId: merchantId selects the HMAC key and the CipherWrapper merchant,
     * while this value is only stored.
     */
    private String merchantUserId;  // 商户用户号
    private String name;        // 用户姓名
    private String idCardType;  // 证件类型
    private String idCardNo;    // 证件号
    private String mobile;      // 手机号
    private String profession;  // 职业
    private String ip;          // IP地址
    private String mac;         // MAC地址
    private String nickName;    // 用户昵称
    /**
     * Held as a path string only. Nothing in this class opens or reads the file, so the path is
     * passed on as text.
     */
    private String idCardFrontPath; // 证件正面图路径
    private String idCardBackPath;  // 证件反面图路径
    private String sex;         // 性别
    private String nation;      // 民族
    private String address;     // 地址
    private String issue;       // 证件签发机关
    private String period;      // 证件有效期

    /**
     * Only merchantId is set here, and all identity fields stay null until their setters are
     * called.
     */
    public WalletCreateBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public WalletCreateBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * Since merchantId is read when a build runs, calling this after construction changes both the
     * signing key and the merchant passed to CipherWrapper.
     */
    public WalletCreateBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public WalletCreateBuilder setMerchantUserId(String merchantUserId) {
        this.merchantUserId = merchantUserId;
        return this;
    }

    public WalletCreateBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public WalletCreateBuilder setIdCardType(String idCardType) {
        this.idCardType = idCardType;
        return this;
    }

    public WalletCreateBuilder setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
        return this;
    }

    public WalletCreateBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public WalletCreateBuilder setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public WalletCreateBuilder setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public WalletCreateBuilder setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public WalletCreateBuilder setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public WalletCreateBuilder setIdCardFrontPath(String idCardFrontPath) {
        this.idCardFrontPath = idCardFrontPath;
        return this;
    }

    public WalletCreateBuilder setIdCardBackPath(String idCardBackPath) {
        this.idCardBackPath = idCardBackPath;
        return this;
    }

    public WalletCreateBuilder setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public WalletCreateBuilder setNation(String nation) {
        this.nation = nation;
        return this;
    }

    public WalletCreateBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    public WalletCreateBuilder setIssue(String issue) {
        this.issue = issue;
        return this;
    }

    public WalletCreateBuilder setPeriod(String period) {
        this.period = period;
        return this;
    }

    /**
     * Signing happens after assembly and before wrapping, so the object passed to encryptWrap
     * already contains "hmac". The signature comes from the parameter string, not from
     * requestJSON.
     */
    public JSONObject encryptBuild() {
        JSONObject requestJSON = super.assembleBuild();
        String hmac = orderGenerateHmac();
        requestJSON.put("hmac", hmac);
        return CipherWrapper.encryptWrap(this.merchantId, requestJSON);
    }

    /**
     * Overrides the superclass method, so calls on this object get the MD5 signature, and the
     * unsigned string is reachable only through super.orderGenerateHmac.
     */
    protected String orderGenerateHmac() {
        String paramsStr = super.orderGenerateHmac();
        String hmac = SignUtils.signMd5(paramsStr, ConfigurationUtils.getHmacKey(this.merchantId));
        return hmac;
    }

    /**
     * Checked exceptions from hashing are rethrown as UnknownException with the cause kept, and no
     * wrapped JSON is returned.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject requestJSON = super.assembleBuild();
        try {
            byte[] hmac = bothOrderGenerateHmac();
            requestJSON.put("hmac", hmac);
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, requestJSON);
    }

    /**
     * UTF-8 encoding matters for identity text: each ASCII character is one byte, while each CJK
     * character is three. A three-character Chinese name therefore contributes 9 bytes to the
     * hashed input.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        String paramsStr = super.orderGenerateHmac();
        String hmac = paramsStr;
        return RSAUtils.encryptSHA(hmac.getBytes("UTF-8"));
    }
}
