/*
 * Holder for software licensing details: seven private fields with plain getters and setters, no
 * validation, and null for any field not yet set.
 */
package com.galriria.sdk.entity;

public class SoftwareInfo {

    //软件名称 M
    private String softwareName;
    //软件负责人 M
    private String softwarePerson;
    //软件份数 M
    private Long softwareCount;
    //软件授权日期 M
    private String softwareDate;
    //软件接入网
    private String  softwareWeb;
    //软件授权码
    private String softwareCode;
    //软件授权IP
    private String softwareIp;

    public String getSoftwareName() {
        return softwareName;
    }

    public void setSoftwareName(String softwareName) {
        this.softwareName = softwareName;
    }

    public String getSoftwarePerson() {
        return softwarePerson;
    }

    public void setSoftwarePerson(String softwarePerson) {
        this.softwarePerson = softwarePerson;
    }

    /**
     * softwareCount is a boxed Long, so it is null when unset and needs a null check before
     * unboxing.
     */
    public Long getSoftwareCount() {
        return softwareCount;
    }

    public void setSoftwareCount(Long softwareCount) {
        this.softwareCount = softwareCount;
    }

    /**
     * softwareDate is a plain string; it is not parsed or checked as a date.
     */
    public String getSoftwareDate() {
        return softwareDate;
    }

    public void setSoftwareDate(String softwareDate) {
        this.softwareDate = softwareDate;
    }

    public String getSoftwareWeb() {
        return softwareWeb;
    }

    public void setSoftwareWeb(String softwareWeb) {
        this.softwareWeb = softwareWeb;
    }

    public String getSoftwareCode() {
        return softwareCode;
    }

    public void setSoftwareCode(String softwareCode) {
        this.softwareCode = softwareCode;
    }

    /**
     * softwareIp is stored as a raw string with no address format check.
     */
    public String getSoftwareIp() {
        return softwareIp;
    }

    public void setSoftwareIp(String softwareIp) {
        this.softwareIp = softwareIp;
    }
}
