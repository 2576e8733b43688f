/*
 * Holds the contract delivery details of a merchant declaration (recipient name, phone and
 * address) plus the contract type, as four String properties. Setters store each value unchanged,
 * null included, and getters return it as stored.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.entity;

/**
 * <p><b>概要：</b><p>
 * <p><b>功能：</b>商户合同信息</p>
 */
public class ContractInfo {

    private String receiverName;//收件人姓名

    private String receiverPhone;//收件人电话

    private String receiverAddress;//收件人地址

    /**
     * Free text, and no set of allowed contract types is enforced here.
     */
    private String contractType;//合同类型

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }
}
