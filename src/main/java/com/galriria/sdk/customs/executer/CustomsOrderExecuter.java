/*
 * Sends customs-declaration orders and queries over HTTP, then passes each verified result to a
 * ResultListener. There are two flows. The plain flow posts the request JSON as given and checks
 * the response with the inherited verifyHmac against the field lists below. The V_3 flow takes an
 * encrypted request from a builder, decrypts the reply with CipherWrapper and checks it with
 * bothVerifyHmacOrder. Each flow has one handler, shared by queries and pushed callbacks, that
 * walks the customsInfos array and reports every entry as success or processing, or raises
 * ResponseException.
 */
package com.galriria.sdk.customs.executer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.customs.builder.OrderBuilder;
import com.galriria.sdk.customs.builder.QueryBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.HmacArray;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomsOrderExecuter extends Executer {

	static final Logger LOGGER = LoggerFactory.getLogger(CustomsOrderExecuter.class);

	/**
	 * Top-level fields of an order response that verifyHmac checks, listed in the order it
	 * receives them.
	 */
	static final String[] ORDER_RESPONSE_HMAC_FIELDS = new String[] { Constants.MERCHANT_ID,
			Constants.PAY_SERIAL_NUMBER, Constants.STATUS };
	/**
	 * For a query response the checked fields also reach into each element of the customsInfos
	 * array, through HmacArray, for the six per-entry fields named here.
	 */
	static final Object[] QUERY_RESPONSE_HMAC_FIELDS = new Object[] { Constants.MERCHANT_ID,
			Constants.PAY_SERIAL_NUMBER,
			HmacArray.create("customsInfos",
					new String[] { "customsChannel", "amount", "freight", "goodsAmount", "tax", "status" }) };

	public void order(JSONObject requestData, ResultListener resultListener) {
		try {
			LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post(ConfigurationUtils.getCustomsOrderUrl(), requestData.toJSONString());
			LOGGER.debug("responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// The signature check runs before the status is read or the listener is called.
			verifyHmac(ORDER_RESPONSE_HMAC_FIELDS, responseData);

			// A non-success status becomes ResponseException. Because it is thrown inside the try,
			// the catch below wraps it in UnknownException, the same as a network or parse
			// failure.
			if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
				throw new ResponseException(responseData);
			}
			resultListener.success(responseData);
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * Handles a plain-format query result or pushed notification. Entries are dispatched in array
	 * order, so an entry with an unknown status stops the loop after earlier entries were already
	 * reported to the listener.
	 */
	public void callback(JSONObject responseData, ResultListener customsListener) {
		verifyHmac(QUERY_RESPONSE_HMAC_FIELDS, responseData);

		JSONArray array = responseData.getJSONArray("customsInfos");
		for (Object obj : array) {
			JSONObject customsInfoJson = (JSONObject) obj;
			// A null element in the array is logged and skipped, not dispatched.
			if (customsInfoJson != null) {
				String status = customsInfoJson.getString("status");
				if (Constants.SUCCESS.equals(status)) {
					customsListener.success(customsInfoJson);
				} else if (Constants.PROCESSING.equals(status)) {
					customsListener.processing(customsInfoJson);
				} else {
					throw new ResponseException(customsInfoJson);
				}
			} else {
				LOGGER.info("do nothing.", customsInfoJson);
			}
		}
	}

	/**
	 * There is no try block here, so failures from the post, the parse or callback reach the
	 * caller unwrapped, unlike in order.
	 */
	public void query(JSONObject requestData, ResultListener customsListener) {
		LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
		String responseStr = HttpClientUtils.post(ConfigurationUtils.getCustomsQueryUrl(), requestData.toJSONString());
		LOGGER.debug("responseStr:[" + responseStr + "]");
		JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

		callback(responseData, customsListener);
	}
	
	/**
	 * The builder produces the encrypted request, post3 sends it as a JSONObject, and the reply is
	 * decrypted before its signature and status are checked.
	 */
	public void orderV_3(OrderBuilder builder , ResultListener resultListener) {
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("CustomsOrderExecuter requestData:[" + requestData.toJSONString() + "],customsOrderUrl:["+ConfigurationUtils.getCustomsOrderUrl()+"]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getCustomsOrderUrl(), requestData);
			LOGGER.debug("responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			
			// Decryption must come first, because bothVerifyHmacOrder and the status lookup both
			// read the decrypted object.
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.debug("responseStr:[" + responseData + "]");
			bothVerifyHmacOrder(responseData);
			if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
				throw new ResponseException(responseData);
			}
			resultListener.success(responseData);
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * A null listener is rejected before any decryption, so a bad call does no cipher work.
	 */
	public void callbackV_3(JSONObject responseData, ResultListener customsListener) {
		LOGGER.info("CustomsOrderExecuter callbackV_3 responseData:[" + responseData + "]");
		if (customsListener== null) {
			throw new NullPointerException();
		}
		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.info("CustomsOrderExecuter callbackV_3 data:[" + data + "]");
		bothVerifyHmacOrder(data);
		// This is the same per-entry dispatch as callback, applied to the decrypted data.
		JSONArray array = data.getJSONArray("customsInfos");
		for (Object obj : array) {
			JSONObject customsInfoJson = (JSONObject) obj;
			
			if (customsInfoJson != null) {
				String status = customsInfoJson.getString("status");
				if (Constants.SUCCESS.equals(status)) {
					customsListener.success(customsInfoJson);
				} else if (Constants.PROCESSING.equals(status)) {
					customsListener.processing(customsInfoJson);
				} else {
					throw new ResponseException(customsInfoJson);
				}
			} else {
				LOGGER.info("CustomsOrderExecuter do nothing.", customsInfoJson);
			}
		}
	}
	
	/**
	 * Any exception from building, posting, parsing or callbackV_3, including ResponseException
	 * for an entry, is wrapped in UnknownException.
	 */
	public void queryV_3(QueryBuilder builder, ResultListener customsListener) {
		if(customsListener == null) {
			throw new NullPointerException();
			}
			try {
				JSONObject requestData = builder.bothEncryptBuild();
				LOGGER.debug("CustomsOrderExecuter queryV_3 requestData:[" + requestData.toJSONString() + "]");
				String responseStr = HttpClientUtils.post3(ConfigurationUtils.getCustomsQueryUrl(), requestData);
				LOGGER.debug("CustomsOrderExecuter queryV_3 responseStr:[" + responseStr + "]");
				JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
				callbackV_3(responseData, customsListener);
			} catch (Exception e) {
				LOGGER.error("CustomsOrderExecuter queryv_3 exception", e);
				throw new UnknownException(e);
			}
	}

}
