/*
 * Builds a signed request describing a member: contact and identity data, user and account types,
 * a bound payment value and optional merchant details. Chained setters fill the fields. build
 * copies each non-blank field onto the BuilderSupport base object, and generateHmac signs a
 * concatenation of the same fields with MD5 using the merchant's configured key. Fields fall into
 * two groups with different signing rules, so a field added to build needs a matching place in
 * generateHmac to be covered by the signature.
 */
package com.galriria.sdk.hg.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;

import org.apache.commons.lang3.StringUtils;

public final class MemberBuilder extends BuilderSupport {

    /**
     * merchantId goes into the base request and also selects the signing key; setMerchantId can
     * change it after construction.
     */
    private String merchantId;
    private String mobile;
    private String email;
    private String realname;
    private String idNum;
    private String userType;
    private String bindPayment;
    private String accountType;
    private String customerId;
    private String accountHolder;
    private String merchantName;
    private String webSite;
    private String icp;
    private String papers;

    public MemberBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    public MemberBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public MemberBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public MemberBuilder setEmail(String email) {
        this.email = email;
        return this;
    }

    public MemberBuilder setRealname(String realname) {
        this.realname = realname;
        return this;
    }

    public MemberBuilder setIdNum(String idNum) {
        this.idNum = idNum;
        return this;
    }

    public MemberBuilder setUserType(String userType) {
        this.userType = userType;
        return this;
    }

    public MemberBuilder setBindPayment(String bindPayment) {
        this.bindPayment = bindPayment;
        return this;
    }

    public MemberBuilder setAccountType(String accountType) {
        this.accountType = accountType;
        return this;
    }

    public MemberBuilder setCustomerId(String customerId) {
        this.customerId = customerId;
        return this;
    }

    public MemberBuilder setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
        return this;
    }

    public MemberBuilder setIcp(String icp) {
        this.icp = icp;
        return this;
    }

    public MemberBuilder setWebSite(String webSite) {
        this.webSite = webSite;
        return this;
    }

    public MemberBuilder setPapers(String papers) {
        this.papers = papers;
        return this;
    }

    public MemberBuilder setMerchantName(String merchantName) {
        this.merchantName = merchantName;
        return this;
    }

    /**
     * Each field is sent only when not blank, and every JSON key is the same as the field name.
     */
    public JSONObject build() {
        JSONObject json = super.build(merchantId);
        if (StringUtils.isNotBlank(mobile)) {
            json.put("mobile", mobile);
        }
        if (StringUtils.isNotBlank(email)) {
            json.put("email", email);
        }
        if (StringUtils.isNotBlank(realname)) {
            json.put("realname", realname);
        }
        if (StringUtils.isNotBlank(idNum)) {
            json.put("idNum", idNum);
        }

        if (StringUtils.isNotBlank(userType)) {
            json.put("userType", userType);
        }
        if (StringUtils.isNotBlank(bindPayment)) {
            json.put("bindPayment", bindPayment);
        }

        if (StringUtils.isNotBlank(accountType)) {
            json.put("accountType", accountType);
        }

        if (StringUtils.isNotBlank(customerId)) {
            json.put("customerId", customerId);
        }

        if (StringUtils.isNotBlank(accountHolder)) {
        	json.put("accountHolder", accountHolder);
        }

        if (StringUtils.isNotBlank(merchantName)) {
        	json.put("merchantName", merchantName);
        }

        if (StringUtils.isNotBlank(webSite)) {
            json.put("webSite", webSite);
        }
        if (StringUtils.isNotBlank(icp)) {
            json.put("icp", icp);
        }
        if (StringUtils.isNotBlank(papers)) {
            json.put("papers", papers);
        }
        // The hmac is added after all other fields and covers only the builder's fields, not
        // whatever super.build added.
        json.put("hmac", this.generateHmac());
        return json;
    }

    private String generateHmac() {
        StringBuilder hmacSource = new StringBuilder();
        // The first seven values are always appended, with null as empty; for example, merchant M1
        // with mobile m, email e and the rest null gives M1me.
        hmacSource.append(StringUtils.defaultString(this.merchantId))
                .append(StringUtils.defaultString(this.mobile, ""))
                .append(StringUtils.defaultString(this.email, ""))
                .append(StringUtils.defaultString(this.realname, ""))
                .append(StringUtils.defaultString(this.idNum, ""))
                .append(StringUtils.defaultString(this.userType, ""))
                .append(StringUtils.defaultString(this.bindPayment, ""));
        // From accountType onward, each field is appended only when not blank, so a value holding
        // only spaces adds nothing here, whereas in the first group it would be appended as it is.
        if (StringUtils.isNotBlank(accountType)) {
            hmacSource.append(StringUtils.defaultString(this.accountType, ""));
        }
        
        if (StringUtils.isNotBlank(customerId)) {
        	 hmacSource.append(StringUtils.defaultString(this.customerId, ""));
        }

        if (StringUtils.isNotBlank(accountHolder)) {
        	hmacSource.append(StringUtils.defaultString(this.accountHolder, ""));
        }

        if (StringUtils.isNotBlank(merchantName)) {
        	hmacSource.append(StringUtils.defaultString(this.merchantName, ""));
        }

        if (StringUtils.isNotBlank(webSite)) {
            hmacSource.append(StringUtils.defaultString(this.webSite, ""));
        }
        
        if (StringUtils.isNotBlank(icp)) {
            hmacSource.append(StringUtils.defaultString(this.icp, ""));
        }
        if (StringUtils.isNotBlank(papers)) {
            hmacSource.append(StringUtils.defaultString(this.papers, ""));
        }
        // Signed with MD5 using the key configured for the current merchantId.
        return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(this.merchantId));
    }
}
