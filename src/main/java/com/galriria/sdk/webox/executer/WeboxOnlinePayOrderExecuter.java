/*
 * Sends encrypted online-bank payment create and query requests, and routes decrypted callback
 * data to a listener by its status field. Both request methods follow one path: the builder
 * produces the encrypted body, HttpClientUtils.post3 sends it to a URL taken from
 * ConfigurationUtils, and the reply is parsed and decrypted with CipherWrapper.bothDecryptWrap.
 * Its signature is then checked with the inherited bothVerifyHmacOrder, and only after that is a
 * listener method chosen. The callback method skips the HTTP step but keeps the same decrypt,
 * verify, dispatch order.
 */
package com.galriria.sdk.webox.executer;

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
import com.galriria.sdk.executer.ResultListenerAdpater;
import com.galriria.sdk.webox.builder.OnlinePayCreateBuilder;
import com.galriria.sdk.webox.builder.OnlinePayQueryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 网银支付订单执行器
 *
 */
public class WeboxOnlinePayOrderExecuter extends Executer{
	final Logger LOGGER = LoggerFactory.getLogger(WeboxOnlinePayOrderExecuter.class);

	/**
	 * 认证加密创单
	 * @param builder
	 * @param resultListener
	 */
	public void bothCreate(OnlinePayCreateBuilder builder, ResultListener resultListener) {
		// Every exception raised in this block is caught below and rethrown wrapped in
		// UnknownException, including the ResponseException thrown for a null reply, an ERROR
		// status or an unknown status, so callers only ever see UnknownException.
		try{
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("weboxOnlinePay requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxOnlinePayCreateUrl(), requestData);
			LOGGER.info("weboxOnlinePay responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			// The parsed reply is replaced by its decrypted form, so every later check reads the
			// decrypted fields, not the raw response.
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}
			String status = responseData.getString(Constants.STATUS);

			// ERROR is rejected before the signature check, so an error reply never reaches
			// bothVerifyHmacOrder.
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}
			// Verification runs before dispatch, so whatever it throws stops any listener from
			// being called.
			bothVerifyHmacOrder(responseData);

			if (Constants.SUCCESS.equals(status)) {
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				resultListener.failure(responseData);
			} else if (Constants.REDIRECT.equals(status)) {
				// REDIRECT passes the listener the payUrl field of the decrypted reply; if that
				// field is absent, getString yields null.
				resultListener.redirect(responseData, responseData.getString("payUrl"));
			} else {
				// Any other status, including a missing one that reads as null, is treated as a
				// bad reply.
				throw new ResponseException(responseData);
			}
		} catch (Exception e) {
			LOGGER.error("bothRecharge error", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 认证查询
	 * @param builder
	 * @param resultListener
	 */
	public void bothQuery(OnlinePayQueryBuilder builder, ResultListenerAdpater resultListener){
		// This is the same pipeline as bothCreate, but against the query URL. It has no REDIRECT
		// branch, so a REDIRECT status falls to the final else and ends as UnknownException.
		try{
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("weboxOnlinePay requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxOnlinePayQueryUrl(), requestData);
			LOGGER.info("weboxOnlinePay responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}
			String status = responseData.getString(Constants.STATUS);

			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}
			bothVerifyHmacOrder(responseData);

			if (Constants.SUCCESS.equals(status)) {
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				resultListener.failure(responseData);
			} else {
				throw new ResponseException(responseData);
			}
		} catch (Exception e) {
			LOGGER.error("bothRecharge error", e);
			throw new UnknownException(e);
		}
	}

    /**
     * 认证加密回调
     * @param responseData
     * @param listener
     */
    public void bothCipherCallback(JSONObject responseData, ResultListener listener){
        // The listener is checked first, so a null one fails before any decryption. Nothing here
        // is wrapped, so ResponseException and other errors reach the caller exactly as thrown.
        if (listener == null ) throw new NullPointerException();

        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(data);
        String status = data.getString(Constants.STATUS);
        // A blank or missing status calls no listener and throws nothing, so the method simply
        // returns.
        if (StringUtils.isNotBlank(status)) {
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
}
