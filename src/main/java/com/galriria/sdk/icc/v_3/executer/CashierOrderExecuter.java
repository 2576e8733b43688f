/*
 * Places a cashier order, hands the caller a redirect target, and handles the later encrypted
 * callback. bothOrder builds the request with bothEncryptBuild, posts it to the cashier order URL,
 * and parses and decrypts the reply with CipherWrapper.bothDecryptWrap. It then rejects ERROR,
 * runs the inherited bothVerifyHmacOrder, and on SUCCESS calls listener.redirect. The callback
 * reuses the decrypt and verify steps without making a request.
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
import com.galriria.sdk.icc.v_3.builder.CashierOrderBuilder;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashierOrderExecuter extends Executer {
	static final Logger LOGGER = LoggerFactory.getLogger(CashierOrderExecuter.class);

	public void bothOrder(CashierOrderBuilder builder, ResultListener listener) {

		if (listener == null) {
			throw new NullPointerException();
		}

		try {
			LOGGER.info("CashierOrderExecuter START...");
			// reflectionToString reads every field of the builder by reflection, so whatever the
			// builder holds at this point ends up in the info log.
			LOGGER.info("CashierOrderExecuter data:[{}]...", ToStringBuilder.reflectionToString(builder));
			JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.info("CashierOrderExecuter requestData:[" + requestData.toJSONString() + "]");

            String url = ConfigurationUtils.getIccCashierOrderUrl();
            LOGGER.info("CashierOrderExecuter url:[{}]", url);
            String responseStr = HttpClientUtils.post3(url, requestData);
            LOGGER.info("CashierOrderExecuter responseStr :{}", responseStr);
            
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            
            LOGGER.info("CashierOrderExecuter responseStr:[" + responseData + "]");

            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
            	throw new ResponseException(responseData);
            }
            
            bothVerifyHmacOrder(responseData);

            // The redirect target comes from the reply's "redirectUrl" field; if that field is
            // absent, getString yields null and null is passed on. Non-SUCCESS replies, ERROR
            // replies and exceptions from the listener are all rethrown wrapped in
            // UnknownException.
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            	listener.redirect(responseData, responseData.getString("redirectUrl"));
            } else {
            	throw new ResponseException(responseData);
            }

		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}

	}

	public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}

		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);		
		bothVerifyHmacOrder(data);

		// With no blank check here, a null status falls to the final else and throws
		// ResponseException. SUCCESS maps to success, FAILED or CANCEL to failure, and INIT to
		// pending.
		String status = data.getString(Constants.STATUS);
		if (Constants.SUCCESS.equals(status)) {
			listener.success(data);
		} else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
			listener.failure(data);
		} else if (Constants.INIT.equals(status)) {
			listener.pending(data);
		} else {
			throw new ResponseException(data);
		}
	}
}
