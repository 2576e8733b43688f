/*
 * Wraps the SDK's signed and encrypted JSON exchange. buildParams signs a parameter map and
 * encrypts it. request posts the result, decrypts the reply and checks it. The signature string
 * joins non-empty string values in key order, descending into nested maps.
 */
package com.galriria.sdk;

import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.parser.Feature;
import com.galriria.sdk.core.Environment;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;

import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SDKUtils {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(SDKUtils.class);

	
	
	public static JSONObject request(JSONObject jsonObject,String url){
		LOGGER.info("请求:{}",jsonObject.toJSONString());
		String responseStr = HttpClientUtils.post3(url, jsonObject);
		LOGGER.info("应答:{}",responseStr);
		JSONObject  responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
		// The reply is decrypted before the status is read, because the status field is only
		// readable after decryption.
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		String status = responseData.getString(Constants.STATUS);
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}
		// An empty anonymous Executer is created only to call bothVerifyHmacOrder. It runs after
		// the ERROR check, so an error reply raises ResponseException without being verified.
		new Executer() {
		}.bothVerifyHmacOrder(responseData);
		return responseData;
	}

	public static JSONObject buildParams(Map<String, Object> params) {
		StringBuilder hmac = new StringBuilder();
		sortParams(params, hmac);
		// The joined string is stored as bytes under the HMAC key in the caller's own map, so the
		// map is changed. For example, {b:"2", a:"1", c:""} gives "1#2#".
		params.put(Constants.HMAC, hmac.toString().getBytes(Environment.DEFAULT_CHARSET));
		String partnerId = (String) params.get(Constants.PARTNER_ID);
		String  merchantId = (String) params.get(Constants.MERCHANT_ID);
		JSONObject json = new JSONObject(params);
		LOGGER.info("请求参数:{},{}", json, hmac);
		json = CipherWrapper.bothEncryptWrap(merchantId, partnerId, json);
		return json;
	}

	public static void sortParams(Map<String, Object> params, StringBuilder result) {
		TreeMap<String, Object> treeMap = new TreeMap<>(params);
		for (String key : treeMap.keySet()) {
			Object value = params.get(key);
			if (value == null) {
				continue;
			} else if (value instanceof Map) {
				Map map = (Map) value;
				sortParams(map, result);
			} else if (value instanceof String) {
				if (((String) value).length() > 0) {
					result.append(value).append("#");
				}
			} else {
				// Any value that is not null, a Map or a String, such as a number or a byte array,
				// stops signing with a RuntimeException.
				throw new RuntimeException("没支持这个类型，可以自己改造下");
			}
		}
	}

}
