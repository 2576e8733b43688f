/*
 * Sends exchange-settlement batch orders and batch queries as JSON over HTTP POST, parses each
 * response and hands it to a ResultListener, and also routes callback data the caller already
 * holds. Each path logs the request and the raw response, runs verifyHmac with a field list for
 * that message type, and then picks the listener call from the status. orderBatch uses the order
 * field list, while queryBatch and callback share the query field list. Apart from the two static
 * field lists, the class keeps no state.
 */
package com.galriria.sdk.foreignpayExchangesettlement.executer;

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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForeignpayExchangesettlementOrderExecuter extends Executer {

	final static Logger LOGGER = LoggerFactory.getLogger(ForeignpayExchangesettlementOrderExecuter.class);

	/**
	 * Names of the orderBatch response fields passed, in this order, to verifyHmac.
	 */
	final static String[] ORDER_BATCH_RESPONSE_HMAC_FILEDS = {Constants.MERCHANT_ID,
			Constants.REQUEST_ID,
			Constants.STATUS,
			Constants.ERROR_MSG,
			"errorCode",
			"redirectUrl",
		};

	/**
	 * Field names passed to verifyHmac for both queryBatch responses and callback data, so both
	 * kinds are checked against the same eight fields.
	 */
	final static String[] QUERY_BATCH_RESPONSE_HMAC_FILEDS = {Constants.MERCHANT_ID,
		Constants.REQUEST_ID,
		Constants.SERIAL_NUMBER,
		"amount",
		"currency",
		"remark",
		"completeDateTime",
		Constants.STATUS,
	};

	public void orderBatch(JSONObject requestData, final ResultListener resultListener) {

		LOGGER.info("ForeignpayExchangesettlementOrderExecuter orderBatch requestData:{}", requestData.toJSONString());
		// The body is the JSON text of requestData exactly as given, with nothing signed or added
		// here, so the caller must supply a complete request.
		String responseStr = HttpClientUtils.post(ConfigurationUtils.getForeignpayExchangesettlementOrderBatchUrl(), requestData.toJSONString());
		LOGGER.info("ForeignpayExchangesettlementOrderExecuter orderBatch responseStr:{}", responseStr);

		JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
		if (StringUtils.isBlank(responseData.toJSONString())) {
			throw new NullPointerException("responseData is null");
		}

		// The signature check runs before the status is read, so no listener call happens until
		// verifyHmac returns.
		verifyHmac(ORDER_BATCH_RESPONSE_HMAC_FILEDS, responseData);
		try {
			// SUCCESS calls success, and REDIRECT calls redirect with the response's redirectUrl;
			// any other value, including a missing status, throws ResponseException carrying the
			// response.
			if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) { // 成功
				resultListener.success(responseData);
			} else if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))) { // 重定向
				LOGGER.info("ForeignpayExchangesettlementOrderExecuter orderBatch redirectUrl:{}", responseData.getString("redirectUrl"));
				resultListener.redirect(responseData, responseData.getString("redirectUrl"));
			} else {
				throw new ResponseException(responseData);
			}
		} catch (IOException e) {
			LOGGER.error("ForeignpayExchangesettlementOrderExecuter orderBatch responseData", e);
			throw new UnknownException(e);
		}
	}

	public void queryBatch(JSONObject requestData, final ResultListener resultListener) {

		LOGGER.info("ForeignpayExchangesettlementOrderExecuter queryBatch requestData:{}", requestData.toJSONString());
		String responseStr = HttpClientUtils.post(ConfigurationUtils.getForeignpayExchangesettlementQueryBatchUrl(), requestData.toJSONString());
		LOGGER.info("ForeignpayExchangesettlementOrderExecuter queryBatch responseStr:{}", responseStr);

		JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
		// Unlike orderBatch, this path reads no status: once verifyHmac returns, every non-blank
		// response goes to success whatever its status.
		if (StringUtils.isNotBlank(responseData.toJSONString())) {

			verifyHmac(QUERY_BATCH_RESPONSE_HMAC_FILEDS, responseData);

			resultListener.success(responseData);

		} else {
			throw new NullPointerException("responseData is null");
		}
	}

	public void callback(JSONObject responseData, final ResultListener resultListener) {

		LOGGER.info("ForeignpayExchangesettlementOrderExecuter callback responseData:{}", responseData.toJSONString());

		// Callback data is checked against the query field list, not the order list.
		verifyHmac(QUERY_BATCH_RESPONSE_HMAC_FILEDS, responseData);

		String status = responseData.getString(Constants.STATUS);
		// A blank or missing status returns without any listener call or exception.
		if(StringUtils.isNotBlank(status)){
			if(Constants.SUCCESS.equals(status)){ // 成功
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) { // 失败或取消
				resultListener.failure(responseData);
			} else if (Constants.INIT.equals(status)) { // 待处理
				resultListener.pending(responseData);
			} else {
				throw new ResponseException(responseData);
            }
		}
	}
}
