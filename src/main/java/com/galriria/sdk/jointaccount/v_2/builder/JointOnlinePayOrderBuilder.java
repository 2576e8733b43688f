/*
 * Collects the fields of a joint-account online pay order through chainable setters and turns them
 * into a signed, encrypted request for one merchant. encryptBuild starts from the base class's
 * assembleBuild and adds an hmac from orderGenerateHmac. That hmac is an MD5 signature over the
 * base class's signing string, keyed with the merchant's configured HMAC key. The result goes to
 * CipherWrapper.encryptWrap. Unlike the other builders here, it defines no plain build method.
 */
package com.galriria.sdk.jointaccount.v_2.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.entity.Payer;
import com.galriria.sdk.entity.ProductDetail;

import java.util.LinkedList;
import java.util.List;

/**
* 类名称:JointOnlinePayOrderBuilder.java
* 类描述：联合账户下单加密类
*/
public final class JointOnlinePayOrderBuilder extends BuilderSupport {
    /**
     * Identifies the merchant: orderGenerateHmac uses it to look up the HMAC key, and encryptBuild
     * uses it to encrypt.
     */
    private String merchantId;
     /**
      * 金额
      */
     private String orderAmount;
     /**
      * 币种
      */
     private String orderCurrency;
     /**
      * 唯一请求
      */
     private String requestId;
     /**
      * 后台返回地址
      */
     private String notifyUrl;
     /**
      * 前台返回地址
      */
     private String callbackUrl;

     /**
      * 用户的deviceID
      */
     private String openId;

     /**
      * 支付的头信息
      */
     private Payer payer;
     /**
      * 用户的首次接入币付宝的设备ip
      */
     private String clientIp;
     /**
      * 联合账户编号
      */
     private String jointNumber;
     /**
      * 关于商户的物品以及其他一些相关信息
      */
     private List<ProductDetail> productDetails = new LinkedList<ProductDetail>();

    /**
     * Every setter stores its value and returns this, so calls can be chained; none of them checks
     * its argument.
     */
    public JointOnlinePayOrderBuilder(String merchantId) {
        this.merchantId = merchantId;
    }

	 public JointOnlinePayOrderBuilder setOrderAmount(String orderAmount) {
		 this.orderAmount = orderAmount;
		 return this;
	 }

	 public JointOnlinePayOrderBuilder setOrderCurrency(String orderCurrency) {
		 this.orderCurrency = orderCurrency;
		 return this;
	 }

	 public JointOnlinePayOrderBuilder setRequestId(String requestId) {
		 this.requestId = requestId;
		 return this;
	 }

	 public JointOnlinePayOrderBuilder setNotifyUrl(String notifyUrl) {
		 this.notifyUrl = notifyUrl;
		 return this;
	 }

	 public JointOnlinePayOrderBuilder setCallbackUrl(String callbackUrl) {
		 this.callbackUrl = callbackUrl;
		 return this;
	 }

	 public JointOnlinePayOrderBuilder setOpenId(String openId) {
		 this.openId = openId;
		 return this;
	 }

	 public JointOnlinePayOrderBuilder setPayer(Payer payer) {
		 this.payer = payer;
		 return this;
	 }

	 /**
	  * Items are appended in call order to a list that starts empty; duplicates and null entries
	  * are stored as given.
	  */
	 public JointOnlinePayOrderBuilder addProductDetail(ProductDetail productDetail) {
		 this.productDetails.add(productDetail);
		 return this;
	 }

	 public JointOnlinePayOrderBuilder setClientIp(String clientIp) {
		 this.clientIp = clientIp;
		 return this;
	 }

	 public JointOnlinePayOrderBuilder setJointNumber(String jointNumber) {
		 this.jointNumber = jointNumber;
		 return this;
	 }

	 /**
	  * 构建含加密项的完整参数。
	  */
	 public JSONObject encryptBuild() {
		 JSONObject json = super.assembleBuild();
		 // The signature is computed and stored before encryption, so the hmac field is part of
		 // the encrypted payload.
		 json.put("hmac",this.orderGenerateHmac());
		 return CipherWrapper.encryptWrap(merchantId,json);
	 }

	 /**
	  * 生成签名
	  * @return
	  */
	 @Override
	 protected String orderGenerateHmac(){
		 // The base class supplies the string to sign; this override adds only the
		 // merchant-specific key and the MD5 step.
		 String preSign = super.orderGenerateHmac();
		 String hmacKey = ConfigurationUtils.getHmacKey(merchantId);
		 return SignUtils.signMd5(preSign,hmacKey);
	 }
}
