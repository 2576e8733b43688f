/*
 * Queries an order's state and reports the verified reply. bothQuery posts the builder's
 * bothEncryptBuild output to the query URL and parses and decrypts the reply through
 * CipherWrapper.bothDecryptWrap. It then throws on ERROR, runs the inherited bothVerifyHmacOrder,
 * and calls the listener.
 */
package com.galriria.sdk.icc.v_3.executer;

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
import com.galriria.sdk.icc.v_3.builder.QueryBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryOrderExecuter extends Executer {
	static final Logger LOGGER = LoggerFactory.getLogger(QueryOrderExecuter.class);

	public void bothQuery(QueryBuilder builder, ResultListener listener) {

		// A null listener is rejected before the try, so it surfaces as a plain
		// NullPointerException rather than as UnknownException.
		if (listener == null) {
			throw new NullPointerException();
		}

		try {
			JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.info("requestData:[" + requestData + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getIccQueryOrderUrl(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("responseStr:[" + responseData + "]");

            // ERROR is thrown, and the catch wraps it as UnknownException along with any exception
            // from the listener. Any other non-SUCCESS status, a missing one included, goes to
            // listener.failure.
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
            	throw new ResponseException(responseData);
            }
            
            bothVerifyHmacOrder(responseData);

            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            	listener.success(responseData);
            } else {
            	listener.failure(responseData);
            }

		} catch (Exception e) {
			LOGGER.error("bothQuery order exception", e);
			throw new UnknownException(e);
		}

	}

}
