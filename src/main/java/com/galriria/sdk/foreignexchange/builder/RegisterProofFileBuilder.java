/*
 * Prepares a request that names a proof file by requestId and fileName. It offers no plain
 * build(). bothEncryptBuild takes the base class payload, adds an RSAUtils.encryptSHA result over
 * the base string as hmac, and passes it to CipherWrapper.bothEncryptWrap. The orderGenerateHmac
 * override gives callers of that method an MD5 signature keyed by merchantId.
 */
package com.galriria.sdk.foreignexchange.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public class RegisterProofFileBuilder extends BuilderSupport {
    private String merchantId;
    private String requestId;
    private String fileName;

    public RegisterProofFileBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * 请求账单号
     *
     * @param requestId requestId
     */
    public RegisterProofFileBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * 文件名称
     * @param fileName fileName
     */
    public RegisterProofFileBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * 获取fileName
     * @return String
     */
    public String getFileName() {
        return this.fileName;
    }

    @Override
    protected String orderGenerateHmac() {
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }


    public JSONObject bothEncryptBuild() {
        JSONObject payload = super.assembleBuild();
        try {
            // The hmac here is a byte array. Any checked exception from encoding or encryptSHA is
            // wrapped in UnknownException, so callers need no throws clause.
            payload.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, payload);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls super directly, bypassing the MD5 override above, so the unsigned base string is
        // what gets hashed.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
