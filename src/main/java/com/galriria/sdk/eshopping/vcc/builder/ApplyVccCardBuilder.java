/*
 * Gathers the fields of a card application for one merchant and produces a signed, wrapped JSON
 * payload from them. Each build method first takes the inherited assembleBuild map, then adds an
 * "hmac" entry, then passes the map to CipherWrapper under the current merchant id. encryptBuild
 * signs the inherited sign content with MD5 and the merchant's configured key. bothEncryptBuild
 * stores the raw bytes from RSAUtils.encryptSHA instead. Setters only store values; nothing in
 * this class validates, parses or orders them.
 */
package com.galriria.sdk.eshopping.vcc.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.UnknownException;

/**
 * 虚拟银行卡申请接口构造器
 */
public final class ApplyVccCardBuilder extends BuilderSupport {

    /**
     * This is used at build time for both the key lookup and the wrapper call. A value changed
     * through setMerchantId after construction takes effect on the next build.
     */
    private String merchantId;
    private String requestId;
    /**
     * amount, times and validity are kept exactly as the strings given. This class never parses or
     * range-checks them.
     */
    private String amount;
    private String times;
    private String validity;
    private String userName;
    private String notifyUrl;
    private String cardFirstName;
    private String cardLastName;
    private String currencyType;//币种
    private String accountType;//账户类型（保留字段）
    private String remark1; //预留字段1
    private String remark2; //预留字段2
    private String remark3; //预留字段3
    
    /**
     * These two fields and the three remarks have void setters. They are the only ones here that
     * cannot take part in a call chain.
     */
    private String targetCurrency;
    private String accountSource;

    
    public ApplyVccCardBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * The hmac is computed after assembleBuild returns and added to that same map before wrapping.
     * The wrapper therefore receives the fields and the signature together.
     */
    public JSONObject encryptBuild() {
        JSONObject postMap = super.assembleBuild();
        postMap.put("hmac", orderGenerateHmac());
        return CipherWrapper.encryptWrap(merchantId, postMap);
    }

    @Override
    protected String orderGenerateHmac() {
        String signContent = super.orderGenerateHmac();

        // The key depends on the merchant id current at signing time. For example, new
        // ApplyVccCardBuilder("A").setMerchantId("B") signs with getHmacKey("B").
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);

        String signValue = SignUtils.signMd5(signContent, hmacKey);
        return signValue;
    }

    /**
     * Any exception from the SHA signing, checked or not, is caught and rethrown as
     * UnknownException wrapping the cause. No partially signed map is returned in that case.
     */
    public JSONObject bothEncryptBuild() {
        JSONObject postMap = super.assembleBuild();
        try {
            postMap.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, postMap);
    }

    protected byte[] bothOrderGenerateHmac() throws Exception {
        String signContent = super.orderGenerateHmac();


        // Encoding as UTF-8 keeps the signed bytes independent of the JVM default charset. No
        // merchant key is used on this path.
        byte[] signValue = RSAUtils.encryptSHA(signContent.getBytes("UTF-8"));
        return signValue;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public ApplyVccCardBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

 

    /**
     * Returns this so calls can chain, as in new
     * ApplyVccCardBuilder(id).setAmount(a).setTimes(t).setValidity(v).setRequestId(r).
     */
    public ApplyVccCardBuilder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public ApplyVccCardBuilder setTimes(String times) {
        this.times = times;
        return this;
    }

    public String getValidity() {
        return validity;
    }

    public ApplyVccCardBuilder setValidity(String validity) {
        this.validity = validity;
        return this;
    }

    public String getTimes() {
        return times;
    }

    public String getRequestId() {
        return requestId;
    }

    public ApplyVccCardBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public ApplyVccCardBuilder setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public ApplyVccCardBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }


    public String getCardFirstName() {
            return cardFirstName;
    }

    public ApplyVccCardBuilder setCardFirstName(String cardFirstName) {
            this.cardFirstName = cardFirstName;
            return this;
    }

    public String getCardLastName() {
            return cardLastName;
    }

    public ApplyVccCardBuilder setCardLastName(String cardLastName) {
            this.cardLastName = cardLastName;
            return this;
    }

	public String getCurrencyType() {
		return currencyType;
	}

	public ApplyVccCardBuilder setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
		return this;
	}

	public String getAccountType() {
		return accountType;
	}

	public ApplyVccCardBuilder setAccountType(String accountType) {
		this.accountType = accountType;
		return this;
	}

	public String getRemark1() {
		return remark1;
	}

	/**
	 * The remark setters return void and end any chain. Call them as separate statements on the
	 * builder.
	 */
	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}

	public String getRemark2() {
		return remark2;
	}

	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}

	public String getRemark3() {
		return remark3;
	}

	public void setRemark3(String remark3) {
		this.remark3 = remark3;
	}

	public String getTargetCurrency() {
		return targetCurrency;
	}

	/**
	 * Returns void like the remark setters. It is set independently of currencyType, and nothing
	 * here links or compares the two values.
	 */
	public void setTargetCurrency(String targetCurrency) {
		this.targetCurrency = targetCurrency;
	}

	public String getAccountSource() {
		return accountSource;
	}

	public void setAccountSource(String accountSource) {
		this.accountSource = accountSource;
	}

    
}
