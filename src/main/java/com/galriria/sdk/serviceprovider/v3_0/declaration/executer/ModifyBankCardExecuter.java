/*
 * Submits the request from ModifyBankCardBuilder to
 * ConfigurationUtils.getServiceProviderModifyBankCardUrl. The parsed reply passes through
 * CipherWrapper.bothDecryptWrap and bothVerifyHmacOrder before it is routed by its status field.
 * Only SUCCESS reaches the listener, and every other result surfaces as an UnknownException.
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
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.ModifyBankCardBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModifyBankCardExecuter extends Executer {
		
	static final Logger LOGGER = LoggerFactory.getLogger(ModifyBankCardExecuter.class);

    /**
	 * 	修改银行卡
	 */
	public void modify(ModifyBankCardBuilder builder, ResultListener resultListener) {
        // The whole exchange runs inside one try, so a failure in the builder, the HTTP call or
        // the parser is handled the same way as a rejected status.
        try {
			JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("ModifyBankCardMsgExecuter requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getServiceProviderModifyBankCardUrl(), requestData);
            LOGGER.info("ModifyBankCardMsgExecuter responseStr :{}", responseStr);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("ModifyBankCardMsgExecuter responseStr:[" + responseData + "]");
			String status = responseData.getString(Constants.STATUS);
        	// An error status stops processing before bothVerifyHmacOrder, so that check only sees
        	// non-error replies.
        	if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			} 
        	bothVerifyHmacOrder(responseData);            
            // The status is read again from the same object. Any value other than SUCCESS, null
            // included, throws instead of calling the listener.
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
				resultListener.success(responseData);
			} else {
				throw new ResponseException(responseData);
			}
        } catch (Exception e) {
        	// This also catches the ResponseException thrown above, so it reaches callers only as
        	// the cause of an UnknownException.
        	LOGGER.error("ModifyBankCardMsgExecuter request order exception", e);
            throw new UnknownException(e);
        }
	}

}
