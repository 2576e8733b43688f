/*
 * Sends remittance orders and remittance queries to the URLs from ConfigurationUtils, and passes
 * decrypted, HMAC-checked replies to a ResultListener. Each call encrypts a request from its
 * builder, posts it with HttpClientUtils.post3 and parses the reply. If the outer status is ERROR,
 * it throws ResponseException before any decryption. Otherwise the reply goes through
 * CipherWrapper.bothDecryptWrap and then bothVerifyHmacOrder, and the decrypted status picks the
 * listener method. bothQuery hands that second half to bothCipherCallback, while bothOrder does it
 * inline and accepts only SUCCESS.
 */
package com.galriria.sdk.remittance.executer;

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
import com.galriria.sdk.remittance.builder.RemittanceOrderBuilder;
import com.galriria.sdk.remittance.builder.RemittanceQueryBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemittanceOrderExecuter extends Executer{

    final static Logger LOGGER = LoggerFactory.getLogger(RemittanceOrderExecuter.class);

    @SuppressWarnings("unused")
	public void bothOrder(RemittanceOrderBuilder builder, ResultListener resultListener) {
		JSONObject requestData = builder.bothEncryptBuild();// 加密请求串
		LOGGER.debug("RemittanceOrderExecuter orderV_3 requestData:[" + requestData.toJSONString() + "],orderUrl:[" + ConfigurationUtils.getRemittanceOrderUrl() + "]");
		String responseStr = HttpClientUtils.post3(ConfigurationUtils.getRemittanceOrderUrl(), requestData);
		LOGGER.debug("RemittanceOrderExecuter orderV_3 responseStr:[" + responseStr + "]");
		JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
		String status = responseData.getString(Constants.STATUS);
		// The ERROR check runs on the raw reply, so error replies are rejected before decryption
		// is attempted.
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug("RemittanceOrderExecuter orderV_3 responseStr:[" + responseData + "]");
		bothVerifyHmacOrder(responseData);

		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}

    public void bothQuery(RemittanceQueryBuilder builder, ResultListener listener) {
		// The listener is checked before the request is built or sent, so a null listener causes
		// no network call.
		if (listener == null) {
			throw new NullPointerException();
		}
		try {
			JSONObject requestData = builder.bothEncryptBuild();// 加密请求串
			LOGGER.debug("RemittanceOrderExecuter queryV_3 requestData:[" + requestData + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getRemittanceQueryUrl(), requestData);
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				LOGGER.debug("RemittanceOrderExecuter queryV_3 decrypt responseData : {}", responseData);
				throw new ResponseException(responseData);
			}
			LOGGER.debug("RemittanceOrderExecuter queryV_3 responseStr:[" + responseStr + "]");
			bothCipherCallback(responseData,listener);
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

		String status = data.getString(Constants.STATUS);
		// A missing or empty decrypted status ends the call with no listener method invoked and no
		// exception.
		if (status == null || status.equals("")) {
			return;
		}
		if (Constants.SUCCESS.equals(status)) {
			listener.success(data);
		}else if(Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)){
		    listener.failure(data);
        }else if(Constants.INIT.equals(status)){
		    listener.pending(data);
        }else if("REMITING".equals(status)){
            listener.pending(data);
        }else{
			throw new ResponseException(data);
		}
	}
}
