/*
 * Queries a member account balance: it posts the caller's JSON to the configured account-query
 * URL, parses the reply, runs the inherited verifyHmac over the merchant id, member id and
 * balance, and hands the parsed reply to the listener's success callback.
 */
package com.galriria.sdk.hg.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HgAccountQueryExecuter extends Executer {

	static final Logger LOGGER = LoggerFactory
			.getLogger(HgAccountQueryExecuter.class);

	static final Object[] QUERY_RESPONSE_HMAC_FIELDS = new Object[] {
			Constants.MERCHANT_ID, "memberId", "balance" };

	public void query(JSONObject requestData, ResultListener listener) {

		LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
		String responseStr = HttpClientUtils.post(ConfigurationUtils.getHgAccountQueryUrl(),
				requestData.toJSONString());
		LOGGER.debug("responseStr:[" + responseStr + "]");
		JSONObject responseData = JSONObject.parseObject(responseStr,
				Feature.SortFeidFastMatch);
		verifyHmac(QUERY_RESPONSE_HMAC_FIELDS, responseData);
		// Reached only if verifyHmac returns normally; no status field is read, so any verified
		// reply is reported as success.
		listener.success(responseData);
	}
}
