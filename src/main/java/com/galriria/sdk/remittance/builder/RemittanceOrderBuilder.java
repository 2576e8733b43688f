/*
 * Collects a single remittance order's amount, currency, parties and routing details through
 * chained setters and produces the encrypted request. encryptBuild signs the object and source
 * string assembled by BuilderSupport with MD5 and the merchant's HMAC key before
 * CipherWrapper.encryptWrap. bothEncryptBuild signs the same source with RSAUtils.encryptSHA and
 * passes the result to CipherWrapper.bothEncryptWrap. All setters must run before either build
 * method reads the state.
 */
package com.galriria.sdk.remittance.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.Payee;
import com.galriria.sdk.entity.Payer;
import com.galriria.sdk.exception.UnknownException;

/**
 * 单笔付款
 */
public class RemittanceOrderBuilder extends BuilderSupport {
    //商户号
    private String merchantId;
    //请求凭据
    private String requestId;
    //单据币种
    private String currency;
    private String amount;
    //回调地址
    private String notifyUrl;
    // 交易备注
    private String tradePostscript;
    //收款方信息
    private Payee payee;
    //付款方信息
    private Payer payer;
    //付款方货币来源地
    private String sourceCountry;
    //付款用途
    private String fundPurpose;

    public RemittanceOrderBuilder setSourceCountry(String sourceCountry) {
        this.sourceCountry = sourceCountry;
        return this;
    }

    /**
     * merchantId, set only here, picks the HMAC key and the wrapping; every setter stores its
     * argument unchecked and returns this, so null or blank values pass straight through.
     */
    public RemittanceOrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public RemittanceOrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public RemittanceOrderBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public RemittanceOrderBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public RemittanceOrderBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public RemittanceOrderBuilder setTradePostscript(String tradePostscript) {
        this.tradePostscript = tradePostscript;
        return this;
    }

    public RemittanceOrderBuilder setPayee(Payee payee) {
        this.payee = payee;
        return this;
    }

    public RemittanceOrderBuilder setPayer(Payer payer) {
        this.payer = payer;
        return this;
    }

    public RemittanceOrderBuilder setFundPurpose(String fundPurpose) {
        this.fundPurpose = fundPurpose;
        return this;
    }

    /**
     * 组装参数，MD5签名后加密
     */
    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // orderGenerateHmac dispatches to the MD5 override below, which signs BuilderSupport's
        // source string.
        json.put("hmac", orderGenerateHmac());

        return CipherWrapper.encryptWrap(merchantId, json);
    }


    /**
     * MD5 hmac
     */
    @Override
    protected String orderGenerateHmac() {
        // The source string comes from BuilderSupport; this override only adds MD5 signing with
        // the merchant's key.
        return SignUtils.signMd5(super.orderGenerateHmac(), ConfigurationUtils.getHmacKey(merchantId));
    }


    public JSONObject bothEncryptBuild() {
        // Called without super, but this class does not override assembleBuild, so this runs the
        // same BuilderSupport assembly as encryptBuild.
        JSONObject json = assembleBuild();
        // Checked exceptions from hashing or from the UTF-8 conversion are rethrown unchecked as
        // UnknownException.
        try {
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * SHA hmac
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Naming super skips the MD5 override, so the SHA digest covers the raw source bytes, and
        // the resulting byte array is what goes under hmac.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }

}
