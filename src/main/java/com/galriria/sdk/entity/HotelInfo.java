/*
 * Mutable holder for hotel stay details attached to a payment, with every field a String read and
 * written through plain getters and setters that check nothing.
 */
package com.galriria.sdk.entity;

/**
 * 酒店信息
 */
public class HotelInfo {
    //酒店名称
    private String hotelName;
    //酒店地址
    private String hotelAddress;
    //登记人姓名
    private String registrantName;
    //入住日期
    private String checkInDate;
    //离店日期
    private String checkOutDate;
    //房型
    private String roomType;

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public String getRegistrantName() {
        return registrantName;
    }

    public void setRegistrantName(String registrantName) {
        this.registrantName = registrantName;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    /**
     * Check-in date is a free-form String; no date parsing happens here.
     */
    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    /**
     * Nothing compares this with the check-in date, so a check-out earlier than check-in is stored
     * as is.
     */
    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public String getRoomType() {
        return roomType;
    }

    /**
     * Room type text is kept exactly as passed.
     */
    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }
}
