/*
 * Sends three merchant bank-card requests (submit, set default and unbind). Each posts its builder
 * to its own configured URL and hands the decrypted JSON reply to a ResultListener. All three
 * methods run the same sequence: post, require a JSONObject body, then choose success or failure
 * from the transport result and the reply's status field. The class declares no field besides the
 * logger.
 */
package com.galriria.sdk.enjoy.merchant.executer;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.response.HttpReponse;
import com.galriria.sdk.enjoy.merchant.builder.MerchantBankCardBuilder;
import com.galriria.sdk.enjoy.merchant.builder.MerchantBankCardSetDefaultBuilder;
import com.galriria.sdk.enjoy.merchant.builder.MerchantBankCardUnbindBuilder;
import com.galriria.sdk.exception.RequestParamException;
import com.galriria.sdk.exception.ResponseDecryptException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MerchantBankCardExecuter extends Executer {

	private static final Logger LOGGER = LoggerFactory.getLogger(MerchantBankCardExecuter.class);

	/**
	 * RequestParamException and ResponseDecryptException reach the caller unchanged. Every other
	 * exception, including one thrown from inside a listener callback, is logged with the URL and
	 * rethrown as UnknownException.
	 */
	public void submit(MerchantBankCardBuilder builder, ResultListener resultListener)
			throws RequestParamException, ResponseDecryptException {

		final String url = ConfigurationUtils.getEnjoyMerchantBankCardSubmitUrl();

		try {
			HttpReponse<Object> response = HttpClientUtils.sdkPost(url, builder);
			final Object decryptResponse = response.getDecryptResponse();
			// A null body also fails instanceof. Both null and non-JSON bodies raise a
			// RuntimeException that the generic catch turns into UnknownException, so the listener
			// is never called in that case.
			if (!(decryptResponse instanceof JSONObject)) {
				throw new RuntimeException("server response error,response object not a json!");
			}

			JSONObject responseJson = (JSONObject) decryptResponse;

			if (response.success()) {
				final String status = responseJson.getString(Constants.STATUS);
				// Example: when the transport succeeded, a missing or blank status calls success,
				// and a status equal to Constants.SUCCESS also calls success. Any other status
				// value calls failure.
				if (StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
					resultListener.success(responseJson);
				} else{
					resultListener.failure(responseJson);
				}
			} else {
				// The listener still receives the decrypted body here, so a failure handler cannot
				// tell a transport error from a rejected status by the argument alone. The
				// response code goes only to the log.
				LOGGER.error("submit request response error,errorCode:{}", response.getResponseCode());
				resultListener.failure(responseJson);
			}

		} catch (RequestParamException e) {
			// These two catches come before the generic one, so the declared exceptions keep their
			// type instead of being wrapped.
			LOGGER.error("submit request url:[{}]", url, e);
			throw e;
		} catch (ResponseDecryptException e) {
			LOGGER.error("submit request url:[{}] ", url, e);
			throw e;
		} catch (Exception e) {
			LOGGER.error("submit request url:[{}]", url, e);
			throw new UnknownException(e);
		}
	}

	/**
	 * Same flow as submit, against the set-default URL. A blank status in the reply is reported as
	 * success.
	 */
	public void setDefault(MerchantBankCardSetDefaultBuilder builder, ResultListener listener)
			throws RequestParamException, ResponseDecryptException {

		final String url = ConfigurationUtils.getEnjoyMerchantBankCardSetDefaultUrl();

		try {
			HttpReponse<Object> response = HttpClientUtils.sdkPost(url, builder);
			final Object decryptResponse = response.getDecryptResponse();
			if (!(decryptResponse instanceof JSONObject)) {
				throw new RuntimeException("server response error,response object not a json!");
			}

			JSONObject responseJson = (JSONObject) decryptResponse;

			if (response.success()) {
				final String status = responseJson.getString(Constants.STATUS);
				if (StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
					listener.success(responseJson);
				} else{
					listener.failure(responseJson);
				}
			} else {
				LOGGER.error("setDefault request response error,errorCode:{}", response.getResponseCode());
				listener.failure(responseJson);
			}

		} catch (RequestParamException e) {
			LOGGER.error("setDefault request url:[{}]", url, e);
			throw e;
		} catch (ResponseDecryptException e) {
			LOGGER.error("setDefault request url:[{}] ", url, e);
			throw e;
		} catch (Exception e) {
			LOGGER.error("setDefault request url:[{}]", url, e);
			throw new UnknownException(e);
		}
	}

	/**
	 * Same flow against the unbind URL. A reply with a blank status is reported as a successful
	 * unbind.
	 */
	public void unbind(MerchantBankCardUnbindBuilder builder, ResultListener listener)
			throws RequestParamException, ResponseDecryptException {

		final String url = ConfigurationUtils.getEnjoyMerchantBankCardUnbindUrl();

		try {
			HttpReponse<Object> response = HttpClientUtils.sdkPost(url, builder);
			final Object decryptResponse = response.getDecryptResponse();
			if (!(decryptResponse instanceof JSONObject)) {
				throw new RuntimeException("server response error,response object not a json!");
			}

			JSONObject responseJson = (JSONObject) decryptResponse;

			if (response.success()) {
				final String status = responseJson.getString(Constants.STATUS);
				if (StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
					listener.success(responseJson);
				} else{
					listener.failure(responseJson);
				}
			} else {
				LOGGER.error("unbind request response error,errorCode:{}", response.getResponseCode());
				listener.failure(responseJson);
			}

		} catch (RequestParamException e) {
			LOGGER.error("unbind request url:[{}]", url, e);
			throw e;
		} catch (ResponseDecryptException e) {
			LOGGER.error("unbind request url:[{}] ", url, e);
			throw e;
		} catch (Exception e) {
			LOGGER.error("unbind request url:[{}]", url, e);
			throw new UnknownException(e);
		}
	}
}
