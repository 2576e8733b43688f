/*
 * Builds a request carrying recipient bank details, an amount and a list of trade order ids,
 * either as plain signed JSON or in one of two encrypted forms. build() starts from the
 * superclass's base JSON for the merchant, copies each non-blank field, always writes the id list,
 * and adds an MD5 signature over a fixed-order concatenation keyed by the merchant's HMAC key.
 * encryptBuild() and bothEncryptBuild() ignore that concatenation and sign the superclass's own
 * signature source instead, by keyed MD5 or by RSAUtils.encryptSHA, before CipherWrapper wraps the
 * JSON.
 */
package com.galriria.sdk.ert.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 交易出款
 */
public final class TradeRemitOrderBuilder extends BuilderSupport {
    private String merchantId;

    private String requestId;
    /**
     * Defaults to an empty list; the setter stores the caller's list itself, so later changes to
     * that list alter what is sent and signed.
     */
    private List<String> tradeOrderIds=new ArrayList<>();
    private String recName;
    private String recBankCardNumber;
    private String recBankCode;
    private String amount;
    private String recProvinceCode;
    private String recCityCode;
    private String recAccountType;
    private String recIdCardNumber;
    private String recBankBranch;
    private String notifyUrl;
    private String remark;
    private String userId;
    private String destineCommissionAmount;

