/*
 * A mutable bean for one overseas customer's details in a customs report. It holds the entity name
 * and code, the country and business place codes, the industry and economy type, a special
 * economic zone flag and type, and the address, contact, phone and postal code. It does no
 * validation or formatting, and each getter returns exactly what was last set, null by default.
 */
package com.galriria.sdk.entity;

/**
 * 海关参数报备，境外商客参数
 */
public class ForeignCustomerInfoReport {

    private String entName;
    private String custCode;
    /**
     * Codes are plain strings, so leading zeros are kept and no format check is applied.
     */
    private String countryCode;
    private String businessPlaceCode;
    private String industryAttribute;
    private String economiesType;
    /**
     * Boxed Boolean, so it has three states: true, false, or null when never set. Unboxing it to a
     * boolean while it is null throws NullPointerException.
     */
    private Boolean specialEconomicZone;
    /**
     * Nothing ties this value to the zone flag; it can be set whatever specialEconomicZone holds.
     */
    private String specialEconomicZoneEntType;
    private String customerAddress;
    private String customerContact;
    private String customerContactTelephone;
    private String postalCode;

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getBusinessPlaceCode() {
        return businessPlaceCode;
    }

    public void setBusinessPlaceCode(String businessPlaceCode) {
        this.businessPlaceCode = businessPlaceCode;
    }

    public String getIndustryAttribute() {
        return industryAttribute;
    }

    public void setIndustryAttribute(String industryAttribute) {
        this.industryAttribute = industryAttribute;
    }

    public String getEconomiesType() {
        return economiesType;
    }

    public void setEconomiesType(String economiesType) {
        this.economiesType = economiesType;
    }

    public Boolean getSpecialEconomicZone() {
        return specialEconomicZone;
    }

    public void setSpecialEconomicZone(Boolean specialEconomicZone) {
        this.specialEconomicZone = specialEconomicZone;
    }

    public String getSpecialEconomicZoneEntType() {
        return specialEconomicZoneEntType;
    }

    public void setSpecialEconomicZoneEntType(String specialEconomicZoneEntType) {
        this.specialEconomicZoneEntType = specialEconomicZoneEntType;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerContact() {
        return customerContact;
    }

    public void setCustomerContact(String customerContact) {
        this.customerContact = customerContact;
    }

    public String getCustomerContactTelephone() {
        return customerContactTelephone;
    }

    public void setCustomerContactTelephone(String customerContactTelephone) {
        this.customerContactTelephone = customerContactTelephone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
