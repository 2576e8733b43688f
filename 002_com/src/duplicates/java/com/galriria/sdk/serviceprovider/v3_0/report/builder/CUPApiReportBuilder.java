/*
 * Holds the fields for a UnionPay API merchant onboarding request and builds them into a signed,
 * wrapped JSON map. The class has only the implicit no-argument constructor, so merchantId stays
 * null until setMerchantId is called. Both the HMAC key lookup and the CipherWrapper calls read
 * merchantId. encryptBuild adds an MD5 signature of the BuilderSupport digest, and
 * bothEncryptBuild adds an RSAUtils.encryptSHA digest of the same string. Each passes partnerId to
 * the wrapper only when it is not blank.
 */
package com.galriria.sdk.serviceprovider.v3_0.report.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 银联-api支付- 商户入驻拼装对象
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

    /**
     * Stores the list reference given to setFilePaths, so later changes the caller makes to that
     * list show up here.
     */
    private List<String> filePaths;


    public String getPartnerId() {
        return partnerId;
    }

    /**
     * These setters return void, so calls cannot be chained and each one is a separate statement.
     */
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
     * Reads merchantId when called, so it must be set before building; the MD5 key comes from
     * ConfigurationUtils for that id.
     */
    @Override
    protected String orderGenerateHmac(){
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * With partnerId "  ", which is blank, the map goes to encryptWrap(merchantId, json); any
     * non-blank partnerId routes it to bothEncryptWrap with that id.
     */
    public JSONObject encryptBuild(){
        JSONObject json = super.assembleBuild();
        json.put("hmac", orderGenerateHmac());

        if(StringUtils.isNotBlank(this.partnerId)){
            return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
        }

        return CipherWrapper.encryptWrap(this.merchantId, json);
    }

    /**
     * The "hmac" entry here holds a byte array rather than a string, and both branches use
     * bothEncryptWrap.
     */
    public JSONObject bothEncryptBuild(){
        JSONObject json = super.assembleBuild();
        try{
            json.put("hmac", bothOrderGenerateHmac());
        }catch(Exception e){
            throw new UnknownException(e);
        }

        if(StringUtils.isNotBlank(this.partnerId)){
            return CipherWrapper.bothEncryptWrap(this.merchantId, this.partnerId, json);
        }

        return CipherWrapper.bothEncryptWrap(this.merchantId, json);
    }

    /**
     * Uses super.orderGenerateHmac, not the MD5 override, so no merchant key is involved; the
     * UTF-8 encoding step is why it declares throws Exception.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception{
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
