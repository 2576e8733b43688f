/*
 * Posts a caller-supplied JSONObject as given to the unbind-card URL, then decrypts the reply,
 * calls verifyHmacOrder and maps the status to a listener call. There is no builder, no ERROR
 * check on the envelope and no try block. As a result, failures from posting, parsing, decryption
 * or verification reach the caller directly and are not wrapped in UnknownException.
 */
package com.galriria.sdk.phoenix.v_1.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 解绑卡
 */
public class UnBindCardExecuter  extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(UnBindCardExecuter.class);

    /**
     * 解绑卡
     * @param requestData
     * @param resultListener
     */
    public  void unBindCard(JSONObject requestData,ResultListener resultListener) {
        LOGGER.debug("unBindCard requestData:[" + requestData.toJSONString() + "]");

        LOGGER.info("url:" + ConfigurationUtils.getPhoenixUnBindCardUrl());

        // The URL getter is called a second time here, after the logging call above.
        String responseStr = HttpClientUtils.post2(ConfigurationUtils.getPhoenixUnBindCardUrl(), requestData);
        LOGGER.debug("unBindCard responseStr:[" + responseStr + "]");

        JSONObject responseData = JSONObject.parseObject(responseStr,Feature.SortFeidFastMatch);

        // 解密数据
        responseData = CipherWrapper.decryptWrap(responseData);

        verifyHmacOrder(responseData);

        String status = responseData.getString(Constants.STATUS);

        // Here ERROR is a normal failure outcome, not an exception: SUCCESS calls success and
        // ERROR calls failure. Anything else, FAILED and a missing status included, throws
        // ResponseException unwrapped.
        if (Constants.SUCCESS.equals(status)) {
            resultListener.success(responseData);
        } else if (Constants.ERROR.equals(status)) {
            resultListener.failure(responseData);
        }else {
            throw new ResponseException(responseData);
        }
    }
}
