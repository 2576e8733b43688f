/*
 * Builds the JSON request for creating an order, either as plain signed JSON or in one of two
 * encrypted forms. A caller constructs it with a merchant id, chains setters and product details,
 * then calls a build method. build() copies each non-blank field onto the superclass's base JSON
 * and signs a fixed-order concatenation of the fields and product details with the merchant's HMAC
 * key. encryptBuild() and bothEncryptBuild() instead start from the superclass's assembled JSON
 * and sign the superclass's signature source, either by MD5 with the key or with
 * RSAUtils.encryptSHA, before handing the JSON to CipherWrapper.
 */
package com.galriria.sdk.ert.v_3.builder;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.builder.BuilderSupport;
import com.galriria.sdk.entity.ProductDetail;
import com.galriria.sdk.exception.UnknownException;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 创建订单
 */
public final class OrderBuilder extends BuilderSupport {
	private String merchantId;

	private String orderAmount;
	private String orderCurrency;

	private String requestId;
    private String notifyUrl;

    private String callbackUrl;

	private String remark;
	private String clientIp;

	private String agreementNo;

	private String userId;

    private String chooseSubMerchant;

	private String subMerchantId;

	/**
	 * Starts empty rather than null, so build() always emits a productDetails array, possibly
	 * empty; entries keep insertion order, and the signature depends on that order.
	 */
	private List<ProductDetail> productDetails = new LinkedList<>();

	public OrderBuilder(String merchantId) {
		this.merchantId = merchantId;
	}

