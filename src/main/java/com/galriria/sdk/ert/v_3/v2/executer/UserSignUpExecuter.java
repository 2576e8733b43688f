/*
 * Submits a user sign-up request built by UserSignUpBuilder to the configured sign-up URL and
 * reports the outcome to a ResultListener. signUp posts and parses the response, throws on an
 * ERROR status read before decryption, and passes everything else to bothCipherCallback.
 * bothCipherCallback decrypts with CipherWrapper, runs the inherited bothVerifyHmacOrder, then
 * chooses success, failure or pending from the decrypted status.
 */
package com.galriria.sdk.ert.v_3.v2.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.ert.v_3.v2.builder.UserSignUpBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  用户注册签约执行器
 */
public class UserSignUpExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory
            .getLogger(UserSignUpExecuter.class);

    public void signUp(UserSignUpBuilder builder, ResultListener listener){
        try {
            // 加密
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.info("signUp requestData:[" + requestData + "]");
            String responseStr = HttpClientUtils.post3(
                    ConfigurationUtils.getErtUserSignUp(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr,
                    Feature.SortFeidFastMatch);
            LOGGER.info("signUp responseStr:[" + responseStr + "]");

            String status = responseData.getString(Constants.STATUS);

            if (Constants.ERROR.equals(status)) {
                LOGGER.info("signUp error decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            // A null listener is caught only inside bothCipherCallback, after the request has been
            // sent, and reaches the caller as UnknownException.
            bothCipherCallback(responseData, listener);

        } catch (Exception e) {
            LOGGER.error("signUp exception", e);
            throw new UnknownException(e);
        }
    }

    public void bothCipherCallback(JSONObject responseData,
                                   ResultListener listener) {

        if (listener == null) {
            throw new NullPointerException();
        }

        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        // 先验签再检查业务状态
        bothVerifyHmacOrder(data);
        String status = data.getString(Constants.STATUS);
        // For example, a decrypted CANCEL status calls failure, INIT calls pending, and a blank
        // status calls nothing and returns. Any other non-blank value throws ResponseException,
        // which signUp wraps in UnknownException.
        if (StringUtils.isNotBlank(status)) {
            if (Constants.SUCCESS.equals(status)) {

                listener.success(data);

            } else if (Constants.FAILED.equals(status)
                    || Constants.CANCEL.equals(status)) {
                listener.failure(data);

            } else if (Constants.INIT.equals(status)) {

                listener.pending(data);

            } else {
                throw new ResponseException(data);
            }
        }
    }

}
