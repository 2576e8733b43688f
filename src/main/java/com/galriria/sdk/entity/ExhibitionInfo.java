/*
 * Plain mutable holder for exhibition details: seven private fields, each read and written only
 * through its own getter and setter, with no validation or defaults, so every field stays null
 * until it is set.
 */
package com.galriria.sdk.entity;

public class ExhibitionInfo {
    //展会名称 M
    private String exhibitionName;
    //举办城市 M
    private String exhibitionCountry;
    //展位号
    private String exhibitionArea;
    //参展人 M
    private String exhibitionPeople;
    //展位的个数 M
    private Long exhibitionCount;
    //参展日期start M
    private String exhibitionStartDate;
    //参展日期end M
    private String exhibitionEndDate;

    public String getExhibitionName() {
        return exhibitionName;
    }

    public void setExhibitionName(String exhibitionName) {
        this.exhibitionName = exhibitionName;
    }

    public String getExhibitionCountry() {
        return exhibitionCountry;
    }

    public void setExhibitionCountry(String exhibitionCountry) {
        this.exhibitionCountry = exhibitionCountry;
    }

    public String getExhibitionArea() {
        return exhibitionArea;
    }

    public void setExhibitionArea(String exhibitionArea) {
        this.exhibitionArea = exhibitionArea;
    }

    public String getExhibitionPeople() {
        return exhibitionPeople;
    }

    public void setExhibitionPeople(String exhibitionPeople) {
        this.exhibitionPeople = exhibitionPeople;
    }

    /**
     * Returns the boxed Long, which is null when never set; unboxing it into a long in calling
     * code would then throw NullPointerException.
     */
    public Long getExhibitionCount() {
        return exhibitionCount;
    }

    public void setExhibitionCount(Long exhibitionCount) {
        this.exhibitionCount = exhibitionCount;
    }

    /**
     * Start and end dates are kept as free-form strings; nothing here parses them or checks that
     * the end date is not before the start date.
     */
    public String getExhibitionStartDate() {
        return exhibitionStartDate;
    }

    public void setExhibitionStartDate(String exhibitionStartDate) {
        this.exhibitionStartDate = exhibitionStartDate;
    }

    public String getExhibitionEndDate() {
        return exhibitionEndDate;
    }

    public void setExhibitionEndDate(String exhibitionEndDate) {
        this.exhibitionEndDate = exhibitionEndDate;
    }
}
