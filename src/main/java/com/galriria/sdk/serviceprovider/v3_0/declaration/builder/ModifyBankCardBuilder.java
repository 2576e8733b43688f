/*
 * Builds a bank card change request from parent-assembled JSON plus an hmac derived from the
 * parent's order string, wrapped by CipherWrapper under the constructor's merchant id.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * 修改银行卡建造者
 */
public class ModifyBankCardBuilder extends BuilderSupport {

    /**
     * 商户号
     **/
    private String merchantId;

    public ModifyBankCardBuilder(String merchantId){
        this.merchantId = merchantId;
    }

    public JSONObject bothEncryptBuild() {
        JSONObject unSignedParams = super.assembleBuild();
        try {
            // Calls this.bothOrderGenerateHmac, so a subclass override would change the hmac; any
            // exception becomes an unchecked UnknownException.
            unSignedParams.put("hmac", this.bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, unSignedParams);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        // UTF-8 bytes of the order string go to RSAUtils.encryptSHA.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
