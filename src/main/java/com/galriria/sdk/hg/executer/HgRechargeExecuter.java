/*
 * Places a recharge order and resolves its final state. order posts the request, verifies the
 * reply HMAC over merchant id, request id, status and redirectUrl, and routes by status to
 * redirect, success or ResponseException. query posts to the recharge query URL and feeds the
 * parsed reply to callback, which may also be called directly with a reply from elsewhere.
 * callback verifies the wider field list, then maps the status onto the listener's success,
 * failure or pending callbacks.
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

public class HgRechargeExecuter extends Executer {

	static final Logger LOGGER = LoggerFactory
			.getLogger(HgRechargeExecuter.class);

	 /**
	  * Unlike the other order field lists, this one includes redirectUrl, so the redirect target
	  * is among the verified fields.
	  */
	 static final String[] ORDER_RESPONSE_HMAC_FIELDS = new String[] {
	 Constants.MERCHANT_ID, Constants.REQUEST_ID, Constants.STATUS,
	 "redirectUrl" };

	 static final Object[] QUERY_RESPONSE_HMAC_FIELDS = new Object[] {
	 Constants.MERCHANT_ID, Constants.REQUEST_ID,
	 "rechargeMemberId", "orderAmount",
	 "orderCurrency", "completeDateTime",
	 Constants.STATUS, Constants.SERIAL_NUMBER };

	public void order(JSONObject requestData, ResultListener resultListener) {

		try {
			LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post(ConfigurationUtils.getRechareUrl(),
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

	public void callback(JSONObject responseData, ResultListener listener) {
		// The listener is checked before verification, so a null listener fails at once even for a
		// reply that would fail its HMAC check.
		if (listener == null) {
			throw new NullPointerException();
		}
		verifyHmac(QUERY_RESPONSE_HMAC_FIELDS, responseData);
		String status = responseData.getString(Constants.STATUS);
		// A missing or empty status calls no listener and returns. FAILED and CANCEL both map to
		// failure, INIT maps to pending, and any other value throws ResponseException.
		if (status == null || status.equals("")) {

		} else if (Constants.SUCCESS.equals(status)) {
			listener.success(responseData);
		} else if (Constants.FAILED.equals(status)
				|| Constants.CANCEL.equals(status)) {
			listener.failure(responseData);
		} else if (Constants.INIT.equals(status)) {
			listener.pending(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}

	public void query(JSONObject requestData,
			ResultListener listener) {

		LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
		String responseStr = HttpClientUtils.post(ConfigurationUtils.getRechareQueryUrl(),
				requestData.toJSONString());
		LOGGER.debug("responseStr:[" + responseStr + "]");
		JSONObject responseData = JSONObject.parseObject(responseStr,
				Feature.SortFeidFastMatch);
		callback(responseData, listener);
	}
}
