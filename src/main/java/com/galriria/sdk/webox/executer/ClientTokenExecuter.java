/*
 * Requests a client token: the builder's encrypted request is posted to the configured create URL,
 * and the JSON reply is parsed and decrypted. The reply is then checked and its signature verified
 * through the inherited bothVerifyHmacOrder, and its status picks which ResultListener callback
 * runs. Any exception along the way is logged and rethrown wrapped in UnknownException.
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
import com.galriria.sdk.webox.builder.ClientTokenBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientTokenExecuter extends Executer {

	static final Logger LOGGER = LoggerFactory.getLogger(ClientTokenExecuter.class);

	public void bothCreate(ClientTokenBuilder builder, ResultListener resultListener) {
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("bothCreate requestData:[" + requestData.toJSONString() + "]");

			String url = ConfigurationUtils.getWeboxClientTokenCreateUrl();
			String responseStr = HttpClientUtils.post3(url, requestData);
			LOGGER.info("bothCreate responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// Decryption replaces the parsed reply. A null result, or a status equal to
			// Constants.ERROR, throws ResponseException, which the catch below wraps like any
			// other failure.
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

			// Dispatch happens only after verification. SUCCESS goes to success, FAILED to
			// failure, and REDIRECT to redirect with the reply's payUrl field. Any other value,
			// including a missing status, throws.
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
			LOGGER.error("bothCreate error", e);
			throw new UnknownException(e);
		}
	}
}
