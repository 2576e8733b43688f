/*
 * Holder for an air ticket's details: seven String fields behind plain getters and setters, each
 * null until set.
 */
package com.galriria.sdk.entity;

public class TicketInfo {
    //客户订单号为出票成功/失败后通知的订单号 M
    private String orderId;
    //航空公司名称，如：厦门，东方 M
    private String airlineName;
    //乘机人姓名 M
    private String crewName;
    //航班号，如：XX1201 M
    private String flight;
    //舱位等级 M
    private String freightSpaceClass;
    //起始航程 M 如：香港-三藩市
    private String fromTo;
    //起飞和降落日期时间 M 先写起飞时间，再写降落时间：（例如2017/01/06 12:23 2017/01/10 10:23） 时间是北京时间，不接受格林尼治时间和UTC时间
    private String departureArrivalTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getCrewName() {
        return crewName;
    }

    public void setCrewName(String crewName) {
        this.crewName = crewName;
    }

    public String getFlight() {
        return flight;
    }

    public void setFlight(String flight) {
        this.flight = flight;
    }

    public String getFreightSpaceClass() {
        return freightSpaceClass;
    }

    public void setFreightSpaceClass(String freightSpaceClass) {
        this.freightSpaceClass = freightSpaceClass;
    }

    /**
     * fromTo stores the whole route as a single string; origin and destination are not separated
     * here.
     */
    public String getFromTo() {
        return fromTo;
    }

    public void setFromTo(String fromTo) {
        this.fromTo = fromTo;
    }

    /**
     * departureArrivalTime holds both times in one string; this class does not split, parse or
     * check the format or time zone described on the field.
     */
    public String getDepartureArrivalTime() {
        return departureArrivalTime;
    }

    public void setDepartureArrivalTime(String departureArrivalTime) {
        this.departureArrivalTime = departureArrivalTime;
    }
}
