/*
 * Builds a withholding request for one merchant. It carries sub-merchant and card references, a
 * wallet id, amounts, a currency, notify, callback and return URLs, a wake-up mode, a timeout, a
 * pay authorization type and a bank card number. All values are held as strings set through
 * chained setters, so no parsing or range check of amounts or timeout happens here. A build call
 * takes the object from the inherited assembleBuild, adds an hmac entry and wraps it with
 * CipherWrapper for merchantId. encryptBuild uses a keyed SignUtils.signMd5 signature.
 * bothEncryptBuild uses RSAUtils.encryptSHA bytes with bothEncryptWrap.
 */
package com.galriria.sdk.webox.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

public class WithholdingBuilder extends BuilderSupport {

    /**
     * 商户id
     */
    private String merchantId;

    private String bindCardId;

    /**
     * 子商户id(也就是二级商户的id)
     */
    private String subMerchantId;

    /**
     * 钱包cashier_bind_card_id
     */
    private String cashierBindCardId;

    /**
     * 请求id
     */
    private String requestId;

    private String walletId;

    /**
     * 金额
     */
    private String amount;

    /**
     * 商户请求的到账金额
     */
    private String arrivalAmount;

    private String currency;

    /**
     * 回调地址
     */
    private String notifyUrl;

    /**
     * 支付成功后页面跳回地址
     */
    private String callbackUrl;

    /**
     * 客户主动放弃支付后，跳转的地址
     */
    private String returnBackNotifyUrl;

    private String wakeUpModel;

    private String timeout;

    /**
     * 备注
     */
    private String remark;

    private String payAuthType;

    /**
     * 银行卡号
     */
    private String bankCardNumber;

    /**
     * The merchant id set here is the only value the shown build code reads directly, both for the
     * key lookup and for the wrap.
     */
    public WithholdingBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public WithholdingBuilder setMerchantId(String merchantId){
        this.merchantId = merchantId;
        return this;
    }


    public WithholdingBuilder setRequestId(String requestId){
        this.requestId = requestId;
        return this;
    }

    public WithholdingBuilder setNotifyUrl(String notifyUrl){
        this.notifyUrl = notifyUrl;
        return this;
    }

    public WithholdingBuilder setWalletId(String walletId){
        this.walletId = walletId;
        return this;
    }

    public WithholdingBuilder setAmount(String amount){
        this.amount = amount;
        return this;
    }

    public WithholdingBuilder setArrivalAmount(String arrivalAmount){
        this.arrivalAmount = arrivalAmount;
        return this;
    }

    public WithholdingBuilder setCurrency(String currency){
        this.currency = currency;
        return this;
    }

    public WithholdingBuilder setCallbackUrl(String callbackUrl){
        this.callbackUrl = callbackUrl;
        return this;
    }

    public WithholdingBuilder setWakeUpModel(String wakeUpModel){
        this.wakeUpModel = wakeUpModel;
        return this;
    }

    public WithholdingBuilder setTimeout(String timeout){
        this.timeout = timeout;
        return this;
    }

    public WithholdingBuilder setRemark(String remark){
        this.remark = remark;
        return this;
    }

    public WithholdingBuilder setReturnBackNotifyUrl(String returnBackNotifyUrl){
        this.returnBackNotifyUrl = returnBackNotifyUrl;
        return this;
    }

    public WithholdingBuilder setSubMerchantId(String subMerchantId) {
        this.subMerchantId = subMerchantId;
        return this;
    }

    public WithholdingBuilder setBindCardId(String bindCardId) {
        this.bindCardId = bindCardId;
        return this;
    }

    public WithholdingBuilder setPayAuthType(String payAuthType) {
        this.payAuthType = payAuthType;
        return this;
    }

    public WithholdingBuilder setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
        return this;
    }

    public WithholdingBuilder setCashierBindCardId(String cashierBindCardId) {
        this.cashierBindCardId = cashierBindCardId;
        return this;
    }

    /**
     * The hmac is placed on the assembled object before encryptWrap runs. The wrapped output
     * therefore includes the signature along with whatever assembleBuild produced.
     */
    public JSONObject encryptBuild(){
        JSONObject jsonRequestData = super.assembleBuild();
        jsonRequestData.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId,jsonRequestData);
    }

    /**
     * Signs the inherited text with the hmac key that ConfigurationUtils holds for the current
     * merchantId, returning the SignUtils.signMd5 result as a string.
     */
    @Override
    protected String orderGenerateHmac() {
        String originalString = super.orderGenerateHmac();
        return SignUtils.signMd5(originalString,
                ConfigurationUtils.getHmacKey(merchantId));
    }

    /**
     * Exceptions from encoding or RSAUtils are caught and rethrown as UnknownException. When that
     * happens, bothEncryptWrap is never reached.
     */
    public JSONObject bothEncryptBuild(){
        JSONObject jsonRequestData = super.assembleBuild();
        try{
            jsonRequestData.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId,jsonRequestData);
    }

    /**
     * The inherited text is encoded as UTF-8 and passed to RSAUtils.encryptSHA. The byte array it
     * returns is stored under hmac rather than a string.
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        String originalString = super.orderGenerateHmac();
        return RSAUtils.encryptSHA(originalString.getBytes("UTF-8"));
    }
}
