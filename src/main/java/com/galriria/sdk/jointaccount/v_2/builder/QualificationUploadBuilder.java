/*
 * Assembles the request for a joint-account qualification upload. The setters fill optional fields
 * on a builder bound to one merchant, build() turns them into a JSON object, and encryptBuild()
 * produces the signed, wrapped payload that an executer posts. The merchant id passed to the
 * constructor is the only fixed state, and it drives both the key lookup and the cipher wrap.
 * Setters return this, so calls can be chained in any order before build or encryptBuild.
 */
package com.galriria.sdk.jointaccount.v_2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;

import org.apache.commons.lang3.StringUtils;

/**
 * QualificationUploadBuilder
 */
public class QualificationUploadBuilder extends BuilderSupport {
    /**
     * Set once by the constructor; passed to the base build, the ConfigurationUtils.getHmacKey
     * lookup and CipherWrapper.encryptWrap.
     */
    private String merchantId;

    /**
     * 联名账户编号
     */
    private String jointNumber;

    /**
     * 法人信息
     */
    private String juridicalName;

    /**
     * 法人身份证号
     */
    private String juridicalIdNum;

    /**
     * 法人执照号
     */
    private String juridicalBusinessId;

    /**
     * 联系人姓名
     */
    private String contactsName;

    /**
     * 联系人手机号
     */
    private String contactsPhone;

    /**
     * 联系人邮箱
     */
    private String contactsEmail;

    /**
     * 备注
     */
    private String name;

    public QualificationUploadBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public QualificationUploadBuilder setJointNumber(String jointNumber) {
        this.jointNumber = jointNumber;
        return this;
    }

    public QualificationUploadBuilder setJuridicalName(String juridicalName) {
        this.juridicalName = juridicalName;
        return this;
    }

    public QualificationUploadBuilder setJuridicalIdNum(String juridicalIdNum) {
        this.juridicalIdNum = juridicalIdNum;
        return this;
    }

    public QualificationUploadBuilder setJuridicalBusinessId(String juridicalBusinessId) {
        this.juridicalBusinessId = juridicalBusinessId;
        return this;
    }

    public QualificationUploadBuilder setContactsName(String contactsName) {
        this.contactsName = contactsName;
        return this;
    }

    public QualificationUploadBuilder setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
        return this;
    }

    public QualificationUploadBuilder setContactsEmail(String contactsEmail) {
        this.contactsEmail = contactsEmail;
        return this;
    }

    public QualificationUploadBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        // Each optional field is copied only when it is not blank, so a null, empty or
        // whitespace-only value leaves its key out of the JSON entirely; for example,
        // setContactsPhone(" ") sends no contactsPhone key.
        if (StringUtils.isNotBlank(jointNumber)) json.put("jointNumber", jointNumber);
        if (StringUtils.isNotBlank(juridicalName)) json.put("juridicalName", juridicalName);
        if (StringUtils.isNotBlank(juridicalIdNum)) json.put("juridicalIdNum", juridicalIdNum);
        if (StringUtils.isNotBlank(juridicalBusinessId)) json.put("juridicalBusinessId", juridicalBusinessId);
        if (StringUtils.isNotBlank(contactsName)) json.put("contactsName", contactsName);
        if (StringUtils.isNotBlank(contactsPhone)) json.put("contactsPhone", contactsPhone);
        if (StringUtils.isNotBlank(contactsEmail)) json.put("contactsEmail", contactsEmail);

        //name 以 remark 字段提交
        if (StringUtils.isNotBlank(name)) json.put("remark", name);
        return json;
    }

    public JSONObject encryptBuild() {
        JSONObject json = super.assembleBuild();
        // The hmac is put into the object before encryptWrap is called, so it is part of what gets
        // wrapped rather than added afterwards.
        json.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, json);
    }

    @Override
    protected String orderGenerateHmac() {
        // Takes the string the base class derives for signing and signs it with SignUtils.signMd5,
        // using the key returned by ConfigurationUtils.getHmacKey for this merchant.
        String orderGenerateHmac = super.orderGenerateHmac();
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        return SignUtils.signMd5(orderGenerateHmac, hmacKey);
    }
}
