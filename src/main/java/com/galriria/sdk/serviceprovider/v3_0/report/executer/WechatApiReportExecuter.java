/*
 * Submits a WeChat report and hands the verified reply to a ResultListener. declare builds an
 * encrypted request from the builder and posts it. It then unwraps, status-checks, verifies and
 * dispatches the reply, wrapping any exception in UnknownException. callBack does the unwrap,
 * verify and dispatch steps on an object it is given and passes any status other than SUCCESS to
 * failure.
 */
package com.galriria.sdk.serviceprovider.v3_0.report.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.serviceprovider.v3_0.report.builder.WeChatApiReportBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 微信申报执行器
 */
public class WechatApiReportExecuter extends Executer {

	static final Logger LOGGER = LoggerFactory.getLogger(WechatApiReportExecuter.class);

	/**
	 * The builder must be non-null; a null one fails at the first step and is wrapped like any
	 * other error.
	 */
	public void declare(WeChatApiReportBuilder builder, ResultListener resultListener) {
		try {

			// 构建请求数据
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("WechatApiReportExecuter" + " requestData:[" + requestData.toJSONString() + "]");

			// 获取请求地址
			String url = ConfigurationUtils.getServiceProviderWechatApiReportUrl();
			LOGGER.info("WechatApiReportExecuter" + " url:[" + url + "]");

			// 发起请求
			String responseStr = HttpClientUtils.post3(url, requestData);
			LOGGER.info("WechatApiReportExecuter" + " responseStr:[" + responseStr + "]");

			// 解析响应报文
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			// The result of bothDecryptWrap replaces the parsed reply, so every later read uses
			// the unwrapped fields.
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("WechatApiReportExecuter" + " responseData:[" + responseData + "]");

			// 判断请求是否错误
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				// An error reply is rejected before verification, so its signature is not checked.
				throw new ResponseException(responseData);
			}

			// 验签
			bothVerifyHmacOrder(responseData);

			// 响应处理
			if (Constants.SUCCESS.equals(status)) {
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				resultListener.failure(responseData);
			} else {
				// For example, a reply whose status is absent or unrecognised ends here and then
				// reaches the catch.
				throw new ResponseException(responseData);
			}

		} catch (Exception e) {
			LOGGER.error("WechatApiReportExecuter" + " error", e);
			throw new UnknownException(e);
		}

	}

	/**
	 * 回调处理
	 */
	public void callBack(JSONObject responseData, ResultListener listener) {
		// The null check comes first, so no unwrapping or verification runs without a listener.
		if (listener == null) {
			throw new NullPointerException();
		}
		LOGGER.info("WechatApiReport" + " callBack responseStr:[" + responseData + "]");

		// 解析响应报文
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.info("WechatApiReport" + " callBack responseData:[" + responseData + "]");

		// 验签
		bothVerifyHmacOrder(responseData);

		// 响应处理
		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			listener.success(responseData);
		} else {
			// Unlike declare, this path treats an ERROR status as a failure rather than an
			// exception.
			listener.failure(responseData);
		}
	}

}
