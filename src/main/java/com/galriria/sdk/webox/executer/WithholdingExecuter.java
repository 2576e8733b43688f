/*
 * Runs Webox withholding requests against their own configured URLs: a standard request, a
 * direct-submit request and a query. It also handles withholding callbacks. The three request
 * methods encrypt the builder's payload, post it, parse and decrypt the reply, and reject null or
 * ERROR. They then run the inherited HMAC check and translate STATUS into a ResultListener call,
 * wrapping any Exception as UnknownException. Only bothWithholding accepts REDIRECT. The callback
 * method decrypts and verifies a delivered payload, maps SUCCESS, FAILED or CANCEL, and INIT, and
 * leaves a blank status unreported.
 */
package com.galriria.sdk.webox.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.webox.builder.WithholdingBuilder;
import com.galriria.sdk.webox.builder.WithholdingQueryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Webox 扣款API
 * 
 */
public class WithholdingExecuter extends Executer {

	/**
	 * Declared static here, so all instances share a single logger.
	 */
	final static Logger LOGGER = LoggerFactory.getLogger(WithholdingExecuter.class);

	/**
	 * REDIRECT hands the reply's payUrl to redirect. Any status other than SUCCESS, FAILED or
	 * REDIRECT throws ResponseException, which the catch turns into UnknownException.
	 */
	public void bothWithholding(WithholdingBuilder builder, ResultListener resultListener) {

		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("withholding requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxWithholdingUrl(), requestData);
			LOGGER.info("withholding responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// decrypt
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}

			String status = responseData.getString(Constants.STATUS);
			// ERROR is thrown before bothVerifyHmacOrder, so error replies skip verification.
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}

			// hmac
			bothVerifyHmacOrder(responseData);

			if (Constants.SUCCESS.equals(status)) {

				resultListener.success(responseData);

			} else if (Constants.FAILED.equals(status)) {

				resultListener.failure(responseData);

			} else if (Constants.REDIRECT.equals(status)) {

				// A reply without a payUrl key passes null as the URL, because fastjson's
				// getString returns null for missing keys.
				resultListener.redirect(responseData, responseData.getString("payUrl"));

			}else {
				
				throw new ResponseException(responseData);

			}
		} catch (Exception e) {

			LOGGER.error("bothWithholding error", e);

			// Every Exception in the try, whether from posting, parsing, decryption, the HMAC
			// check or the status branches, is logged and rethrown as UnknownException.
			throw new UnknownException(e);

		}
	}

	/**
	 * Uses the same WithholdingBuilder as bothWithholding but posts to the direct-submit URL. With
	 * no REDIRECT branch here, a REDIRECT reply ends as UnknownException.
	 */
	public void bothWithholdingDirectSubmit(WithholdingBuilder builder, ResultListener resultListener) {

		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("bothWithholdingDirectSubmit requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxWithholdingDirectSubmitUrl(),
					requestData);
			LOGGER.info("bothWithholdingDirectSubmit responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// decrypt
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}

			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}

			// hmac
			bothVerifyHmacOrder(responseData);

			if (Constants.SUCCESS.equals(status)) {

				resultListener.success(responseData);

			} else if (Constants.FAILED.equals(status)) {

				resultListener.failure(responseData);

			} else {

				// A null or unrecognised STATUS lands here.
				throw new ResponseException(responseData);

			}
		} catch (Exception e) {

			LOGGER.error("bothWithholdingDirectSubmit error", e);

			throw new UnknownException(e);

		}
	}

	/**
	 * 扣款快捷回显
	 */
	public void bothWithholdingQuery(WithholdingQueryBuilder builder, ResultListener resultListener) {

		// Returns the outcome only through the listener and accepts only SUCCESS or FAILED;
		// anything else is wrapped as UnknownException.
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			// Logs the request at info level, whereas the other two request methods use debug.
			LOGGER.info("bothWithholdingQuery requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxWithholdingQueryUrl(), requestData);
			LOGGER.info("bothWithholdingQuery responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// decrypt
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}

			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}

			// hmac
			bothVerifyHmacOrder(responseData);

			if (Constants.SUCCESS.equals(status)) {

				resultListener.success(responseData);

			} else if (Constants.FAILED.equals(status)) {

				resultListener.failure(responseData);

			} else {

				throw new ResponseException(responseData);

			}
		} catch (Exception e) {

			// The log tag names this method, so failures here can be told apart from the other two
			// request paths.
			LOGGER.error("bothWithholdingQuery error", e);

			throw new UnknownException(e);

		}
	}

	public void bothCipherCallback(JSONObject responseData, ResultListener listener) {

		// The null listener is rejected before any decryption or HMAC work is done.
		if (listener == null) {
			throw new NullPointerException();
		}

		// decrypt
		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);

		// hmac
		bothVerifyHmacOrder(data);

		// 下面开始通知调用方
		String status = data.getString(Constants.STATUS);
		// With a blank status, the method returns without notifying the listener or throwing.
		if (StringUtils.isNotBlank(status)) {

			if (Constants.SUCCESS.equals(status)) {

				listener.success(data);

			} else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {

				// CANCEL is treated the same as FAILED and goes to failure.
				listener.failure(data);

			} else if (Constants.INIT.equals(status)) {

				// INIT is the only status that reaches pending.
				listener.pending(data);

			} else {

				// Propagates directly to the caller, since this method, unlike the request
				// methods, has no catch to wrap it.
				throw new ResponseException(data);

			}
		}
	}
}
