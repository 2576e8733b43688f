/*
 * Sends a billing order request and passes the checked reply to a listener. The builder supplies
 * the encrypted request, which is posted to the configured billing order URL. The reply is parsed,
 * decrypted, checked for status and verified with the inherited bothVerifyHmacOrder before the
 * listener's success is called.
 */
package com.galriria.sdk.declaration.v_3.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.declaration.v_3.builder.BillingOrderBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BillingOrderExecuter extends Executer {

	static final Logger LOGGER = LoggerFactory.getLogger(BillingOrderExecuter.class);

	/**
	 * 发起账单订单请求
	 * 
	 * @param builder
	 *            请求参数 <br>
	 */
	public void bothOrder(BillingOrderBuilder builder, ResultListener resultListener) {
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getBillingOrderUrl(), requestData);
			LOGGER.info("responseStr :{}", responseStr);
			JSONObject responseData = JSONObject.parseObject(responseStr, new Feature[]{Feature.SortFeidFastMatch});
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			// An ERROR status is rejected before the HMAC check runs. A missing status gets past
			// this test but not the SUCCESS test below: a null status is verified first and then
			// rejected because it is not SUCCESS.
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}
			bothVerifyHmacOrder(responseData);
			if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
				throw new ResponseException(responseData);
			} else {
				resultListener.success(responseData);
			}
		} catch (Exception e) {
			// Every Exception raised in the steps above is logged with its stack trace and
			// rethrown wrapped in UnknownException. The listener itself is only ever called on
			// success.
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}

}
