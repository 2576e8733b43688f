/*
 * Runs the query for secondary onboarding reports that have succeeded, and passes the checked
 * reply to a listener. query builds a doubly encrypted request from the builder and posts it to
 * the URL from ConfigurationUtils. It then parses and decrypts the reply, checks its status and
 * HMAC, and only then calls resultListener.success. Any failure reaches the caller as an
 * UnknownException.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.executer;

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
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.QuerySuccessSecondaryReportBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuerySuccessSecondaryReportExecuter extends Executer {
	private static final Logger LOGGER = LoggerFactory.getLogger(QuerySuccessSecondaryReportExecuter.class);
	/**
	 * 查询
	 * @param builder
	 * @param resultListener
	 */
	public void query(QuerySuccessSecondaryReportBuilder builder,ResultListener resultListener) {
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.info("QuerySuccessSecondaryReportExecuter requestData:[{}]", requestData.toJSONString());
			String responseStr=HttpClientUtils.post3(ConfigurationUtils.getServiceProviderQuerySuccessSecondaryReportUrl(), requestData);
			LOGGER.info("QuerySuccessSecondaryReportExecuter responseStr :{}", responseStr );
			JSONObject responseData = JSONObject.parseObject(responseStr,Feature.SortFeidFastMatch);
			// The status is read from the decrypted object, so decryption must happen before any
			// check. The decrypted object replaces the parsed one.
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("QuerySuccessSecondaryReportExecuter responseStr:[{}]", responseData);
			String status = responseData.getString(Constants.STATUS);			
			// An ERROR reply is rejected before bothVerifyHmacOrder runs, so error replies are
			// never signature-checked.
			if(Constants.ERROR.equals(status)){
				throw new ResponseException(responseData);
			}			
			bothVerifyHmacOrder(responseData);		
			// After the signature passes, any status other than SUCCESS is still rejected,
			// including a missing one.
			if(!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))){
				throw new ResponseException(responseData);
			}
			resultListener.success(responseData);	
		} catch (Exception e) {
			LOGGER.error("QuerySuccessSecondaryReportExecuter request order exception", e);
			throw new UnknownException(e);
		}		
	}
}
