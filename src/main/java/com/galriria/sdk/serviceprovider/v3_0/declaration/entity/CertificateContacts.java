/*
 * Holds one person's identity data for a merchant declaration: the name, the identity document and
 * its validity window, an address and a shareholding. These are seven String properties with plain
 * getters and setters and no validation.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

/**
 * <p><b>概要：</b><p>
 * <p><b>功能：</b>商户联系信息</p>
 */
public class CertificateContacts {

    private String name;//姓名

    private String idType;//证件类型

    private String idNo;//证件号

    /**
     * Start and end are text. Nothing parses them or checks that start comes before end, so an
     * empty or reversed window is kept as set.
     */
    private String effectiveDateStart;//证件有效开始时间

    private String effectiveDateEnd;//证件有效结束时间

    private String address;//地址

    /**
     * Also text: a ratio such as "51" or "0.51" is stored unchanged, with no check of range or
     * format.
     */
    private String equityRatio;//持股比例

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getEffectiveDateStart() {
        return effectiveDateStart;
    }

    public void setEffectiveDateStart(String effectiveDateStart) {
        this.effectiveDateStart = effectiveDateStart;
    }

    public String getEffectiveDateEnd() {
        return effectiveDateEnd;
    }

    public void setEffectiveDateEnd(String effectiveDateEnd) {
        this.effectiveDateEnd = effectiveDateEnd;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEquityRatio() {
        return equityRatio;
    }

    public void setEquityRatio(String equityRatio) {
        this.equityRatio = equityRatio;
    }
}
