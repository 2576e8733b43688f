package com.galriria.sdk.entity;

import java.io.Serializable;

/**
 * Serializable holder of shipment details. Every field is a String, and setters store any value,
 * including null.
 */
public class LogisticsInfo implements Serializable {
    /**
     * 国内物流：无
     国际物流：目的国国家
     */
    private String country;
    /**
     *      化学品=C    危险品=D    普货=N   其他=O M
     */
    private String goodsType;
    /**
     * 海运=O  快递=F  空运=A  铁路=T M
     */
    private String mailType;
    /**
     * 1国内：物流订单号 若不填，提货后0日至1日，系统会以虚拟物流单号更新    2国际：若为空，默认以banktrxno送 M
     */
    private String logisticsNumber;
    /**
     * 以物流面单中的名字或物流公司名 M
     */
    private String name;

    /**
     * 国内物流：无
     * 国际物流：目的国国家
     *
     * @param country
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    /**
     * 化学品=C    危险品=D    普货=N   其他=O M
     *
     * @param goodsType
     */
    public void setGoodsType(String goodsType) {
        // Any string is accepted; the single-letter codes listed above are not checked here.
        this.goodsType = goodsType;
    }

    public String getGoodsType() {
        return goodsType;
    }

    /**
     * 海运=O  快递=F  空运=A  铁路=T M
     *
     * @param mailType
     */
    public void setMailType(String mailType) {
        // This is also not checked against its listed codes.
        this.mailType = mailType;
    }

    public String getMailType() {
        return mailType;
    }

    /**
     * 1国内：物流订单号 若不填，提货后0日至1日，系统会以虚拟物流单号更新    2国际：若为空，默认以banktrxno送 M
     *
     * @param logisticsNumber
     */
    public void setLogisticsNumber(String logisticsNumber) {
        // This class keeps null as null and fills in no fallback number itself.
        this.logisticsNumber = logisticsNumber;
    }

    public String getLogisticsNumber() {
        return logisticsNumber;
    }

    /**
     * 以物流面单中的名字或物流公司名 M
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
