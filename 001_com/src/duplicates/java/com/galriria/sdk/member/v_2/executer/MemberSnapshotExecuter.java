/*
 * Queries a member snapshot by posting a SnapshotQueryBuilder to the configured snapshot URL, then
 * passes the decrypted JSON reply to a ResultListener. queryMemberSnapshot requires the decrypted
 * body to be a JSONObject. It calls success only when the HTTP response reports success and the
 * status field is blank or equals Constants.SUCCESS, and calls failure otherwise.
 * RequestParamException and ResponseDecryptException are logged and rethrown unchanged, while
 * other exceptions are wrapped in UnknownException.
 */
package com.galriria.sdk.member.v_2.executer;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.response.HttpReponse;
import com.galriria.sdk.exception.RequestParamException;
import com.galriria.sdk.exception.ResponseDecryptException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.member.v_2.builder.SnapshotQueryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MemberSnapshotExecuter extends Executer {
	
	
	private static final Logger LOGGER = LoggerFactory.getLogger(MemberSnapshotExecuter.class);

	public void queryMemberSnapshot(SnapshotQueryBuilder builder, ResultListener resultListener)
			throws RequestParamException, ResponseDecryptException {

		String url = ConfigurationUtils.getMemberSnapshotQueryUrl();

		try {
			HttpReponse<?> httpJsonResponse = HttpClientUtils.sdkPost(url, builder);
			
			// If getDecryptResponse yields anything but a JSONObject, including null, the
			// RuntimeException below is rethrown as UnknownException and the listener is not
			// called.
			Object resObject = httpJsonResponse.getDecryptResponse();
			if (!(resObject instanceof JSONObject)) {
				throw new RuntimeException(
						"server response error,response object not a json!");
			}
			JSONObject responseJson = (JSONObject) resObject;
			if (httpJsonResponse.success()) {
				String status = responseJson.getString(Constants.STATUS);
				if(StringUtils.isBlank(status) || Constants.SUCCESS.equals(status) ){
					resultListener.success(responseJson);
					return;
				}
				resultListener.failure(responseJson);
			} else {
				LOGGER.error("queryMemberSnapshot request response error,errorCode:{}",
						httpJsonResponse.getResponseCode());
				resultListener.failure(responseJson);
			}
		} catch (RequestParamException e) {
			LOGGER.error("queryMemberSnapshot request url:[{}] param error:{}", url, e);
			throw e;
		} catch (ResponseDecryptException e) {
			LOGGER.error("queryMemberSnapshot request url:[{}] response decrypt error:{}", url,
					e);
			throw e;
		} catch (Exception e) {
			LOGGER.error("queryMemberSnapshot request url:[{}] UnknownException error:{}", url, e);
			throw new UnknownException(e);
		}
	}
}
