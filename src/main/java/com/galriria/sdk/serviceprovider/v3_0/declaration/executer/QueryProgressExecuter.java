/*
 * Posts the request from QueryProgressBuilder to
 * ConfigurationUtils.getServiceProviderDeclarationQueryUrl and processes the reply on the calling
 * thread. The reply is parsed, replaced by the result of CipherWrapper.bothDecryptWrap, checked
 * with bothVerifyHmacOrder, and passed to the listener's success method only when its status is
 * SUCCESS.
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
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.QueryProgressBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryProgressExecuter extends Executer {
		
	static final Logger LOGGER = LoggerFactory.getLogger(QueryProgressExecuter.class);

	/**
	 * The listener's failure method is never called. Every non-success outcome is reported by
	 * throwing UnknownException.
	 */
	public void query(QueryProgressBuilder builder, ResultListener resultListener) {
        try {
			JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("DeclarationProgressExecuter requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getServiceProviderDeclarationQueryUrl(), requestData);
            LOGGER.info("DeclarationProgressExecuter responseStr :{}", responseStr);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("DeclarationProgressExecuter responseStr:[" + responseData + "]");
			String status = responseData.getString(Constants.STATUS);
        	// An error reply is thrown before bothVerifyHmacOrder, so it is never checked.
        	if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			} 
        	bothVerifyHmacOrder(responseData);            
            // The status is read again from the same object. Null, or any value other than
            // SUCCESS, throws a ResponseException.
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
				resultListener.success(responseData);
			} else {
				throw new ResponseException(responseData);
			}
        } catch (Exception e) {
        	// The ResponseException from above is caught here as well, so callers get it only as
        	// the cause of an UnknownException.
        	LOGGER.error("DeclarationProgressExecuter request order exception", e);
            throw new UnknownException(e);
        }
	}

}
