/*
 * Sends four kinds of subsidy requests (split order, split-order query, refund and refund query)
 * through the same steps: the builder returns the request body, it is posted to a URL from
 * ConfigurationUtils, and the reply is parsed, decrypted and passed to the inherited hmac check.
 * Only then is the status read, and the listener is called only when it equals SUCCESS.
 * bothCipherCallback skips the HTTP step: it decrypts a payload it is handed and routes it to
 * success, failure or pending by status. Every exception raised inside these methods, a
 * non-success status included, reaches the caller as an UnknownException wrapping the cause.
 */
package com.galriria.sdk.jointaccount.v_3.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailSubsidyBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailSubsidyQueryBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailSubsidyRefundBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailSubsidyRefundQueryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewRetailSubsidyExecutor extends Executer {

	/**
	 * Shared static logger; the request, the raw reply and the decrypted reply are all logged at
	 * info level.
	 */
	final static Logger LOGGER = LoggerFactory.getLogger(NewRetailSubsidyExecutor.class);

	/**
	 * orderNo 请求
	 * 
	 * @param builder
	 * @param listener
	 */
	public void splitOrder(NewRetailSubsidyBuilder builder, ResultListener listener) {
		try {
			// The builder produces the complete body, with its hmac field, in one call; this
			// executor adds nothing to it.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.info("requestData:[" + requestData.toJSONString() + "]");
			String url = ConfigurationUtils.getNewRetailSubsidyOrderUrl();

			String responseStr = HttpClientUtils.post3(url, requestData);
			LOGGER.info("responseStr:[{}]", responseStr);

			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// Decryption has to come first, because the hmac check and the status lookup both read
			// the decrypted object.
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");

			// 校验hmac
			bothVerifyHmacOrder(responseData);

			// The status is read only after the hmac check has run.
			String status = responseData.getString(Constants.STATUS);
			// The constant sits on the left of equals, so a missing status is null and counts as
			// non-success instead of throwing NullPointerException.
			if (!(Constants.SUCCESS.equals(status))) {
				// This is thrown inside the try, so the catch below wraps it in UnknownException
				// and the response data reaches the caller only through the cause.
				throw new ResponseException(responseData);
			}
			// These request methods never call listener.failure or pending; any outcome other than
			// SUCCESS ends in an exception.
			listener.success(responseData);
		} catch (Exception e) {
			LOGGER.error("request subsidy split order exception", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * orderNo 请求查询接口
	 * 
	 * @param builder
	 * @param listener
	 */
	public void splitOrderQuery(NewRetailSubsidyQueryBuilder builder, ResultListener listener) {
		// Same steps as splitOrder; only the URL getter and the error log text differ.
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.info("requestData:[" + requestData.toJSONString() + "]");
			String url = ConfigurationUtils.getNewRetailSubsidyOrderQueryUrl();

			String responseStr = HttpClientUtils.post3(url, requestData);
			LOGGER.info("responseStr:[{}]", responseStr);

			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");

			// 校验hmac
			bothVerifyHmacOrder(responseData);

			String status = responseData.getString(Constants.STATUS);
			if (!(Constants.SUCCESS.equals(status))) {
				throw new ResponseException(responseData);
			}
			listener.success(responseData);
		} catch (Exception e) {
			LOGGER.error("request subsidy splitOrderQuery exception", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 退款请求
	 * 
	 * @param builder
	 * @param listener
	 */
	public void refund(NewRetailSubsidyRefundBuilder builder, ResultListener listener) {
		// Same steps as splitOrder, posted to the refund URL.
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.info("requestData:[" + requestData.toJSONString() + "]");
			String url = ConfigurationUtils.getNewRetailSubsidyRefundUrl();

			String responseStr = HttpClientUtils.post3(url, requestData);
			LOGGER.info("responseStr:[{}]", responseStr);

			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");

			// 校验hmac
			bothVerifyHmacOrder(responseData);

			String status = responseData.getString(Constants.STATUS);
			if (!(Constants.SUCCESS.equals(status))) {
				throw new ResponseException(responseData);
			}
			listener.success(responseData);
		} catch (Exception e) {
			LOGGER.error("request subsidy refund exception", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 退款查询请求
	 * 
	 * @param builder
	 * @param listener
	 */
	public void refundQuery(NewRetailSubsidyRefundQueryBuilder builder, ResultListener listener) {
		// Same steps as splitOrder, posted to the refund-query URL.
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.info("requestData:[" + requestData.toJSONString() + "]");
			String url = ConfigurationUtils.getNewRetailSubsidyRefundQueryUrl();

			String responseStr = HttpClientUtils.post3(url, requestData);
			LOGGER.info("responseStr:[{}]", responseStr);

			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");

			// 校验hmac
			bothVerifyHmacOrder(responseData);

			String status = responseData.getString(Constants.STATUS);
			if (!(Constants.SUCCESS.equals(status))) {
				throw new ResponseException(responseData);
			}
			listener.success(responseData);
		} catch (Exception e) {
			LOGGER.error("request subsidy refundQuery exception", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * Receives an already-fetched encrypted payload, so the caller supplies responseData;
	 * decryption and the hmac check run exactly as in the request methods.
	 */
	public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
		try {
			JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
			// 校验hmac
			bothVerifyHmacOrder(data);
			String status = data.getString(Constants.STATUS);
			// A blank or missing status calls no listener and throws nothing, so the method just
			// returns.
			if (StringUtils.isNotBlank(status)) {
				if (Constants.SUCCESS.equals(status)) {
					listener.success(data);
				} else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
					listener.failure(data);
				} else if (Constants.INIT.equals(status)) {
					listener.pending(data);
				} else {
					// Any other non-blank status, for example an unknown code, throws here and the
					// catch turns it into UnknownException.
					throw new ResponseException(data);
				}
			}
		} catch (Exception e) {
			LOGGER.error("subsidy split order callback exception", e);
			throw new UnknownException(e);
		}
	}
}
