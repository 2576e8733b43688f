/*
 * Sends withholding batch-order, order and query requests as JSON posts to configured URLs, and
 * handles withholding callback data pushed to the caller. Each call parses the reply and runs the
 * inherited verifyHmac over a fixed field list before any status is read, then hands the data to a
 * ResultListener. The methods do not depend on each other, and the only shared state is the
 * constant field arrays.
 */
package com.galriria.sdk.withholding.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Withholding Order
 */
public class WithholdingOrderExecuter extends Executer {

	final static Logger LOGGER = LoggerFactory.getLogger(WithholdingOrderExecuter.class);

	/**
	 * Response fields passed to verifyHmac for order and batch-order replies; editing this list
	 * changes which values the check covers.
	 */
	final static String[] ORDER_RESPONSE_HMAC_FIELDS = { Constants.MERCHANT_ID, Constants.REQUEST_ID, Constants.STATUS, "errorCode", "errorMessage", "redirectUrl" };
	/**
	 * Field list used for both query replies and callbacks, since both carry the full order
	 * record.
	 */
	final static String[] QUERY_RESPONSE_HMAC_FIELDS = { Constants.MERCHANT_ID, Constants.REQUEST_ID, "orderRequestId", "serialNumber", "amount", "currency", Constants.STATUS, "completeDateTime",
			"debitAmount", "debitCurrency", "remark", "errorCode", "errorMessage", "createDateTime" };

	/**
	 * Only a SUCCESS status reaches the listener; any other status, including REDIRECT, throws
	 * ResponseException.
	 */
	public void orderBatch(JSONObject requestData, ResultListener resultListener) {
		LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");

		String responseStr = HttpClientUtils.post(ConfigurationUtils.getWithholdingOrderBatchUrl(), requestData.toJSONString(), requestData.getString("language"));
		LOGGER.debug("responseStr:[" + responseStr + "]");

		// A null parse result is turned into the NullPointerException below, before any HMAC or
		// status work.
		JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
		if (responseData == null || requestData.equals("")) {
			throw new NullPointerException("responseData is null");
		}
		verifyHmac(ORDER_RESPONSE_HMAC_FIELDS, responseData);
		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}

	/**
	 * Unlike orderBatch, a REDIRECT status goes to the listener's redirect with the reply's
	 * redirectUrl.
	 */
	public void order(JSONObject requestData, ResultListener resultListener) {
		LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");

		String responseStr = HttpClientUtils.post(ConfigurationUtils.getWithholdingOrderUrl(), requestData.toJSONString(), requestData.getString("language"));
		LOGGER.debug("responseStr:[" + responseStr + "]");

		JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
		if (responseData == null || requestData.equals("")) {
			throw new NullPointerException("responseData is null");
		}

		verifyHmac(ORDER_RESPONSE_HMAC_FIELDS, responseData);
		if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))) {
			try {
				resultListener.redirect(responseData, responseData.getString("redirectUrl"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}

	/**
	 * Every reply that passes verifyHmac goes to success whatever its status, so the listener must
	 * read the status itself.
	 */
	public void query(JSONObject requestData, ResultListener resultListener) {
		LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");

		String responseStr = HttpClientUtils.post(ConfigurationUtils.getWithholdingQueryUrl(), requestData.toJSONString(), requestData.getString("language"));
		LOGGER.debug("responseStr:[" + responseStr + "]");

		JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
		if (responseData == null || requestData.equals("")) {
			throw new NullPointerException("responseData is null");
		}

		verifyHmac(QUERY_RESPONSE_HMAC_FIELDS, responseData);

		resultListener.success(responseData);

	}

	/**
	 * The listener is checked first, so no verification runs when there is nowhere to deliver the
	 * result.
	 */
	public void callback(JSONObject responseData, ResultListener listener) {

		if (listener == null) {
			throw new NullPointerException();
		}

		verifyHmac(QUERY_RESPONSE_HMAC_FIELDS, responseData);

		String status = responseData.getString(Constants.STATUS);
		// A missing or empty status returns without calling the listener.
		if (status == null || status.equals("")) {
			return;
		} else if (Constants.SUCCESS.equals(status)) {
			listener.success(responseData);
		} else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
			listener.failure(responseData);
		} else if (Constants.INIT.equals(status)) {
			listener.pending(responseData);
		} else {
			// Any status outside the known set throws ResponseException.
			throw new ResponseException(responseData);
		}
	}
}
