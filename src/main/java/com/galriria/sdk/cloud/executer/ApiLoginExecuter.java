/*
 * Requests a re-login ticket from the cloud login-ticket URL and reports the outcome through a
 * ResultListener, not a return value. The builder is posted with HttpClientUtils.sdkPost, and the
 * decrypted response must be a JSON object. The listener gets success only when the HTTP call
 * succeeded and the status field is blank or equal to Constants.SUCCESS; every other completed
 * call goes to failure with the response JSON. RequestParamException and ResponseDecryptException
 * are logged and rethrown unchanged. Any other exception, including one thrown by the listener,
 * becomes UnknownException.
 */
package com.galriria.sdk.cloud.executer;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.cloud.builder.ApiLoginBuilder;
import com.galriria.sdk.core.response.HttpReponse;
import com.galriria.sdk.exception.RequestParamException;
import com.galriria.sdk.exception.ResponseDecryptException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApiLoginExecuter extends Executer {

	private static final Logger LOGGER = LoggerFactory.getLogger(ApiLoginExecuter.class);
	
	public ApiLoginExecuter() {
		super();
	}
	
	/**
	 * 获得再度登陆票据
	 * @param builder
	 * @param resultListener
	 * @throws RequestParamException
	 * @throws ResponseDecryptException
	 */
	public void getLoginTicket(ApiLoginBuilder builder, ResultListener resultListener) 
			throws RequestParamException, ResponseDecryptException {
		String url = ConfigurationUtils.getCloudLoginTicketUrl();
		try {
			// The ApiLoginBuilder is passed whole, so sdkPost decides how it is serialized and
			// encrypted.
			HttpReponse<?> httpJsonResponse = HttpClientUtils.sdkPost(url, builder);
			Object resObject = httpJsonResponse.getDecryptResponse();
			// A response that is not JSON, including null, throws here. The generic catch below
			// turns it into UnknownException.
			if(!(resObject instanceof JSONObject)){
				throw new RuntimeException("server response error,response object not a json!");
			}
			JSONObject responseJson = (JSONObject) resObject;
			if (httpJsonResponse.success()) {
                String status = responseJson.getString(Constants.STATUS);
	            // A missing or blank status counts as success, so only an explicit status other
	            // than SUCCESS is a failure.
	            if (StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
	            	resultListener.success(responseJson);
	            } else {
	            	resultListener.failure(responseJson);
	            }
	        } else {
	        	// The HTTP call was not successful, but the decrypted body is still handed to
	        	// failure so the caller can read it.
	        	LOGGER.error("getLoginTicket request response error,errorCode:{}", httpJsonResponse.getResponseCode());
	        	resultListener.failure(responseJson);
	        }
		} catch(RequestParamException e) {
			LOGGER.error("getLoginTicket request url:[{}] param error:{}", url, e);
			// Rethrown unchanged so callers can tell parameter errors apart from the
			// UnknownException wrapping used below.
			throw e;
		} catch(ResponseDecryptException e) {
			LOGGER.error("getLoginTicket request url:[{}] response decrypt error:{}", url, e);
			throw e;
		} catch(Exception e) {
			// Any other exception, including a RuntimeException thrown by resultListener itself,
			// ends up here.
			LOGGER.error("getLoginTicket request url:[{}] UnknownException error:{}", url, e);
			throw new UnknownException(e);
		}
	}
}
