/*
 * Creates and queries pay-password validation orders. Both methods share one pipeline: the
 * builder's bothEncryptBuild output is posted with HttpClientUtils.post3 and the text reply is
 * parsed. The reply is then decrypted through CipherWrapper.bothDecryptWrap and verified with the
 * inherited bothVerifyHmacOrder, and its status decides the ResultListener callback. They differ
 * only in the configured URL and log labels and take the same builder type.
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
import com.galriria.sdk.webox.builder.PayPasswordValidateBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 支付密码验证执行器
 * 
 */
public class PayPasswordValidateExecuter extends Executer {

	static final Logger LOGGER = LoggerFactory.getLogger(PayPasswordValidateExecuter.class);

	/**
	 * 下单接口
	 * 
	 * @param builder
	 * @param resultListener
	 */
	public void createOrder(PayPasswordValidateBuilder builder, ResultListener resultListener) {
		try {
			// The encrypted request is logged at debug level; the raw reply and the decrypted
			// reply are logged at info.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("PayPasswordValidate create token requestData:[" + requestData.toJSONString() + "]");
			String url = ConfigurationUtils.getWeboxPayPasswordValidateCreate();
			String responseStr = HttpClientUtils.post3(url, requestData);
			LOGGER.info("PayPasswordValidate create toke responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("PayPasswordValidate create toke responseStr:[" + responseData + "]");
			// A null decryption result or an ERROR status stops the call before verification, so
			// error replies never reach bothVerifyHmacOrder.
			if (null == responseData) {
				throw new ResponseException(responseData);
			}

			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) { // 错误
				throw new ResponseException(responseData);
			}

			// 返回时的验签
			bothVerifyHmacOrder(responseData);

			// REDIRECT hands over the reply's payUrl field as the target. A status that is none of
			// SUCCESS, FAILED or REDIRECT, or is absent, throws ResponseException.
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
			// Every exception, including the ResponseException thrown in this method, leaves as
			// UnknownException, so callers cannot catch ResponseException itself.
			LOGGER.error("PayPasswordValidate create toke error", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 订单查询
	 * 
	 * @param builder
	 * @param resultListener
	 */
	public void queryOrder(PayPasswordValidateBuilder builder, ResultListener resultListener) {
		try {
			// The query uses the same builder class and the same decryption, verification and
			// status rules as createOrder; only the URL and the log labels differ.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("PayPasswordValidate queryOrder token requestData:[" + requestData.toJSONString() + "]");
			String url = ConfigurationUtils.getWeboxPayPasswordValidateQuery();
			String responseStr = HttpClientUtils.post3(url, requestData);
			LOGGER.info("PayPasswordValidate queryOrder toke responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("PayPasswordValidate queryOrder toke responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}

			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) { // 错误
				throw new ResponseException(responseData);
			}

			// 返回时的验签
			bothVerifyHmacOrder(responseData);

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
			LOGGER.error("PayPasswordValidate queryOrder toke error", e);
			throw new UnknownException(e);
		}
	}

}
