/*
 * Collects a hosted-cashier order through chained setters and turns it into a request object for
 * one merchant: amount, currency, language, notify and callback addresses, terminal, remark, and
 * ship and bill details. Both build methods take the parameter object from the parent's
 * assembleBuild and add an "hmac" entry. They then wrap the result with merchantId through
 * CipherWrapper. encryptBuild uses the MD5 signature from the orderGenerateHmac override with
 * encryptWrap. bothEncryptBuild uses a SHA digest of the parent's unsigned source string with
 * bothEncryptWrap.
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
 * 收银台支付下单v3
 */
public class CashierOrderBuilder extends BuilderSupport {

    /**
     * Read at build time for both the hmac key lookup and the wrap call, so the current value
     * decides which merchant's key is used.
     */
    private String merchantId;
    private String requestId;
    private String orderAmount;
    private String orderCurrency;
    /**
     * language and callbackUrl are the fields this builder adds over the API builder; like the
     * rest, they are stored without any check.
     */
    private String language;
    private String notifyUrl;
    private String callbackUrl;
    private String terminalNo;
    private String remark;
    private ShipInfo shipInfo;
    private BillInfo billInfo;

    public CashierOrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Overrides the constructor value; a build after this uses the new id for both signing and
     * wrapping.
     */
    public CashierOrderBuilder setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        // Returning this allows chaining setters before a build call in any order.
        return this;
    }

    /**
     * 请求号
     * @param requestId
     */
    public CashierOrderBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * 订单金额
     * @param orderAmount
     */
    public CashierOrderBuilder setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
        return this;
    }

    /**
     *订单货币类型
     * @param orderCurrency
     */
    public CashierOrderBuilder setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
        return this;
    }

    /**
     * 异步回调通知地址
     * @param notifyUrl
     */
    public CashierOrderBuilder setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    /**
     * 终端号
     * @param terminalNo
     */
    public CashierOrderBuilder setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
        return this;
    }

    /**
     * 结果callback地址
     * @param callbackUrl
     */
    public CashierOrderBuilder setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

    /**
     * 语言
     * @param language
     */
    public CashierOrderBuilder setLanguage(String language) {
        this.language = language;
        return this;
    }

    /**
     * 备注
     * @param remark
     */
    public CashierOrderBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    /**
     * 配送信息
     * @param shipInfo
     */
    public CashierOrderBuilder setShipInfo(ShipInfo shipInfo) {
        this.shipInfo = shipInfo;
        return this;
    }

    /**
     * 账单信息
     * @param billInfo
     */
    public CashierOrderBuilder setBillInfo(BillInfo billInfo) {
        this.billInfo = billInfo;
        return this;
    }

    /**
     *加密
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
		
		// The try is needed because bothOrderGenerateHmac declares Exception, for example the
		// checked encoding exception from getBytes.
		try {
			//设置hmac
			params.put("hmac", bothOrderGenerateHmac());
		} catch (Exception e) {
			// Turns any failure into the unchecked UnknownException, so callers of
			// bothEncryptBuild handle no checked exception.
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

        // super bypasses the MD5 override here, so the SHA input is the unsigned source string
        // rather than the signature.
        String value = super.orderGenerateHmac();

        // Encoding as UTF-8 makes the digest the same whatever the default charset is; the byte
        // array is stored in params unconverted.
        return RSAUtils.encryptSHA(value.getBytes("UTF-8"));
    }
}
