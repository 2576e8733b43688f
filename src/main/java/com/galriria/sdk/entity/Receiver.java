/*
 * Mutable holder for the receiving person's name, phone number and address, each a String with a
 * plain getter and setter.
 */
package com.galriria.sdk.entity;

/**
 * 收货人信息
 */
public class Receiver {
    //收货人
    private String receiver;
    //收货人电话
    private String phoneNum;
    //收货地址
    private String address;

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Address is one free-form String, not split into parts.
     */
    public void setAddress(String address) {
        this.address = address;
    }
}