	public OrderBuilder setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
		return this;
	}

	public OrderBuilder setOrderCurrency(String orderCurrency) {
		this.orderCurrency = orderCurrency;
		return this;
	}

	public OrderBuilder setRequestId(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public OrderBuilder setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
		return this;
	}

    public OrderBuilder setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

	public OrderBuilder setRemark(String remark) {
		this.remark = remark;
		return this;
	}

    /**
     * true-选子商户
     * false-不选子商户
     */
    public OrderBuilder setChooseSubMerchant(String chooseSubMerchant) {
        this.chooseSubMerchant = chooseSubMerchant;
        return this;
    }

	public OrderBuilder setSubMerchantId(String subMerchantId) {
		this.subMerchantId = subMerchantId;
		return this;
	}

	/**
	 * Unlike the other setters this returns nothing, so it has to be called as a separate
	 * statement rather than inside a call chain.
	 */
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public OrderBuilder setAgreementNo(String agreementNo) {
		this.agreementNo = agreementNo;
		return this;
	}

	public OrderBuilder setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public OrderBuilder addProductDetail(ProductDetail productDetail) {
		productDetails.add(productDetail);
		return this;
	}

	@SuppressWarnings("deprecation")
	public JSONObject build() {
		// Fields whose value is null, empty or only whitespace are left out of the JSON.
		JSONObject json = super.build(merchantId);
		if (StringUtils.isNotBlank(orderAmount)) {
			json.put("orderAmount", orderAmount);
		}
		if (StringUtils.isNotBlank(orderCurrency)) {
			json.put("orderCurrency", orderCurrency);
		}
		if (StringUtils.isNotBlank(requestId)) {
			json.put("requestId", requestId);
		}
		if (StringUtils.isNotBlank(notifyUrl)) {
			json.put("notifyUrl", notifyUrl);
		}
		if(StringUtils.isNotBlank(callbackUrl)){
			json.put("callbackUrl", callbackUrl);
		}
		if (StringUtils.isNotBlank(remark)) {
			json.put("remark", remark);
		}
		if (StringUtils.isNotBlank(clientIp)) {
			json.put("clientIp", clientIp);
		}

		// Added unconditionally, even when no product detail was added.
		json.put("productDetails", productDetails);
		if (StringUtils.isNotBlank(agreementNo)) {
			json.put("agreementNo", agreementNo);
		}
		if (StringUtils.isNotBlank(userId)) {
			json.put("userId", userId);
		}
		//增加选子商户的字段
        if (chooseSubMerchant != null) {
            json.put("chooseSubMerchant", chooseSubMerchant);
        }
		if (StringUtils.isNotBlank(subMerchantId)) {
			json.put("subMerchantId", subMerchantId);
		}
		// The signature is computed last, from the builder's fields rather than from the JSON, in
		// its own fixed order.
		json.put("hmac", generateHmac());
		return json;
	}
	
	private String generateHmac() {
		StringBuilder hmacSource = new StringBuilder();

		// Fields are concatenated with no separator in this fixed order, each null turned into an
		// empty string; for example merchant M1 and amount 10.00 with nothing else set give the
		// source M110.00. Changing the order or adding a field changes every signature.
		hmacSource.append(StringUtils.defaultString(merchantId))
				.append(ObjectUtils.defaultIfNull(orderAmount, ""))
				.append(StringUtils.defaultString(orderCurrency, ""))
				.append(StringUtils.defaultString(requestId, ""))
				.append(StringUtils.defaultString(notifyUrl, ""))
				.append(StringUtils.defaultString(callbackUrl, ""))
				.append(StringUtils.defaultString(remark, ""))
				.append(StringUtils.defaultString(clientIp, ""))
				.append(ObjectUtils.defaultIfNull(agreementNo, ""))
				.append(ObjectUtils.defaultIfNull(userId, ""))
				.append(ObjectUtils.defaultIfNull(chooseSubMerchant, ""))
				.append(ObjectUtils.defaultIfNull(subMerchantId, ""));

		if (productDetails != null) {
			// Each product adds its name, quantity, amount, receiver and description in that
			// order, nulls as empty strings, so reordering addProductDetail calls changes the
			// signature.
			for (ProductDetail productDetail : productDetails) {
				hmacSource
						.append(StringUtils.defaultString(productDetail.getName()))
						.append(ObjectUtils.defaultIfNull(productDetail.getQuantity(), ""))
						.append(ObjectUtils.defaultIfNull(productDetail.getAmount(), ""))
						.append(StringUtils.defaultString(productDetail.getReceiver()))
						.append(StringUtils.defaultString(productDetail.getDescription()));
			}
		}

		// The source is MD5-signed with the HMAC key that ConfigurationUtils returns for this
		// merchant id.
		return SignUtils.signMd5(hmacSource.toString(), ConfigurationUtils.getHmacKey(merchantId));
	}

    @SuppressWarnings("deprecation")
	public JSONObject encryptBuild(){
		JSONObject json = super.assembleBuild();

		// Goes through this class's override of orderGenerateHmac, so the superclass's signature
		// source is MD5-signed with the merchant's key before the JSON is wrapped.
		json.put("hmac",orderGenerateHmac());

		return CipherWrapper.encryptWrap(merchantId,json);
	}

	@Override
	protected String orderGenerateHmac() {

		String orderGenerateHmac=super.orderGenerateHmac();

		String hmacKey = ConfigurationUtils.getHmacKey(merchantId);

		return SignUtils.signMd5(orderGenerateHmac,hmacKey);
	}
    /*
     * 双向加密
     */
    public JSONObject bothEncryptBuild() {
        JSONObject json = super.assembleBuild();
        try {
            // Any failure while encoding or hashing, including a checked one, is rethrown wrapped
            // in the unchecked UnknownException.
            json.put("hmac", bothOrderGenerateHmac());
        } catch (Exception e) {
            throw new UnknownException(e);
        }
        return CipherWrapper.bothEncryptWrap(merchantId, json);
    }

    /**
     * 双向加密
     */
    protected byte[] bothOrderGenerateHmac() throws Exception {
        // Calls super.orderGenerateHmac() directly, skipping the MD5 override, so the raw
        // signature source as UTF-8 bytes goes to RSAUtils.encryptSHA and no HMAC key is applied
        // here.
        return RSAUtils.encryptSHA(super.orderGenerateHmac().getBytes("UTF-8"));
    }
}
