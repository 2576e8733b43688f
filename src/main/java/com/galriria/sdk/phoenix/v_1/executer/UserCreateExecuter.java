/*
 * Sends a UserCreateBuilder request to the configured user-create URL and calls the listener's
 * success method only for a successful reply. The sequence is: post the encrypted request, raise
 * an ERROR envelope status, decrypt with CipherWrapper.decryptWrap, call the inherited
 * verifyHmacOrder, then read the decrypted status. Every exception, including this method's own
 * ResponseException, is rethrown as UnknownException.
 */
package com.galriria.sdk.phoenix.v_1.executer;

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
import com.galriria.sdk.phoenix.v_1.builder.UserCreateBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 开户请求
 */
public class UserCreateExecuter  extends Executer{
    static final Logger LOGGER = LoggerFactory.getLogger(UserCreateExecuter.class);

    /**
     * 开户
     *
     * @param userCreateBuilder
     * @param resultListener
     */
    public void userCreate(UserCreateBuilder userCreateBuilder,ResultListener resultListener) {
        // The listener check sits outside the try, so a null listener surfaces as a plain
        // NullPointerException before anything is sent, not as UnknownException.
        if(resultListener == null){
            throw new NullPointerException();
        }

        try {
            JSONObject requestData = userCreateBuilder.encryptBuild();
            String phoenixUserCreateUrl = ConfigurationUtils.getPhoenixUserCreateUrl();
            LOGGER.debug("UserCreateExecuter userCreate requestData:[" + requestData.toJSONString() + "],phoenixUserCreateUrl:[" +phoenixUserCreateUrl+"]");
            String responseStr = HttpClientUtils.post2(phoenixUserCreateUrl, requestData);
            LOGGER.debug("UserCreateExecuter userCreate responseStr:[" + responseStr+"]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

            String status = responseData.getString(Constants.STATUS);
            // 判断返回报文状态
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            // 解密数据
            responseData = CipherWrapper.decryptWrap(responseData);

            LOGGER.debug("UserCreateExecuter userCreate  responseData:[" + responseData + "]");
            verifyHmacOrder(responseData);
            // Only SUCCESS is accepted. FAILED, INIT or any other decrypted status throws
            // ResponseException, so this method never calls the listener's failure or pending
            // callbacks.
            status = responseData.getString(Constants.STATUS);

            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }

        }catch (Exception exception) {
            LOGGER.error("UserCreateExecuter userCreate exception", exception);
            throw new UnknownException(exception);
        }
    }
}
