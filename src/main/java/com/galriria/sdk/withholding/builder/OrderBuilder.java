/*
 * Builds the signed JSON request for a single withholding order. A merchant id is given at
 * construction, and optional fields are set through chained setters that return this builder.
 * build starts from the base JSON of BuilderSupport for the merchant id. It adds each field only
 * when it is not blank, and appends an MD5 "hmac" over every field concatenated in a fixed order.
 * The signature is computed from the builder's fields, not from the JSON, so an omitted field
 * still takes part in the signature as an empty string.
 */
package com.galriria.sdk.withholding.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 代扣订单
 */
public final class OrderBuilder extends BuilderSupport {

    static final Logger LOGGER = LoggerFactory.getLogger(OrderBuilder.class);

    /**
     * 商户请求号
     */
    private String requestId;

    /**
     * 商户号
     */
    private String merchantId;

    /**
     * 订单金额
     */
    private String sourceAmount;
    
    /**
     * 币种
     */
    private String currency;
    
    /**
     * 手续费承担方
     */
    private String feeBear;
    
    /**
     * 姓名	
     */
    private String name;
    
    /**
     * 身份证号
     */
    private String idNum;
    
    /**
     * 银行卡号
     */
    private String bankCardNum;
    
    /**
     * 手机号
     */
    private String phoneNum;
    
    /**
     * 商品名
     */
    private String productName;
    
    /**
     * 商品类型
     */
    private String productType;
    
    /**
     * 关联订单号
     */
    private String remarkRequestId;
    
    /**
     * 商品数量
     */
    private String quantity;
    
    /**
     * 同步跳转地址
     */
    private String callbackUrl;
    
    /**
     * 商户异步通知回调的地址
     */
    private String notifyUrl;

    /**
     * 备注
     */
    private String remark;
    
    /**
     * 语言
     */
    private String language;

    /**
     * 用户的ip地址
     */
    private String userIp;

