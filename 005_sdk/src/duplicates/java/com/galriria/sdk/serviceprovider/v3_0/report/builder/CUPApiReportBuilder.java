/*
 * Holds the fields of a configuration-application request and turns them into an encrypted JSON
 * payload. Callers fill the fields through the setters, then call encryptBuild or
 * bothEncryptBuild. Each build method takes the parent's assembleBuild output, adds an "hmac"
 * entry and passes the result to CipherWrapper. merchantId must be set before building, because it
 * selects the signing key and the encryption wrap.
 */
package com.galriria.sdk.serviceprovider.v3_0.report.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能：银联接口配置信息申请提交请求构建类
 */
public class CUPApiReportBuilder extends BuilderSupport {
    private String partnerId;
    private String merchantId;
    private String requestId;
    private String prodFunc;
    private String directAcqSettleIn;
    private String levelRates;
    private String specTransTpChnl;
    private String notifyUrl;
    private List<String> filePaths;

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getProdFunc() {
        return prodFunc;
    }

    public void setProdFunc(String prodFunc) {
        this.prodFunc = prodFunc;
    }

    public String getDirectAcqSettleIn() {
        return directAcqSettleIn;
    }

    public void setDirectAcqSettleIn(String directAcqSettleIn) {
        this.directAcqSettleIn = directAcqSettleIn;
    }

    public String getLevelRates() {
        return levelRates;
    }

    public void setLevelRates(String levelRates) {
        this.levelRates = levelRates;
    }

    public String getSpecTransTpChnl() {
        return specTransTpChnl;
    }

    public void setSpecTransTpChnl(String specTransTpChnl) {
        this.specTransTpChnl = specTransTpChnl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    /**
     * The no-argument constructor leaves every field null, so nothing is validated until a build
     * method runs.
     */
    public CUPApiReportBuilder() {

    }

    /**
     * 二次进件必选回调
     *
     * @return
     */
    protected String orderGenerateHmac() {
        // Signs the parent's hmac source string with MD5, using the HMAC key that
        // ConfigurationUtils looks up for merchantId.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * 生成请求参数
     *
     * @return 一次进件
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // The signature is put into the JSON before wrapping, so it is carried inside the
        // encrypted content.
        json.put("hmac", orderGenerateHmac());
        // A null, empty or whitespace-only partnerId falls back to wrapping with merchantId alone.
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    /**
     * 生成请求参数
     *
     * @return 二次进件
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        // The SHA/RSA step declares Exception, for example a failed UTF-8 encoding, so it is
        // rethrown here as the unchecked UnknownException.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        if (StringUtils.isNotBlank(partnerId)) {
            return CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
        }
        // Unlike encryptBuild, this fallback still uses bothEncryptWrap, called with merchantId
        // only.
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 二次进件必选回调
     *
     * @return
     * @throws Exception
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // The parent's hmac source string is encoded as UTF-8 bytes before RSAUtils.encryptSHA.
        // The returned byte array, not a string, becomes the "hmac" value.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
