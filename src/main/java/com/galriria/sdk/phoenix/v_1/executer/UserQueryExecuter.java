/*
 * Sends a UserQueryBuilder request to the configured user-query URL and calls the listener's
 * success method only when the decrypted status is SUCCESS. An ERROR status in the envelope is
 * raised before decryption. After decryptWrap, the inherited verifyHmacOrder runs before the
 * status is read. Every exception thrown inside the try, including the ResponseException used for
 * non-success replies, reaches the caller as UnknownException.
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
import com.galriria.sdk.phoenix.v_1.builder.UserQueryBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 开户结果查询
 *
 */
public class UserQueryExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(UserQueryExecuter.class);

    public void userQuery(UserQueryBuilder userQueryBuilder, ResultListener resultListener) {
        // This check runs before the try, so a null listener throws a bare NullPointerException
        // and nothing is posted.
        if(resultListener == null){
            throw new NullPointerException();
        }

        try {
            JSONObject requestData = userQueryBuilder.encryptBuild();
            String phoenixUserQueryUrl = ConfigurationUtils.getPhoenixUserQueryUrl();
            LOGGER.debug("UserQueryExecuter userQuery requestData:[" + requestData.toJSONString() + "],phoenixUserQueryUrl:[" +phoenixUserQueryUrl+"]");
            String responseStr = HttpClientUtils.post2(phoenixUserQueryUrl, requestData);
            LOGGER.debug("UserQueryExecuter userQuery responseStr:[" + responseStr+"]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

            String status = responseData.getString(Constants.STATUS);
            // 判断返回报文状态
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            // 解密数据
            responseData = CipherWrapper.decryptWrap(responseData);

            LOGGER.debug("UserQueryExecuter userQuery  responseData:[" + responseData + "]");
            verifyHmacOrder(responseData);
            // The status is re-read from the decrypted data. A FAILED or INIT query result is not
            // passed to the listener: it throws ResponseException, which the catch below wraps in
            // UnknownException.
            status = responseData.getString(Constants.STATUS);

            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            }  else {
                throw new ResponseException(responseData);
            }

        }catch (Exception exception) {
            LOGGER.error("UserQueryExecuter userQuery exception", exception);
            throw new UnknownException(exception);
        }

    }

}