    /**
     * The merchant id serves three uses: it is passed to the base build, it is the first part of
     * the signature source, and it selects the signing key.
     */
    public OrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public OrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * Replacing the merchant id also changes which key getHmacKey returns at signing time.
     */
    public OrderBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }
    public OrderBuilder setFeeBear(String feeBear) {
    	this.feeBear = feeBear;
    	return this;
    }
    public OrderBuilder setCurrency(String currency) {
    	this.currency = currency;
    	return this;
    }
    public OrderBuilder setCallbackUrl(String callbackUrl) {
    	this.callbackUrl = callbackUrl;
    	return this;
    }
    public OrderBuilder setNotifyUrl(String notifyUrl) {
    	this.notifyUrl = notifyUrl;
    	return this;
    }
    public OrderBuilder setSourceAmount(String sourceAmount) {
    	this.sourceAmount = sourceAmount;
    	return this;
    }
    public OrderBuilder setName(String name) {
    	this.name = name;
    	return this;
    }
    public OrderBuilder setIdNum(String idNum) {
    	this.idNum = idNum;
    	return this;
    }
    public OrderBuilder setBankCardNum(String bankCardNum) {
    	this.bankCardNum = bankCardNum;
    	return this;
    }
    public OrderBuilder setPhoneNum(String phoneNum) {
    	this.phoneNum = phoneNum;
    	return this;
    }
    public OrderBuilder setProductName(String productName) {
    	this.productName = productName;
    	return this;
    }
    public OrderBuilder setProductType(String productType) {
    	this.productType = productType;
    	return this;
    }
    public OrderBuilder setRemarkRequestId(String remarkRequestId){
        this.remarkRequestId = remarkRequestId;
        return this;
    }
    public OrderBuilder setQuantity(String quantity){
    	// Null or "" becomes "1", so setQuantity(null) sends quantity "1". If setQuantity is never
    	// called, quantity stays null and is left out of the JSON.
    	if(!"".equals(quantity)&&null!=quantity){
    		this.quantity = quantity;
    	}else{
    		this.quantity = "1";
    	}
        return this;
    }
    public OrderBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }
   
    public OrderBuilder setLanguage(String language) {
        this.language = language;
        return this;
    }

    public OrderBuilder setUserIp(String userIp) {
        this.userIp = userIp;
        return this;
    }

    public JSONObject build() {
        // Fields are added only when not blank. For example, a null or "" remark is absent from
        // the JSON and adds "" to the signature source.
        JSONObject json = super.build(this.merchantId);
        if (StringUtils.isNotBlank(this.requestId)) {
            json.put("requestId", this.requestId);
        }
        if (StringUtils.isNotBlank(this.sourceAmount)) {
            json.put("sourceAmount", this.sourceAmount);
        }
        
        if (StringUtils.isNotBlank(this.currency)) {
        	json.put("currency", this.currency);
        }
        if (StringUtils.isNotBlank(this.feeBear)) {
        	json.put("feeBear", this.feeBear);
        }
        if (StringUtils.isNotBlank(this.name)) {
        	json.put("name", this.name);
        }
        if (StringUtils.isNotBlank(this.idNum)) {
        	json.put("idNum", this.idNum);
        }
        if (StringUtils.isNotBlank(this.bankCardNum)) {
        	json.put("bankCardNum", this.bankCardNum);
        }
        if (StringUtils.isNotBlank(this.phoneNum)) {
        	json.put("phoneNum", this.phoneNum);
        }
        if (StringUtils.isNotBlank(this.productName)) {
        	json.put("productName", this.productName);
        }
        if (StringUtils.isNotBlank(this.productType)) {
        	json.put("productType", this.productType);
        }
        if (StringUtils.isNotBlank(this.remarkRequestId)) {
        	json.put("remarkRequestId", this.remarkRequestId);
        }
        if (StringUtils.isNotBlank(this.quantity)) {
        	json.put("quantity", this.quantity);
        }
        
        if (StringUtils.isNotBlank(this.callbackUrl)) {
        	json.put("callbackUrl", this.callbackUrl);
        }
        if (StringUtils.isNotBlank(this.notifyUrl)) {
        	json.put("notifyUrl", this.notifyUrl);
        }
        if (StringUtils.isNotBlank(this.remark)) {
            json.put("remark", this.remark);
        }
        
        if (StringUtils.isNotBlank(this.language)) {
            json.put("language", this.language);
        }
        if (StringUtils.isNotBlank(this.userIp)) {
            json.put("userIp", this.userIp);
        }

        // The hmac is computed last, after all fields are set. A setter called after build is not
        // reflected in an already-returned object.
        json.put("hmac", this.generateHmac());
        return json;
    }

    /**
     * 按固定顺序拼接各字段，用商户密钥生成MD5签名
     */
    private String generateHmac() {
        // The concatenation has no separators, and its order must match what the receiver expects.
        // Note that userIp comes before language here, although the JSON adds them the other way
        // round. Each null becomes "" through defaultString.
        StringBuilder hmacSource = new StringBuilder();
           hmacSource.append(StringUtils.defaultString(this.merchantId))
                .append(StringUtils.defaultString(this.requestId))
                .append(StringUtils.defaultString(this.sourceAmount))
                .append(StringUtils.defaultString(this.currency))
                .append(StringUtils.defaultString(this.feeBear))
                .append(StringUtils.defaultString(this.name))
                .append(StringUtils.defaultString(this.idNum))
                .append(StringUtils.defaultString(this.bankCardNum))
                .append(StringUtils.defaultString(this.phoneNum))
                .append(StringUtils.defaultString(this.productName))
                .append(StringUtils.defaultString(this.productType))
                .append(StringUtils.defaultString(this.remarkRequestId))
                .append(StringUtils.defaultString(this.quantity))
                .append(StringUtils.defaultString(this.callbackUrl))
                .append(StringUtils.defaultString(this.notifyUrl))
                .append(StringUtils.defaultString(this.remark))
                .append(StringUtils.defaultString(this.userIp))
                .append(StringUtils.defaultString(this.language));

        // Only the merchant id and request id are logged, not the concatenated source.
        LOGGER.info("hmacSource generated, merchantId:" + this.merchantId + ", requestId:" + this.requestId);

        // The key is looked up per merchant id on every build, so each merchant signs with its own
        // configured key.
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(this.merchantId));
    }
}
