/*
 * Serializable holder for travel-related details: six String fields with setters and getters that
 * store and return values as given. Because no serialVersionUID is declared, Java derives one from
 * the class structure, so adding or changing fields breaks reading earlier serialized forms.
 */
package com.galriria.sdk.entity;

import java.io.Serializable;

public class TravelInfo implements Serializable {
    /**
     * （省份、城市、餐厅、航班、车次、机型、人名等）M
     */
    private String subItem;
    /**
     * 国内（旅游、保险等）：无
     * 国际（出国业务类别如：签证、国际机票、国外酒店、出境旅游、留学、国际保险）M
     */
    private String country;
    /**
     * 根据业务类别进行填写（例如：香港旅游、机票退票、高端私寓） M
     */
    private String productName;
    /**
     * 日期时间 M
     */
    private String startDateTime;
    /**
     * 用户日常使用的名字或标识姓名 M
     */
    private String name;
    /**
     * 用户日常使用的人头数 M
     */
    private String peopleNum;

    /**
     * （省份、城市、餐厅、航班、车次、机型、人名等）M
     *
     * @param subItem
     */
    public void setSubItem(String subItem) {
        this.subItem = subItem;
    }

    public String getSubItem() {
        return subItem;
    }

    /**
     * 国内（旅游、保险等）：无
     * 国际（出国业务类别如：签证、国际机票、国外酒店、出境旅游、留学、国际保险）M
     *
     * @param country
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * country is stored as given, including null; this class does not enforce the domestic versus
     * international rule in the field comment.
     */
    public String getCountry() {
        return country;
    }

    /**
     * 根据业务类别进行填写（例如：香港旅游、机票退票、高端私寓） M
     *
     * @param productName
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * 日期时间 M
     *
     * @param startDateTime
     */
    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    /**
     * startDateTime is a free-form string; no date format is parsed or enforced.
     */
    public String getStartDateTime() {
        return startDateTime;
    }

    /**
     * 用户日常使用的名字或标识姓名 M
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 用户日常使用的人头数 M
     *
     * @param peopleNum
     */
    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    /**
     * peopleNum is a String, so head counts are not checked here for being numeric or positive.
     */
    public String getPeopleNum() {
        return peopleNum;
    }
}
