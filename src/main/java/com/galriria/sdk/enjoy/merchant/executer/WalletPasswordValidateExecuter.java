/*
 * Starts and queries a wallet password validation. Each method posts its builder to its own
 * configured URL and hands the decrypted JSON reply to a ResultListener. Both follow the same
 * sequence: send, require a JSONObject body, then call success when the transport succeeded and
 * the status is blank or equal to Constants.SUCCESS, and failure otherwise.
 */
package com.galriria.sdk.enjoy.merchant.executer;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.response.HttpReponse;
import com.galriria.sdk.enjoy.merchant.builder.WalletPasswordValidateBuilder;
import com.galriria.sdk.enjoy.merchant.builder.WalletPasswordValidateQueryBuilder;
import com.galriria.sdk.exception.RequestParamException;
import com.galriria.sdk.exception.ResponseDecryptException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WalletPasswordValidateExecuter extends Executer{

	private static final Logger LOGGER = LoggerFactory.getLogger(WalletPasswordValidateExecuter.class);

	/**
	 * RequestParamException and ResponseDecryptException reach the caller unchanged. Other
	 * exceptions, including those from the listener callbacks, are wrapped in UnknownException
	 * after the URL is logged.
	 */
	public void create(WalletPasswordValidateBuilder builder, ResultListener resultListener)
            throws RequestParamException, ResponseDecryptException {

		final String url = ConfigurationUtils.getEnjoyMerchantWalletPasswordValidateCreateUrl();

		try {
			HttpReponse<Object> response = HttpClientUtils.sdkPost(url, builder);
			final Object decryptResponse = response.getDecryptResponse();
			// instanceof rejects null too, so an empty or non-JSON body becomes UnknownException
			// via the generic catch, with no listener call.
			if(!(decryptResponse instanceof JSONObject)) {
				throw new RuntimeException("server response error,response object not a json!");
			}

			JSONObject responseJson = (JSONObject)decryptResponse;

			if(response.success()) {
				final String status = responseJson.getString(Constants.STATUS);
				// Example: a successful transport with no status calls success, and status equal
				// to Constants.SUCCESS calls success. Any other status value calls failure.
				if(StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
					resultListener.success(responseJson);
				} else{
					resultListener.failure(responseJson);
				}
			} else {
				// On transport failure the decrypted body still goes to failure, and the response
				// code is only logged.
				LOGGER.error("create request response error,errorCode:{}", response.getResponseCode());
				resultListener.failure(responseJson);
			}
			
		} catch (RequestParamException e) {
			LOGGER.error("create request url:[{}]", url, e);
			throw e;
		}catch (ResponseDecryptException e) {
			LOGGER.error("create request url:[{}] ", url, e);
			throw e;
		} catch (Exception e) {
			LOGGER.error("create request url:[{}]", url, e);
			throw new UnknownException(e);
		}
		
	}

	/**
	 * Same flow as create, against the query URL. A blank status in the query reply is also
	 * reported as success.
	 */
	public void query(WalletPasswordValidateQueryBuilder builder,ResultListener resultListener) throws RequestParamException,
            ResponseDecryptException {

		final String url = ConfigurationUtils.getEnjoyMerchantWalletPasswordValidateQueryUrl();

		try {
			HttpReponse<Object> response = HttpClientUtils.sdkPost(url, builder);
			final Object decryptResponse = response.getDecryptResponse();
			if(!(decryptResponse instanceof JSONObject)) {
				throw new RuntimeException("server response error,response object not a json!");
			}

			JSONObject responseJson = (JSONObject)decryptResponse;

			if(response.success()) {
				final String status = responseJson.getString(Constants.STATUS);
				if(StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
					resultListener.success(responseJson);
				} else{
					resultListener.failure(responseJson);
				}
			} else {
				LOGGER.error("query request response error,errorCode:{}", response.getResponseCode());
				resultListener.failure(responseJson);
			}

		} catch (RequestParamException e) {
			LOGGER.error("query request url:[{}]", url, e);
			throw e;
		}catch (ResponseDecryptException e) {
			LOGGER.error("query request url:[{}] ", url, e);
			throw e;
		} catch (Exception e) {
			LOGGER.error("query request url:[{}]", url, e);
			throw new UnknownException(e);
		}
	}

}
