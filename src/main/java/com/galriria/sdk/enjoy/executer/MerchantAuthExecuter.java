/*
 * Sends a merchant authentication request and routes the decrypted reply to a listener. bothAuth
 * builds an encrypted request body from the builder, posts it to the configured endpoint, parses
 * and decrypts the reply, checks its status, runs the inherited bothVerifyHmacOrder, and then
 * calls success or failure on the listener. Any Exception raised along the way is logged and
 * rethrown as UnknownException.
 */
package com.galriria.sdk.enjoy.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.enjoy.builder.MerchantAuthBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MerchantAuthExecuter extends Executer {

	final static Logger LOGGER = LoggerFactory.getLogger(MerchantAuthExecuter.class);

	public void bothAuth(MerchantAuthBuilder builder,
			ResultListener resultListener) {

		JSONObject requestData;
		try {
			requestData = builder.bothEncryptBuild();
			LOGGER.debug("bothAuth requestData:["+ requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(
					ConfigurationUtils.getEnjoyMerchantAuthUrl(), requestData);
			LOGGER.info("bothAuth responseStr:["+ responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr,
					Feature.SortFeidFastMatch);
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:["+  responseData + "]");
			// The null check comes after decryption, so a null decrypted result is raised as a
			// response error and then wrapped by the catch below.
			if (null == responseData) {
				throw new ResponseException(responseData);
			}
			String status = responseData.getString(Constants.STATUS);
			// An ERROR status is rejected before bothVerifyHmacOrder runs, so error replies are
			// never passed to verification.
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}
			bothVerifyHmacOrder(responseData);
			// Only SUCCESS and FAILED reach the listener; any other status, including a missing
			// one read as null, throws only after verification has run.
			if (Constants.SUCCESS.equals(status)) {
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				resultListener.failure(responseData);
			} else {
				throw new ResponseException(responseData);
			}
		} catch (Exception e) {
			// The listener's success and failure calls sit inside the try, so exceptions they
			// throw are also logged and wrapped here.
			LOGGER.error("bothAuth error", e);
			throw new UnknownException(e);
		}
	}


}
