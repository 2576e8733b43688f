/*
 * Builds the request that confirms receipt of an incoming transfer, using a receiving merchant ID,
 * a serial number and a target wallet ID. Both build methods start from the superclass's assembled
 * JSON, add an "hmac" entry, and hand the result to CipherWrapper under the same merchant ID.
 * encryptBuild signs with MD5 and the merchant's configured HMAC key, while bothEncryptBuild
 * stores SHA bytes from RSAUtils taken over the same parameter string.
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
 * 二次确认收款交易, 用于确认接收对方转账的收款. 需等待对方发起
 */
public final class TransferConfirmBuilder extends BuilderSupport {
    //接收机构号
    private String merchantId;
    //序号
    private String serialNumber;
    //目标钱包id
    private String targetWalletId;

    public TransferConfirmBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public TransferConfirmBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public TransferConfirmBuilder setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        return this;
    }

    /**
     * Unlike the other setters this one returns void, so it cannot sit in a setter chain and must
     * be called as its own statement.
     */
    public void setTargetWalletId(String targetWalletId) {
        this.targetWalletId = targetWalletId;
    }


    public JSONObject encryptBuild() {
        JSONObject requestJSON = super.assembleBuild();
        String hmac = orderGenerateHmac();
        requestJSON.put("hmac", hmac);
        return CipherWrapper.encryptWrap(merchantId, requestJSON);
    }

    /**
     * merchantId is read when this runs, so calling setMerchantId after construction changes which
     * configured HMAC key signs the string.
     */
    protected String orderGenerateHmac() {
        String paramsStr = super.orderGenerateHmac();
        String hmac = SignUtils.signMd5(paramsStr, ConfigurationUtils.getHmacKey(merchantId));
        return hmac;
    }

    /**
     * Checked exceptions from the SHA step are rethrown as UnknownException with the original as
     * cause, so callers handle only an unchecked failure.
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

    protected byte[] bothOrderGenerateHmac() throws Exception {
        String paramsStr = super.orderGenerateHmac();
        String hmac = paramsStr;
        return RSAUtils.encryptSHA(hmac.getBytes("UTF-8"));
    }

}
