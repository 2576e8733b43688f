/*
 * Sends the request built by ModifyBaseInfoBuilder to
 * ConfigurationUtils.getServiceProviderModifyBaseInfoUrl and handles the reply synchronously. The
 * reply is parsed, replaced by the result of CipherWrapper.bothDecryptWrap, checked by
 * bothVerifyHmacOrder, and then handed to the listener's success method only when its status is
 * SUCCESS.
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
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.ModifyBaseInfoBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModifyBaseInfoExecuter extends Executer {
		
	static final Logger LOGGER = LoggerFactory.getLogger(ModifyBaseInfoExecuter.class);

	/**
	 * 更新商户基本信息
	 */
	public void modify(ModifyBaseInfoBuilder builder, ResultListener resultListener) {
        // The listener's failure method is never used here. Every non-success outcome leaves the
        // method as an exception.
        try {
			JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("ModifyBaseInfoExecuter requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getServiceProviderModifyBaseInfoUrl(), requestData);
            LOGGER.info("ModifyBaseInfoExecuter responseStr :{}", responseStr);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("ModifyBaseInfoExecuter responseStr:[" + responseData + "]");
			String status = responseData.getString(Constants.STATUS);
        	// Error replies are thrown at this point, before bothVerifyHmacOrder, so they are not
        	// verified.
        	if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			} 
        	bothVerifyHmacOrder(responseData);            
            // A missing status, or any value other than SUCCESS, falls to the else branch and
            // throws.
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
				resultListener.success(responseData);
			} else {
				throw new ResponseException(responseData);
			}
        } catch (Exception e) {
        	// The catch covers the ResponseException raised above as well, so callers always
        	// receive UnknownException with the original as its cause.
        	LOGGER.error("ModifyBaseInfoExecuter request order exception", e);
            throw new UnknownException(e);
        }
	}

}
