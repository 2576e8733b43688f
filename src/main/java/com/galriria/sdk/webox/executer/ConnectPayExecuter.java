/*
 * Runs three request calls for one payment flow, create, submit and query, plus a notification
 * handler. Each request method reads its URL from ConfigurationUtils and hands the builder to
 * HttpClientUtils.sdkPost. That returns an HttpReponse whose decrypted body must be a JSONObject,
 * and the outcome goes to the ResultListener. The three request methods share one branching and
 * exception scheme and differ only in URL and log text. callback instead takes a payload the
 * caller already holds, decrypts it, runs the inherited bothVerifyHmacOrder and passes it to
 * success.
 */
package com.galriria.sdk.webox.executer;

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
import com.galriria.sdk.webox.builder.ConnectPayCreateBuilder;
import com.galriria.sdk.webox.builder.ConnectPayQueryBuilder;
import com.galriria.sdk.webox.builder.ConnectPaySubmitBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 连连个人支付wap简化-程序调用执行器
 *
 *
 */
public class ConnectPayExecuter extends Executer {

	private final static Logger LOGGER = LoggerFactory.getLogger(ConnectPayExecuter.class);

	/**
	 * 连连个人支付wap简化-下单接口
	 * 
	 * @param builder
	 *            请求参数构造器
	 * @param resultListener
	 *            接口监听器
	 *
	 */
	public void create(ConnectPayCreateBuilder builder, ResultListener resultListener) throws RequestParamException,
			ResponseDecryptException {
		// The URL is read before the try so that every catch clause can log it.
		String url = ConfigurationUtils.getWeboxConnectPayCreateUrl();
		try {
			HttpReponse<Object> response = HttpClientUtils.sdkPost(url, builder);
			Object decryptResponse = response.getDecryptResponse();
			// A body of any other type, including null, throws here. Being a plain
			// RuntimeException, it ends in the last catch and leaves wrapped in UnknownException.
			if (!(decryptResponse instanceof JSONObject)) {
				throw new RuntimeException("server response error,response object not a json!");
			}
			JSONObject responseJson = (JSONObject) decryptResponse;
			// When response.success() is true, a blank or absent status counts as success and any
			// other value, for example FAILED, goes to failure. Otherwise the response code is
			// logged and the decrypted body goes to failure without its status being read.
			if (response.success()) {
				String status = responseJson.getString(Constants.STATUS);
				if (StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
					resultListener.success(responseJson);
				} else {
					resultListener.failure(responseJson);
				}
			} else {
				LOGGER.error("create request response error,errorCode:{}", response.getResponseCode());
				resultListener.failure(responseJson);
			}
		} catch (RequestParamException e) { // 请求参数异常
			LOGGER.error("create request url:[" + url + "]", e);
			throw e;
		} catch (ResponseDecryptException e) { // 响应参数解密异常
			LOGGER.error("create request url:[" + url + "] ", e);
			throw e;
		} catch (Exception e) { // 其它异常
			LOGGER.error("create request url:[" + url + "]", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 连连个人支付wap简化-提交接口
	 * 
	 * @param builder
	 *            请求参数构造器
	 * @param resultListener
	 *            接口监听器
	 *
	 */
	public void submit(ConnectPaySubmitBuilder builder, ResultListener resultListener) throws RequestParamException,
			ResponseDecryptException {
		// Same flow as create; only the URL and the log labels differ, and a blank status again
		// counts as success.
		String url = ConfigurationUtils.getWeboxConnectPaySubmitUrl();
		try {
			HttpReponse<Object> response = HttpClientUtils.sdkPost(url, builder);
			Object decryptResponse = response.getDecryptResponse();
			if (!(decryptResponse instanceof JSONObject)) {
				throw new RuntimeException("server response error,response object not a json!");
			}
			JSONObject responseJson = (JSONObject) decryptResponse;
			if (response.success()) {
				String status = responseJson.getString(Constants.STATUS);
				if (StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
					resultListener.success(responseJson);
				} else {
					resultListener.failure(responseJson);
				}
			} else {
				LOGGER.error("submit request response error,errorCode:{}", response.getResponseCode());
				resultListener.failure(responseJson);
			}
		} catch (RequestParamException e) { // 请求参数异常
			LOGGER.error("submit request url:[" + url + "]", e);
			throw e;
		} catch (ResponseDecryptException e) { // 响应参数解密异常
			LOGGER.error("submit request url:[" + url + "] ", e);
			throw e;
		} catch (Exception e) { // 其它异常
			LOGGER.error("submit request url:[" + url + "]", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 连连个人支付wap简化-查询接口
	 * 
	 * @param builder
	 *            请求参数构造器
	 * @param resultListener
	 *            接口监听器
	 *
	 */
	public void query(ConnectPayQueryBuilder builder, ResultListener resultListener) throws RequestParamException,
			ResponseDecryptException {
		// Same flow as create against the query URL; the status is inspected only on the
		// response.success() branch.
		String url = ConfigurationUtils.getWeboxConnectPayQureyUrl();
		try {
			HttpReponse<Object> response = HttpClientUtils.sdkPost(url, builder);
			Object decryptResponse = response.getDecryptResponse();
			if (!(decryptResponse instanceof JSONObject)) {
				throw new RuntimeException("server response error,response object not a json!");
			}
			JSONObject responseJson = (JSONObject) decryptResponse;
			if (response.success()) {
				// 请求成功！
				String status = responseJson.getString(Constants.STATUS);
				if (StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
					resultListener.success(responseJson);
				} else {
					resultListener.failure(responseJson);
				}
			} else {
				LOGGER.error("query request response error,errorCode:{}", response.getResponseCode());
				resultListener.failure(responseJson);
			}
		} catch (RequestParamException e) { // 请求参数异常
			LOGGER.error("query request url:[" + url + "]", e);
			throw e;
		} catch (ResponseDecryptException e) { // 响应参数解密异常
			LOGGER.error("query request url:[" + url + "] ", e);
			throw e;
		} catch (Exception e) { // 其它异常
			LOGGER.error("query request url:[" + url + "]", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 连连个人支付wap简化-异步通知
	 *
	 * @param responseData
	 *            需要解密的数据集
	 * @param listener
	 *            向子类返回验签、解密、转换完后的数据
	 *
	 */
	public void callback(JSONObject responseData, ResultListener listener) {
		// The listener is checked before anything is decrypted. A null decryption result also
		// throws NullPointerException.
		if (listener == null) {
			throw new NullPointerException();
		}
		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
		if (data == null) {
			throw new NullPointerException();
		}
		// Verification runs on the decrypted data before success is called. No status field is
		// read, so every payload that passes verification reaches success.
		bothVerifyHmacOrder(data);
		listener.success(data);
	}
}
