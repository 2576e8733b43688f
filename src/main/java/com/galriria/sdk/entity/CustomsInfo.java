/*
 * Mutable holder for the customs declaration data of an order: channel, warehouse and registration
 * codes as Strings, and money values as boxed Long amounts in fen, the smallest currency unit.
 * Each field has a plain getter and setter with no checks, and every amount is set independently,
 * so the class never computes the total from the goods, freight, tax or insured values.
 */
package com.galriria.sdk.entity;

/**
 * 报关信息
 */
public class CustomsInfo {
    //海关通道
    private String customsChannel;
    //报关金额（分）
    private Long amount;
    //运费（分）
    private Long freight;
    //货款金额（分）
    private Long goodsAmount;
    //税款（分）
    private Long tax;
    //保费（分）
    private Long insuredAmount;
    //商户海关备案名称
    private String merchantCommerceName;
    //商户海关备案编号
    private String merchantCommerceCode;
    //仓库
    private String storeHouse;
    //海关编码
    private String customsCode;
    //功能代码
    private String functionCode;
    //业务类型
    private String businessType;
    //报文传输编号
    private String dxpid;

    public String getCustomsChannel() {
        return customsChannel;
    }

    public void setCustomsChannel(String customsChannel) {
        this.customsChannel = customsChannel;
    }

    /**
     * Returns a boxed Long, so an unset amount is null and unboxing it into a long throws
     * NullPointerException.
     */
    public Long getAmount() {
        return amount;
    }

    /**
     * Amounts are in fen: 12.50 yuan is passed as 1250L.
     */
    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public Long getFreight() {
        return freight;
    }

    /**
     * Freight uses the same unit; a freight of 8 yuan is 800L.
     */
    public void setFreight(Long freight) {
        this.freight = freight;
    }

    public Long getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(Long goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public Long getTax() {
        return tax;
    }

    /**
     * Tax is also in fen; passing null leaves the tax unset rather than zero.
     */
    public void setTax(Long tax) {
        this.tax = tax;
    }

    public Long getInsuredAmount() {
        return insuredAmount;
    }

    /**
     * Insured amount is in fen too, so 3.20 yuan becomes 320L.
     */
    public void setInsuredAmount(Long insuredAmount) {
        this.insuredAmount = insuredAmount;
    }

    public String getMerchantCommerceName() {
        return merchantCommerceName;
    }

    public void setMerchantCommerceName(String merchantCommerceName) {
        this.merchantCommerceName = merchantCommerceName;
    }

    public String getMerchantCommerceCode() {
        return merchantCommerceCode;
    }

    public void setMerchantCommerceCode(String merchantCommerceCode) {
        this.merchantCommerceCode = merchantCommerceCode;
    }

    public String getStoreHouse() {
        return storeHouse;
    }

    public void setStoreHouse(String storeHouse) {
        this.storeHouse = storeHouse;
    }

    public String getCustomsCode() {
        return customsCode;
    }

    public void setCustomsCode(String customsCode) {
        this.customsCode = customsCode;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getDxpid() {
        return dxpid;
    }

    public void setDxpid(String dxpid) {
        this.dxpid = dxpid;
    }
}
