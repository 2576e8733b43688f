/*
 * Sends customer report and report-query requests and routes the results to a ResultListener. Both
 * request methods encrypt and sign through the builder's bothEncryptBuild, post to a configured
 * URL and parse the reply with fastjson. The reply is then decrypted with CipherWrapper and its
 * hmac verified before the status is acted on. queryV_3 reuses callbackV_3 for that last part, so
 * a query reply and an incoming callback are handled the same way. Inside the two request methods,
 * every exception reaches the caller wrapped in UnknownException.
 */
package com.galriria.sdk.customerinforeport.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.customerinforeport.builder.ForeignCustomerInfoReportBuilder;
import com.galriria.sdk.customerinforeport.builder.ForeignCustomerReportQueryBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForeignCustomerReportExecuter extends Executer {
	static final Logger LOGGER = LoggerFactory.getLogger(ForeignCustomerReportExecuter.class);

	/**
	 * request order
	 */
	public void orderV_3(ForeignCustomerInfoReportBuilder builder, ResultListener resultListener) {
		try {
			JSONObject requestData = builder.bothEncryptBuild();

			LOGGER.debug("ForeignCustomerReportExecuter requestData:[" + requestData.toJSONString()
					+ "],customsReportOrderUrl:["
					+ ConfigurationUtils.getForeignCustomsReportUrl() + "]");

			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getForeignCustomsReportUrl(), requestData);

			LOGGER.debug("responseStr:[" + responseStr + "]");

			// SortFeidFastMatch is a fastjson parsing feature that speeds field matching when keys
			// arrive in sorted order.
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// decrypt and verify hmac
			responseData = CipherWrapper.bothDecryptWrap(responseData);

			LOGGER.debug("responseStr:[" + responseData + "]");

			// Verification runs on the decrypted data before its status is trusted.
			bothVerifyHmacOrder(responseData);

			// Only SUCCESS reaches the listener. Any other status, pending or failed alike,
			// becomes a ResponseException, which the catch below rewraps as UnknownException.
			if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
				throw new ResponseException(responseData);
			}
			resultListener.success(responseData);

		} catch (Exception e) {
			// A null resultListener also ends up here, as a NullPointerException wrapped in
			// UnknownException, because it is not checked up front as in queryV_3.
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * handle callback data
	 */
	public void callbackV_3(JSONObject responseData, ResultListener customsListener) {
		LOGGER.info("ForeignCustomerReportExecuter callbackV_3 responseData:[" + responseData + "]");

		// The listener is checked before decrypting, so a missing listener fails before the
		// payload is touched.
		if (customsListener == null) {
			throw new NullPointerException();
		}

		// decrypt and verify hmac
		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);

		LOGGER.info("ForeignCustomerReportExecuter callbackV_3 data:[" + data + "]");

		bothVerifyHmacOrder(data);

		String status = data.getString(Constants.STATUS);

		// A blank or missing status calls no listener method and returns normally. FAILED and
		// CANCEL both map to failure, INIT maps to pending, and any other value throws a
		// ResponseException, unwrapped when this method is called directly.
		if (StringUtils.isNotBlank(status)) {
			if (Constants.SUCCESS.equals(status)) {
				customsListener.success(data);
			} else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
				customsListener.failure(data);
			} else if (Constants.INIT.equals(status)) {
				customsListener.pending(data);
			} else {
				throw new ResponseException(data);
			}
		}
	}

	/**
	 * request query
	 */
	public void queryV_3(ForeignCustomerReportQueryBuilder builder, ResultListener customsListener) {
		if (customsListener == null) {
			// Thrown outside the try, so this NullPointerException reaches the caller unwrapped,
			// unlike errors raised inside.
			throw new NullPointerException();
		}
		try {
			JSONObject requestData = builder.bothEncryptBuild();

			LOGGER.debug("ForeignCustomerReportExecuter queryV_3 requestData:[" + requestData.toJSONString() + "]");

			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getForeignCustomsReportQueryUrl(),
					requestData);

			LOGGER.debug("ForeignCustomerReportExecuter queryV_3 responseStr:[" + responseStr + "]");

			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// Delegates decryption, the hmac check and status dispatch; unlike orderV_3, a
			// non-success status reaches the listener instead of throwing.
			callbackV_3(responseData, customsListener);

		} catch (Exception e) {
			LOGGER.error("ForeignCustomerReportExecuter queryv_3 exception", e);
			throw new UnknownException(e);
		}
	}

}
