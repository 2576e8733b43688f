/*
 * Sends a credit query order and hands the verified reply to a ResultListener, in two transport
 * modes. order posts the encryptBuild body with post2, decrypts the reply with decryptWrap and
 * checks it with verifyHmacOrder. bothOrder uses bothEncryptBuild, post3, bothDecryptWrap and
 * bothVerifyHmacOrder instead. Both parse the reply with Feature.SortFeidFastMatch and call
 * success only when a status value is present.
 */
package com.galriria.sdk.rz.executer;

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
import com.galriria.sdk.rz.builder.CreditQueryOrderBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreditQueryOrderExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(CreditQueryOrderExecuter.class);


    public void order(CreditQueryOrderBuilder builder, ResultListener resultListener) {
        // Everything in the try is logged and rethrown as UnknownException. That includes the
        // ResponseException for a blank status and any exception from the listener's success.
        try {
            JSONObject requestData = builder.encryptBuild();


            String responseStr = HttpClientUtils.post2(ConfigurationUtils.getCreditQueryOrderUrl(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.decryptWrap(responseData);
            // Logs the decrypted object, not the raw response string.
            LOGGER.debug("responseStr:[" + responseData + "]");

            verifyHmacOrder(responseData);

            if (StringUtils.isBlank(responseData.getString(Constants.STATUS))) {
                throw new ResponseException(responseData);
            }
            resultListener.success(responseData);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * With no try block, parse, decrypt, verification and ResponseException failures reach the
     * caller unwrapped. Any non-blank status, not only a success value, is passed to success.
     */
    public void bothOrder(CreditQueryOrderBuilder builder, ResultListener resultListener) {
        LOGGER.debug("bothOrder begin ........");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getCreditQueryOrderUrl(), requestData);
        LOGGER.debug("responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        responseData = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(responseData);

        if (!StringUtils.isBlank(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }
}
