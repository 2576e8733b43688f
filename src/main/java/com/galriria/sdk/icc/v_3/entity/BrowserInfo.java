/*
 * Mutable holder for browser details sent with a card payment. Even yes/no and numeric values such
 * as Java support, color depth, screen size and time zone offset are kept as Strings behind plain
 * getters and setters.
 */
package com.galriria.sdk.icc.v_3.entity;

/**
 * 浏览器信息
 */
public class BrowserInfo {
    private String acceptHeader;//浏览器Accept请求头

    /**
     * A String rather than a boolean, so the exact text the caller sets is stored, with no
     * normalising to true or false.
     */
    private String javaEnabled;//是否支持Java

    private String terminalType;//终端类型

    private String language;//浏览器语言

    private String colorDepth;//屏幕色深

    /**
     * Height and width are separate Strings; no parsing to integers happens, so non-numeric text
     * is accepted.
     */
    private String screenHeight;//屏幕高度

    private String screenWidth;//屏幕宽度

    /**
     * Offset is kept as text, so its unit and sign follow whatever the caller supplies.
     */
    private String timeZoneoffset;//时区偏移

    private String userAgent;//浏览器UserAgent

    public String getAcceptHeader() {
        return acceptHeader;
    }

    public void setAcceptHeader(String acceptHeader) {
        this.acceptHeader = acceptHeader;
    }

    public String getJavaEnabled() {
        return javaEnabled;
    }

    public void setJavaEnabled(String javaEnabled) {
        this.javaEnabled = javaEnabled;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getColorDepth() {
        return colorDepth;
    }

    public void setColorDepth(String colorDepth) {
        this.colorDepth = colorDepth;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getTimeZoneoffset() {
        return timeZoneoffset;
    }

    public void setTimeZoneoffset(String timeZoneoffset) {
        this.timeZoneoffset = timeZoneoffset;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
