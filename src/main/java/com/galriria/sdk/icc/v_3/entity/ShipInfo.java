/*
 * Mutable holder for the shipping address and contact of a card payment, matching the billing
 * holder field for field, with String values and plain getters and setters.
 */
package com.galriria.sdk.icc.v_3.entity;

/**
 * 收货信息
 */
public class ShipInfo {
    private String shipStreet;//收货街道

    private String shipCity;//收货城市

    private String shipState;//收货州/省

    /**
     * Postal code as a String keeps leading zeros and letters.
     */
    private String shipPost;//收货邮编

    /**
     * Country is free text with no code check.
     */
    private String shipCountry;//收货国家

    /**
     * Phone and email are stored as given, without format checks.
     */
    private String shipPhone;//收货人电话

    private String shipEmail;//收货人邮箱

    public String getShipStreet() {
        return shipStreet;
    }

    public void setShipStreet(String shipStreet) {
        this.shipStreet = shipStreet;
    }

    public String getShipCity() {
        return shipCity;
    }

    public void setShipCity(String shipCity) {
        this.shipCity = shipCity;
    }

    public String getShipState() {
        return shipState;
    }

    public void setShipState(String shipState) {
        this.shipState = shipState;
    }

    public String getShipPost() {
        return shipPost;
    }

    public void setShipPost(String shipPost) {
        this.shipPost = shipPost;
    }

    public String getShipCountry() {
        return shipCountry;
    }

    public void setShipCountry(String shipCountry) {
        this.shipCountry = shipCountry;
    }

    public String getShipPhone() {
        return shipPhone;
    }

    public void setShipPhone(String shipPhone) {
        this.shipPhone = shipPhone;
    }

    public String getShipEmail() {
        return shipEmail;
    }

    public void setShipEmail(String shipEmail) {
        this.shipEmail = shipEmail;
    }
}
