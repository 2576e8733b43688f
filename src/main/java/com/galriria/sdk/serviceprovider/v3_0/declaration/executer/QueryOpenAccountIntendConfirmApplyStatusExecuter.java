/*
 * Asks for a status through QueryOpenAccountIntendConfirmApplyStatusBuilder at
 * ConfigurationUtils.getServiceProviderQueryApplyStatusUrl. Both the SUCCESS and the FAILED
 * replies are rewritten in place by mapValue before the listener sees them. mapValue swaps listed
 * code strings in top-level fields for Chinese descriptions. callBack handles a JSONObject the
 * caller already holds, using the same decrypt and verify steps but without mapValue or any HTTP
 * call.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.executer;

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
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.QueryOpenAccountIntendConfirmApplyStatusBuilder;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryOpenAccountIntendConfirmApplyStatusExecuter extends Executer {

	static final Logger LOGGER = LoggerFactory.getLogger(QueryOpenAccountIntendConfirmApplyStatusExecuter.class);

	/**
	 * 查询开户意愿确认申请状态
	 */
	public void declare(QueryOpenAccountIntendConfirmApplyStatusBuilder builder, ResultListener resultListener) {
		// Building, posting, parsing and checking all sit in this try, so any failure, a thrown
		// ResponseException included, leaves as UnknownException.
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("QueryOpenAccountIntendConfirmApplyStatusExecuter requestData:[" + requestData.toJSONString() + "]");
			String serviceProviderQueryApplyStatusUrl = ConfigurationUtils.getServiceProviderQueryApplyStatusUrl();
			LOGGER.info("QueryOpenAccountIntendConfirmApplyStatusExecuter url:[" + serviceProviderQueryApplyStatusUrl + "]");
			String responseStr = HttpClientUtils.post3(serviceProviderQueryApplyStatusUrl, requestData);
			LOGGER.info("QueryOpenAccountIntendConfirmApplyStatusExecuter responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("QueryOpenAccountIntendConfirmApplyStatusExecuter responseData:[" + responseData + "]");
			// The status is read once here, before mapValue runs. mapValue's replacements
			// therefore cannot change which branch below is taken.
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}
			// Runs only for non-error replies, because ERROR has already thrown.
			bothVerifyHmacOrder(responseData);

			// SUCCESS goes to success and FAILED goes to failure, each after mapValue. Any other
			// status, null included, throws and is wrapped by the catch.
			if (Constants.SUCCESS.equals(status)) {
				mapValue(responseData);
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				mapValue(responseData);
				resultListener.failure(responseData);
			} else {
				throw new ResponseException(responseData);
			}

		} catch (Exception e) {
			LOGGER.error("QueryOpenAccountIntendConfirmApplyStatusExecuter error", e);
			throw new UnknownException(e);
		}
	}

	// 有申请状态时，将各字段中的状态码替换为中文描述
	private void mapValue(JSONObject jsonData) {
		// StringUtils.isNotBlank treats null, "" and whitespace-only as blank. A reply without a
		// real applyStatus is therefore left untouched.
		String status = jsonData.getString("applyStatus");
		if (StringUtils.isNotBlank(status)) {
			// Only top-level entries are scanned, and nested objects keep their codes. Replacement
			// uses entry.setValue, so the change happens in the caller's object.
			for (Map.Entry<String, Object> entry : jsonData.entrySet()) {
				// Each test compares the current value exactly. After a replacement the value is
				// Chinese text, so later tests in the same pass no longer match. For example,
				// {applyStatus: AUDIT, authState: AUTHORIZE_STATE_UNAUTHORIZED} becomes
				// {applyStatus: 待审核, authState: 未授权}. Non-string values never equal these strings
				// and stay unchanged.
				if ("AUDIT".equals(entry.getValue())){
					entry.setValue("待审核");
				}
				if ("FAILED".equals(entry.getValue())){
					entry.setValue("失败");
				}
				if ("AUTHORIZE_STATE_AUTHORIZED".equals(entry.getValue())){
					entry.setValue("已授权");
				}
				if ("AUTHORIZE_STATE_UNAUTHORIZED".equals(entry.getValue())){
					entry.setValue("未授权");
				}
				if ("SYS_UNDO".equals(entry.getValue())){
					entry.setValue("系统撤销");
				}
				if ("MERCHANT_UNDO".equals(entry.getValue())){
					entry.setValue("商户撤销");
				}
			}
		}
	}

	/**
	 * Has no try/catch, so errors from bothDecryptWrap or bothVerifyHmacOrder reach the caller
	 * unwrapped. It skips mapValue, so codes stay as received, and it always calls success
	 * whatever the status is.
	 */
	public void callBack(JSONObject responseData, ResultListener listener) {
    	// A null listener is rejected before any decryption or logging.
    	if (listener == null) {
            throw new NullPointerException();
        }
        LOGGER.info("QueryOpenAccountIntendConfirmApplyStatus callBack responseStr:[" + responseData + "]");
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("QueryOpenAccountIntendConfirmApplyStatus callBack responseData:[" + data + "]");
        bothVerifyHmacOrder(data);
        listener.success(data);
    }
}
