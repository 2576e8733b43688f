/*
 * Registers a user through the phoenix v_1 user-create endpoint and reports success to a
 * ResultListener. The builder's encryptBuild output is posted with HttpClientUtils.post2 to the
 * URL from ConfigurationUtils. An ERROR status in the raw reply is rejected before decryption, and
 * the rest is decrypted with CipherWrapper.decryptWrap and passed to verifyHmacOrder. Only SUCCESS
 * reaches the listener; there is no failure or pending path.
 */
package com.galriria.sdk.phoenix.v_1.executer;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.phoenix.v_1.builder.UserCreateBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.alibaba.fastjson15.parser.Feature.SortFeidFastMatch;
import static com.galriria.sdk.Constants.ERROR;
import static com.galriria.sdk.Constants.STATUS;
import static com.galriria.sdk.Constants.SUCCESS;

public class UserCreateExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory.getLogger(UserCreateExecuter.class);

    /**
     * 用户登记
     *
     * @param builder
     * @param resultListener
     */
    public void userCreate(UserCreateBuilder builder, ResultListener resultListener) {
        // The check runs before the request is built and outside the try, so a null listener
        // surfaces as a plain NullPointerException rather than UnknownException.
        if (resultListener == null) {
            throw new NullPointerException();
        }

        // Any Exception raised from building the request through the listener call is logged and
        // rethrown wrapped in UnknownException.
        try {

            // build UserCreateBuilder base data
            JSONObject requestData = builder.encryptBuild();

            String phoenixUserCreateUrl = ConfigurationUtils.getPhoenixUserCreateUrl();

            LOGGER.debug("UserCreateExecuter userCreate requestData:[" + requestData.toJSONString() + "],phoenixUserCreateUrl:[" + phoenixUserCreateUrl + "]");

            // post request
            String responseStr = HttpClientUtils.post2(phoenixUserCreateUrl, requestData);

            LOGGER.debug("UserCreateExecuter userCreate responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, SortFeidFastMatch);
            String status = responseData.getString(STATUS);
            if (ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            // decrypt response data
            responseData = CipherWrapper.decryptWrap(responseData);

            LOGGER.debug("UserCreateExecuter userCreate  responseData:[" + responseData + "]");

            verifyHmacOrder(responseData);
            // execute result handler

            if (SUCCESS.equals(responseData.getString(STATUS))) {
                // Any status besides SUCCESS, such as FAILED or INIT, is treated as an error here
                // and throws ResponseException.
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("UserCreateExecuter userCreate exception", e);
            throw new UnknownException(e);
        }
    }
}
