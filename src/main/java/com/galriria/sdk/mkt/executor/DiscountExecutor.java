/*
 * Sends discount apply and query requests and hands each decrypted reply to a ResultListener. Both
 * methods take their URL from ConfigurationUtils, post the builder through
 * HttpClientUtils.sdkPost, and require the decrypted body to be a JSONObject. They then call
 * either listener.success or listener.failure. Parameter and decrypt exceptions are logged and
 * rethrown unchanged, and any other exception is logged and wrapped in UnknownException.
 */
package com.galriria.sdk.mkt.executor;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.core.response.HttpReponse;
import com.galriria.sdk.exception.RequestParamException;
import com.galriria.sdk.exception.ResponseDecryptException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.mkt.builder.DiscountApplyBuilder;
import com.galriria.sdk.mkt.builder.DiscountQueryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscountExecutor extends Executer{
	static final Logger LOGGER = LoggerFactory.getLogger(DiscountExecutor.class);
	
	public void apply(DiscountApplyBuilder builder,
	    ResultListener listener) throws RequestParamException, ResponseDecryptException {
		String url = ConfigurationUtils.getMktDiscountApplyUrl();
		
		try {
			HttpReponse<Object> response = HttpClientUtils.sdkPost(url, builder);
			Object decryptResponse = response.getDecryptResponse();
			// The type check runs before response.success() is read, so a non-JSON body ends in
			// UnknownException rather than listener.failure, even for a failed response. The
			// RuntimeException thrown here is caught by the last catch below.
			if (!(decryptResponse instanceof JSONObject)) {
				throw new RuntimeException("MktDiscountApply server response error,response object not a json!");
			}
			JSONObject responseJson = (JSONObject) decryptResponse;
			if (response.success()) {
				String status = responseJson.getString(Constants.STATUS);
				// A missing or blank status counts as success. For example, an absent status calls
				// success, while any other non-blank text besides Constants.SUCCESS calls failure.
				if(StringUtils.isBlank(status)
						||Constants.SUCCESS.equals(status)){
					listener.success(responseJson);
				}else{
					listener.failure(responseJson);
				}
				
			} else {
				LOGGER.error("MktDiscountApply request response error,errorCode:{}",response.getResponseCode());
				// Status is not inspected on this path: the decoded body of any response failing
				// response.success() goes to failure.
				listener.failure(responseJson);
			}
		}catch (RequestParamException e) {
			LOGGER.error("MktDiscountApply param error request url:[{}]",url,e);
			throw e;
		} catch (ResponseDecryptException e) {
			LOGGER.error("MktDiscountApply response decrypt error request url:[{}] ",url,e);
			throw e;
		} catch (Exception e) {
			LOGGER.error("MktDiscountApply unknown error request url:[{}]",url,e);
			// UnknownException is not in the throws clause, so it must be unchecked and reaches
			// callers without a declared catch.
			throw new UnknownException(e);
		}
	}
	
	public void query(DiscountQueryBuilder builder,
	    ResultListener listener) throws RequestParamException, ResponseDecryptException {
		// Same flow as apply, differing only in the configured URL and the log labels.
		String url = ConfigurationUtils.getMktDiscountQueryUrl();
		
		try {
			HttpReponse<Object> response = HttpClientUtils.sdkPost(url, builder);
			Object decryptResponse = response.getDecryptResponse();
			if (!(decryptResponse instanceof JSONObject)) {
				throw new RuntimeException("MktDiscountQuery server response error,response object not a json!");
			}
			JSONObject responseJson = (JSONObject) decryptResponse;
			if (response.success()) {
				String status = responseJson.getString(Constants.STATUS);
				if(StringUtils.isBlank(status)
						||Constants.SUCCESS.equals(status)){
					listener.success(responseJson);
				}else{
					listener.failure(responseJson);
				}
				
			} else {
				LOGGER.error("MktDiscountQuery request response error,errorCode:{}",response.getResponseCode());
				listener.failure(responseJson);
			}
		}catch (RequestParamException e) {
			LOGGER.error("MktDiscountQuery param error request url:[{}]",url,e);
			throw e;
		} catch (ResponseDecryptException e) {
			LOGGER.error("MktDiscountQuery response decrypt error request url:[{}] ",url,e);
			throw e;
		}  catch (Exception e) {
			LOGGER.error("MktDiscountQuery unknown error request url:[{}]",url,e);
			throw new UnknownException(e);
		}
	}


	public JSONObject decrypt(JSONObject responseData) {
		// Delegates to CipherWrapper.bothDecryptWrap and returns its result without further
		// checks.
		return CipherWrapper.bothDecryptWrap(responseData);
	}
}
