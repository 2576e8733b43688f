/*
 * Handles recharge orders: bothRecharge places one, bothRechargeQuery looks one up, and
 * bothCipherCallback processes a notification payload the caller already holds. The two request
 * methods post the encrypted builder output, decrypt and verify the reply, and map its status to
 * ResultListener callbacks. Any exception in them is wrapped in UnknownException. The callback
 * method makes no network call and lets its exceptions propagate unwrapped.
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
import com.galriria.sdk.webox.builder.RechargeBuilder;
import com.galriria.sdk.webox.builder.RechargeQueryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 充值执行器
 *
 *
 */
public class RechargeExecuter extends Executer {

	static final Logger LOGGER = LoggerFactory.getLogger(RechargeExecuter.class);

	/**
	 * 两方协议下单接口
	 * 
	 * @param builder
	 * @param resultListener
	 */
	public void bothRecharge(RechargeBuilder builder, ResultListener resultListener) {
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("recharge requestData:[" + requestData.toJSONString() + "]");
			String url = ConfigurationUtils.getWeboxRechargeUrl();
			String responseStr = HttpClientUtils.post3(url, requestData);
			LOGGER.info("recharge responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// The decrypted object replaces the parsed reply, so the status check and verification
			// below both act on it.
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}

			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) { // 错误
				throw new ResponseException(responseData);
			}

			// 返回时的验签
			bothVerifyHmacOrder(responseData);

			// REDIRECT is accepted here and passes the reply's payUrl field to redirect.
			if (Constants.SUCCESS.equals(status)) {
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				resultListener.failure(responseData);
			} else if (Constants.REDIRECT.equals(status)) { // 页面跳转
				resultListener.redirect(responseData, responseData.getString("payUrl"));
			} else {
				throw new ResponseException(responseData);
			}

		} catch (Exception e) {
			LOGGER.error("bothRecharge error", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 两方协议下单查询接口
	 * 
	 * @param builder
	 * @param resultListener
	 */
	public void bothRechargeQuery(RechargeQueryBuilder builder, ResultListener resultListener) {
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			// Unlike bothRecharge, the query request is logged at info rather than debug.
			LOGGER.info("bothRechargeQuery requestData:[" + requestData.toJSONString() + "]");
			String url = ConfigurationUtils.getWeboxRechargeQueryUrl();
			String responseStr = HttpClientUtils.post3(url, requestData);
			LOGGER.info("bothRechargeQuery responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}

			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) { // 错误
				throw new ResponseException(responseData);
			}

			// 返回时的验签
			bothVerifyHmacOrder(responseData);

			// The query accepts only SUCCESS and FAILED. REDIRECT, like any other or missing
			// status, throws ResponseException and leaves wrapped in UnknownException.
			if (Constants.SUCCESS.equals(status)) {
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				resultListener.failure(responseData);
			} else {
				throw new ResponseException(responseData);
			}
		} catch (Exception e) {
			LOGGER.error("bothRechargeQuery error", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * Decrypts the notification with CipherWrapper.bothDecryptWrap, verifies it with
	 * bothVerifyHmacOrder, then maps its status. Unlike the request methods, it has a pending
	 * outcome for INIT and treats CANCEL as failure.
	 */
	public void bothCipherCallback(JSONObject responseData, ResultListener listener) {

		// A null listener is rejected before any decryption.
		if (listener == null) {
			throw new NullPointerException();
		}
		// 解密
		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
		// 验签
		bothVerifyHmacOrder(data);

		// SUCCESS goes to success, FAILED or CANCEL to failure, and INIT to pending; any other
		// non-blank value throws ResponseException directly. A blank or missing status calls no
		// listener method and returns normally.
		String status = data.getString(Constants.STATUS);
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
