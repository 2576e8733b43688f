/*
 * Sends a split-order request and reports the decrypted, verified reply to a ResultListener.
 * splitOrder builds the encrypted request, posts it to the configured split-order URL, decrypts
 * and verifies the reply, and accepts only a SUCCESS status. bothCipherCallback applies the
 * broader status mapping to success, failure and pending for replies handled separately, and
 * splitOrder does not call it. Both methods rethrow any Exception as UnknownException.
 */
package com.galriria.sdk.jointaccount.v_3.executer;

import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailSplitBillInfoBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewRetailSplitOrderExecuter extends Executer {

	static final Logger LOGGER = LoggerFactory.getLogger(NewRetailSplitOrderExecuter.class);

	/**
	 * 拆单接口
	 * @param newRetailSplitBillInfoBuilder
	 * @param listener
	 */
	public void splitOrder(NewRetailSplitBillInfoBuilder newRetailSplitBillInfoBuilder, ResultListener listener){

		try {
			//请求数据进行加密加签
			JSONObject requestData = newRetailSplitBillInfoBuilder.bothEncryptBuild();

			LOGGER.info("requestData:[" + requestData.toJSONString() + "]");
			String url = ConfigurationUtils.getNewRetailSplitOrderUrl();
			// The URL is read from configuration on every call.
			String responseStr = HttpClientUtils.post3(url,requestData);
			LOGGER.info("responseStr:[{}]",responseStr);

			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			// The reply is decrypted unconditionally, with no prior check for an ERROR status.
			responseData = CipherWrapper.bothDecryptWrap(responseData);

			LOGGER.info("responseStr:[" + responseData + "]");
			// Verification must run before the status below is trusted.
			this.bothVerifyHmacOrder(responseData);

			String status = responseData.getString(Constants.STATUS);
			// Only SUCCESS reaches the listener. FAILED, INIT or any other status throws, and the
			// catch turns that into UnknownException, so the listener's failure and pending
			// methods are never called here.
			if (!Constants.SUCCESS.equals(status)){
				throw new ResponseException(responseData);
			}else {
				listener.success(responseData);
			}


		} catch (Exception e) {
			LOGGER.error("request split order exception",e);
			throw new UnknownException(e);
		}

	}

	/**
	 * callback 操作,可以参考的其他接口返回进行返回回调
	 * @param responseData
	 * @param listener
	 */
	public void bothCipherCallback(JSONObject responseData, final ResultListener listener){
		// The listener is not checked for null. A null listener raises NullPointerException only
		// when a recognised status is dispatched, and that exception is wrapped like any other.
		try {

			JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
			bothVerifyHmacOrder(data);
			String status = data.getString(Constants.STATUS);
			// A blank or missing status returns without any listener call.
			if (StringUtils.isNotBlank(status)) {
				if (Constants.SUCCESS.equals(status)) {
					listener.success(data);
				} else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
					listener.failure(data);
				} else {
					if (Constants.INIT.equals(status)) {
						listener.pending(data);
					} else {
						throw new ResponseException(data);
					}
				}
			}
		} catch (Exception e){
			// Decryption, verification and unrecognised-status failures all surface as
			// UnknownException.
			LOGGER.error("split order callback exception",e);
			throw new UnknownException(e);
		}

	}


}
