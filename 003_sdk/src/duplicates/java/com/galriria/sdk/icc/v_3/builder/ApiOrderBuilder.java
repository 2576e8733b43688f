/*
 * Collects a card-payment order through chained setters and turns it into a request object for one
 * merchant: amount, currency, cardholder name, card data, ship and bill details and client ip.
 * Both build methods follow the same path. They take the parameter object from the parent's
 * assembleBuild, add an "hmac" entry, and pass the result with merchantId to a CipherWrapper call.
 * encryptBuild signs with keyed MD5 through the overridden orderGenerateHmac. bothEncryptBuild
 * instead stores a SHA digest of the parent's unsigned source string and uses bothEncryptWrap.
 * Setters only store values and have no required order among themselves.
 */
package com.galriria.sdk.icc.v_3.builder;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.icc.v_3.entity.BillInfo;
import com.galriria.sdk.icc.v_3.entity.ShipInfo;

/**
 * 在线支付API下单
 */
public class ApiOrderBuilder extends BuilderSupport {

    /**
     * merchantId is read when a build runs, both to fetch the hmac key from ConfigurationUtils and
     * as the first argument of the CipherWrapper call, so whichever value it holds at that moment
     * decides the key and the wrapping.
     */
    private String merchantId;
    private String requestId;
    private String orderAmount;
    private String orderCurrency;
    private String notifyUrl;
    private String terminalNo;
    private String remark;
    /**
     * Nothing in this class checks any field for null, emptiness or format, whether it is a string
     * or one of these entity objects.
     */
    private ShipInfo shipInfo;
    private BillInfo billInfo;
    private String firstName;
    private String lastName;
    /**
     * Card number, expiry parts and CVV2 are kept exactly as the caller's strings, with no
     * trimming or padding done here.
     */
    private String cardNo;
    private String expireM;
    private String expireY;
    private String cardCvv2;
    private String ordip;

    public ApiOrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Replaces the value given to the constructor; because the field is read only at build time,
     * calling this after the other setters still changes both the key lookup and the wrapping.
     */
    public ApiOrderBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        // Returning this lets calls chain, e.g. new
        // ApiOrderBuilder(id).setRequestId(r).setOrderAmount(a).encryptBuild().
        return this;
    }

    /**
     * 请求号
     * @param requestId
     */
    public ApiOrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * 订单金额
     * @param orderAmount
     */
    public ApiOrderBuilder setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
        return this;
    }

    /**
     *订单货币类型
     * @param orderCurrency
     */
    public ApiOrderBuilder setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
        return this;
    }

    /**
     * 异步回调通知地址
     * @param notifyUrl
     */
    public ApiOrderBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    /**
     * 终端号
     * @param terminalNo
     */
    public ApiOrderBuilder setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
        return this;
    }

    /**
     * 备注
     * @param remark
     */
    public ApiOrderBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    /**
     * 配送信息
     * @param shipInfo
     */
    public ApiOrderBuilder setShipInfo(ShipInfo shipInfo) {
        this.shipInfo = shipInfo;
        return this;
    }

    /**
     * 账单信息
     * @param billInfo
     */
    public ApiOrderBuilder setBillInfo(BillInfo billInfo) {
        this.billInfo = billInfo;
        return this;
    }

    /**
     * 持卡人名
     * @param firstName
     */
    public ApiOrderBuilder setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    /**
     * 持卡人姓
     * @param lastName
     */
    public ApiOrderBuilder setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    /**
     * 银行卡号
     * @param cardNo
     */
    public ApiOrderBuilder setCardNo(String cardNo) {
        this.cardNo = cardNo;
        return this;
    }

    /**
     * 过期月
     * @param expireM
     */
    public ApiOrderBuilder setExpireM(String expireM) {
        this.expireM = expireM;
        return this;
    }

    /**
     * 过期年
     * @param expireY
     */
    public ApiOrderBuilder setExpireY(String expireY) {
        this.expireY = expireY;
        return this;
    }

    /**
     * Cvv2
     * @param cardCvv2
     */
    public ApiOrderBuilder setCardCvv2(String cardCvv2) {
        this.cardCvv2 = cardCvv2;
        return this;
    }

    /**
     * 客户端ip
     * @param ordip
     */
    public ApiOrderBuilder setOrdip(String ordip) {
        this.ordip = ordip;
        return this;
    }

    /**
     * The hmac is put into the assembled params before encryptWrap, so the wrapped object carries
     * it; orderGenerateHmac here resolves to this class's override, giving the MD5 signature keyed
     * with the merchant's hmac key.
     */
    public JSONObject encryptBuild() {
        //铺垫参数
        JSONObject params = super.assembleBuild();
        //设置hmac
        params.put("hmac", orderGenerateHmac());

        //参数加密
        return CipherWrapper.encryptWrap(merchantId, params);
    }

    //覆盖父类
    @Override
    protected String orderGenerateHmac() {
    	//铺垫
        String value = super.orderGenerateHmac();
        //hmac秘钥
        String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
        //生成hmac
        return SignUtils.signMd5(value, hmacKey);
    }

    /**
     * 生成hmac并以bothEncryptWrap加密参数
     */
    public JSONObject bothEncryptBuild() {
    	
    	//铺垫参数
		JSONObject params = super.assembleBuild();
		
		// bothOrderGenerateHmac declares Exception because getBytes with a named charset throws
		// the checked UnsupportedEncodingException, so the call has to be caught here.
		try {
			//设置hmac
			params.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// bothEncryptBuild declares no checked exception, so UnknownException must be
			// unchecked; the original exception is passed to it.
			throw new UnknownException(e);
		}
        //参数加密
        return CipherWrapper.bothEncryptWrap(merchantId,params);
    }

    /**
     * 生成hmac的SHA摘要
     * @throws Exception
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {

        // Calling super skips this class's MD5 override, so the digest covers the parent's plain
        // source string; calling orderGenerateHmac() here would digest the MD5 signature instead.
        String value = super.orderGenerateHmac();

        // The fixed UTF-8 encoding keeps the digest independent of the platform default charset
        // for non-ASCII values such as remark; the raw byte array goes into params as-is.
        return RSAUtils.encryptSHA(value.getBytes("UTF-8"));
    }
}
