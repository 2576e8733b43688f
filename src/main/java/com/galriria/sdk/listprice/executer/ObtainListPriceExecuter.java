/*
 * Asks the server for a merchant's list-price information over the dual-certificate channel. The
 * steps are: build a doubly encrypted request, post it with post3 to the obtain-list-price URL,
 * reject a raw ERROR status, decrypt, verify with bothVerifyHmacOrder, and pass only a SUCCESS
 * reply to the listener. Every other outcome throws ResponseException.
 */
package com.galriria.sdk.listprice.executer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.listprice.builder.ObtainListPriceBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObtainListPriceExecuter extends Executer {
	private static final Logger log = LoggerFactory
			.getLogger(ObtainListPriceExecuter.class);

	/**
	 * 商户方获取费率信息Ver_3 DoubleEncrypt
	 * 
	 * @param builder
	 * @param resultListener
	 */
	public void obtainListPriceV3(ObtainListPriceBuilder builder,
			ResultListener resultListener) {
		// Logging is at info level, so the builder, the encrypted request and the decrypted reply
		// all appear in normal logs.
		log.info("ObtainListPriceExecuter ObtainListPriceV3 builder:["
				+ JSON.toJSONString(builder) + "]");

		JSONObject requestData = builder.bothEncryptBuild();
		log.info("ObtainListPriceExecuter ObtainListPriceV3 requestData:["
				+ requestData.toJSONString() + "]");

		String responseStr = HttpClientUtils.post3(
				ConfigurationUtils.getObtainListPriceUrl(), requestData);

		log.info("ObtainListPriceExecuter ObtainListPriceV3 responseStr:["
				+ responseStr + "]");
		JSONObject responseData = JSONObject.parseObject(responseStr,
				Feature.SortFeidFastMatch);
		String status = responseData.getString(Constants.STATUS);
		// An ERROR status in the still-encrypted reply throws before any decryption is tried.
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}

		responseData = CipherWrapper.bothDecryptWrap(responseData);

		log.info("ObtainListPriceExecuter ObtainListPriceV3 responseStr:["
				+ responseData + "]");

		// Verification needs the decrypted fields, which is why it comes after bothDecryptWrap.
		bothVerifyHmacOrder(responseData);

		// The status comes from the decrypted data. A null or any non-SUCCESS value throws
		// ResponseException instead of calling the listener.
		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}

}
