/*
 * Places a pay order and queries its result. order posts the request to the pay-order URL and
 * verifies the reply HMAC over merchant id, request id and status. It then calls redirect with the
 * reply's redirectUrl, calls success, or throws ResponseException for any other status. query
 * posts to the pay-order query URL and verifies a longer field list that adds the serial number.
 */
package com.galriria.sdk.hg.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HgPayOrderExecuter extends Executer {

	static final Logger LOGGER = LoggerFactory
			.getLogger(HgPayOrderExecuter.class);

	static final String[] ORDER_RESPONSE_HMAC_FIELDS = new String[] {
			Constants.MERCHANT_ID, Constants.REQUEST_ID, Constants.STATUS };

	/**
	 * The query reply is verified over status and serial number as well as the ids, but the status
	 * value itself is not inspected afterwards.
	 */
	static final Object[] QUERY_RESPONSE_HMAC_FIELDS = new Object[] {
			Constants.MERCHANT_ID, Constants.REQUEST_ID, Constants.STATUS,
			Constants.SERIAL_NUMBER };

	public void order(JSONObject requestData, ResultListener resultListener) {
		
		try {
			LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post(ConfigurationUtils.getHgPayOrderUrl(),
					requestData.toJSONString());
			LOGGER.debug("responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr,
					Feature.SortFeidFastMatch);
			verifyHmac(ORDER_RESPONSE_HMAC_FIELDS, responseData);
			if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))) {
				resultListener.redirect(responseData,
						responseData.getString("redirectUrl"));
			} else if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
				resultListener.success(responseData);
			} else {
				throw new ResponseException(responseData);
			}
		} catch (IOException e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}

	public void query(JSONObject requestData, ResultListener listener) {

		LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
		String responseStr = HttpClientUtils.post(ConfigurationUtils.getHgPayOrderQueryUrl(),
				requestData.toJSONString());
		LOGGER.debug("responseStr:[" + responseStr + "]");
		JSONObject responseData = JSONObject.parseObject(responseStr,
				Feature.SortFeidFastMatch);
		verifyHmac(QUERY_RESPONSE_HMAC_FIELDS, responseData);
		// Any verified query reply goes to success, whatever its status; unlike order, this path
		// does not wrap IOException.
		listener.success(responseData);
	}
}
