/*
 * Mutable holder for meeting details with the same shape as the exhibition holder: seven private
 * fields behind plain getters and setters, no validation, and null for any field not yet set.
 */
package com.galriria.sdk.entity;

public class MeetingInfo {
    //会议名称 M
    private String meetingName;
    //举办城市 M
    private String meetingCountry;
    //会场地址 M
    private String meetingArea;
    //参会人 M
    private String meetingPeople;
    //会议天数 M
    private Long meetingCount;
    //会议日期start M
    private String meetingStartDate;
    //会议日期end M
    private String meetingEndDate;

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public String getMeetingCountry() {
        return meetingCountry;
    }

    public void setMeetingCountry(String meetingCountry) {
        this.meetingCountry = meetingCountry;
    }

    public String getMeetingArea() {
        return meetingArea;
    }

    public void setMeetingArea(String meetingArea) {
        this.meetingArea = meetingArea;
    }

    public String getMeetingPeople() {
        return meetingPeople;
    }

    public void setMeetingPeople(String meetingPeople) {
        this.meetingPeople = meetingPeople;
    }

    /**
     * meetingCount is a boxed Long, so it is null until set and must be null-checked before
     * unboxing.
     */
    public Long getMeetingCount() {
        return meetingCount;
    }

    public void setMeetingCount(Long meetingCount) {
        this.meetingCount = meetingCount;
    }

    /**
     * Both dates are stored as the strings given; no format, and no ordering between start and
     * end, is enforced here.
     */
    public String getMeetingStartDate() {
        return meetingStartDate;
    }

    public void setMeetingStartDate(String meetingStartDate) {
        this.meetingStartDate = meetingStartDate;
    }

    public String getMeetingEndDate() {
        return meetingEndDate;
    }

    public void setMeetingEndDate(String meetingEndDate) {
        this.meetingEndDate = meetingEndDate;
    }
}