    public TradeRemitOrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }
    /**
     * Replaces the constructor's merchant id, which is passed to super.build and decides the HMAC
     * key.
     */
    public TradeRemitOrderBuilder setMerchantId(String merchantId){
        this.merchantId=merchantId;
        return this;
    }
    /**
     * A null list is accepted: build() then puts null under tradeOrderIds and the signature skips
     * the ids entirely.
     */
    public TradeRemitOrderBuilder setTradeOrderIds(List<String> tradeOrderIds){
        this.tradeOrderIds=tradeOrderIds;
        return this;
    }
    public TradeRemitOrderBuilder setRecName(String recName){
        this.recName=recName;
        return this;
    }
    public TradeRemitOrderBuilder setRecBankCardNumber(String recBankCardNumber){
        this.recBankCardNumber=recBankCardNumber;
        return this;
    }
    public TradeRemitOrderBuilder setRecBankCode(String recBankCode){
        this.recBankCode=recBankCode;
        return this;
    }
    public TradeRemitOrderBuilder setAmount(String amount){
        this.amount=amount;
        return this;
    }
    public TradeRemitOrderBuilder setRecProvinceCode(String recProvinceCode){
        this.recProvinceCode=recProvinceCode;
        return this;
    }
    public TradeRemitOrderBuilder setRecCityCode(String recCityCode){
        this.recCityCode=recCityCode;
        return this;
    }
    public TradeRemitOrderBuilder setRecAccountType(String recAccountType){
        this.recAccountType=recAccountType;
        return this;
    }
    public TradeRemitOrderBuilder setRecIdCardNumber(String recIdCardNumber){
        this.recIdCardNumber=recIdCardNumber;
        return this;
    }
    public TradeRemitOrderBuilder setRecBankBranch(String recBankBranch){
        this.recBankBranch=recBankBranch;
        return this;
    }
    public TradeRemitOrderBuilder setNotifyUrl(String notifyUrl){
        this.notifyUrl=notifyUrl;
        return this;
    }
    public TradeRemitOrderBuilder setRemark(String remark){
        this.remark=remark;
        return this;
    }
    public TradeRemitOrderBuilder setRequestId(String requestId){
        this.requestId = requestId;
        return this;
    }
    public TradeRemitOrderBuilder setUserId(String userId){
        this.userId = userId;
        return this;
    }
    public TradeRemitOrderBuilder setDestineCommissionAmount(String destineCommissionAmount){
        this.destineCommissionAmount = destineCommissionAmount;
        return this;
    }
    @SuppressWarnings("deprecation")
    public JSONObject build(){
        JSONObject json=super.build(merchantId);
        if (StringUtils.isNotBlank(requestId)){
            json.put("requestId",requestId);
        }
        if (StringUtils.isNotBlank(requestId)){
            json.put("requestId",requestId);
        }
        // Written without a blank check, so an empty list or null is still sent under this key.
        json.put("tradeOrderIds",tradeOrderIds);
        if (StringUtils.isNotBlank(recName)){
            json.put("recName",recName);
        }
        if (StringUtils.isNotBlank(recBankCardNumber)){
            json.put("recBankCardNumber",recBankCardNumber);
        }
        if (StringUtils.isNotBlank(recBankCode)){
            json.put("recBankCode",recBankCode);
        }
        if (StringUtils.isNotBlank(amount)){
            json.put("amount",amount);
        }
        if (StringUtils.isNotBlank(recProvinceCode)){
            json.put("recProvinceCode",recProvinceCode);
        }
        if (StringUtils.isNotBlank(recCityCode)){
            json.put("recCityCode",recCityCode);
        }
        if (StringUtils.isNotBlank(recAccountType)){
            json.put("recAccountType",recAccountType);
        }
        if (StringUtils.isNotBlank(recIdCardNumber)){
            json.put("recIdCardNumber",recIdCardNumber);
        }
        if (StringUtils.isNotBlank(recBankBranch)){
            json.put("recBankBranch",recBankBranch);
        }
        if (StringUtils.isNotBlank(notifyUrl)){
            json.put("notifyUrl",notifyUrl);
        }
        if (StringUtils.isNotBlank(remark)){
            json.put("remark",remark);
        }
        if (StringUtils.isNotBlank(userId)){
            json.put("userId",userId);
        }
        if (StringUtils.isNotBlank(destineCommissionAmount)){
            json.put("destineCommissionAmount",destineCommissionAmount);
        }
        // Signed from the fields, not from the JSON, after all other keys are in place.
        json.put("hmac",generateHmac());
        return json;
    }
    private String generateHmac(){
        StringBuilder hmacSource=new StringBuilder();
        // The source starts with merchant id and request id, then every trade order id in list
        // order, then the recipient and payment fields, all joined without separators and with
        // nulls as empty strings; merchant M1, request R1 and ids T1, T2 with nothing else give
        // M1R1T1T2.
        hmacSource.append(StringUtils.defaultString(merchantId))
                .append(StringUtils.defaultString(requestId,""));
        // A null list adds nothing, exactly like an empty list, so the two produce identical
        // signatures.
        if (tradeOrderIds!=null){
            for (String tradeOrderId:tradeOrderIds){
                hmacSource.append(StringUtils.defaultString(tradeOrderId));
            }
        }
        // These follow the ids in a fixed order; a blank but non-null value is appended as it is,
        // even though build() leaves it out of the JSON.
        hmacSource.append(StringUtils.defaultString(recName,""))
                    .append(StringUtils.defaultString(recBankCardNumber,""))
                    .append(StringUtils.defaultString(recBankCode,""))
                    .append(StringUtils.defaultString(amount,""))
                    .append(StringUtils.defaultString(recProvinceCode,""))
                    .append(StringUtils.defaultString(recCityCode,""))
                    .append(StringUtils.defaultString(recAccountType,""))
                    .append(StringUtils.defaultString(recIdCardNumber,""))
                    .append(StringUtils.defaultString(recBankBranch,""))
                    .append(StringUtils.defaultString(notifyUrl,""))
                    .append(StringUtils.defaultString(remark,""))
                    .append(StringUtils.defaultString(userId,""))
                    .append(StringUtils.defaultString(destineCommissionAmount,""));
        // The concatenation is MD5-signed with the HMAC key configured for the current merchantId.
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
    }

    /*
     * 加密参数bulid
     */
    @SuppressWarnings("deprecation")
    public JSONObject encryptBuild(){
        JSONObject json = super.assembleBuild();
        // Uses the override below, so the superclass's signature source is MD5-signed with this
        // merchant's key.
        json.put("hmac",orderGenerateHmac());

        return CipherWrapper.encryptWrap(merchantId,json);
    }
    @Override
    protected String orderGenerateHmac() {
        String orderGenerateHmac=super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac,hmacKey);
    }
    /*
     * 双向加密
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Any exception from the digest is rethrown as the unchecked UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 双向加密
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls the superclass version directly, so the digest is of the unsigned source as UTF-8
        // bytes, not of the MD5 result.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
