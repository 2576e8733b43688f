/*
 * Sends an unbind-card request and reports the decrypted reply's status to a ResultListener.
 * Unlike the builder-based executers, it takes ready-made JSON and posts its string form with
 * HttpClientUtils.post. It has no try block, so exceptions reach the caller unwrapped.
 */
package com.galriria.sdk.phoenix.v_1.executer;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.alibaba.fastjson15.parser.Feature.SortFeidFastMatch;
import static com.galriria.sdk.Constants.ERROR;
import static com.galriria.sdk.Constants.STATUS;
import static com.galriria.sdk.Constants.SUCCESS;

public class UnBindCardExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory.getLogger(UnBindCardExecuter.class);

    /**
     * unBindCard
     *
     * @param requestData
     * @param resultListener
     */
    public void unBindCard(JSONObject requestData, final ResultListener resultListener) {
        LOGGER.debug("unBindCard requestData:[" + requestData.toJSONString() + "]");
        // request url
        LOGGER.info("url:" + ConfigurationUtils.getPhoenixUnBindCardUrl());
        // post request
        String responseStr = HttpClientUtils.post(ConfigurationUtils.getPhoenixUnBindCardUrl(), requestData.toJSONString());
        LOGGER.debug("unBindCard responseStr:[" + responseStr + "]");

        // No ERROR check is made on the raw reply, so every reply is decrypted and passed to
        // verifyHmacOrder. An ERROR status after that goes to failure rather than raising an
        // exception. Any status other than SUCCESS or ERROR throws ResponseException.
        JSONObject responseData = JSONObject.parseObject(responseStr, SortFeidFastMatch);
        responseData = CipherWrapper.decryptWrap(responseData);

        verifyHmacOrder(responseData);
        String status = responseData.getString(STATUS);
        if (SUCCESS.equals(status)) {
            resultListener.success(responseData);
        } else if (ERROR.equals(status)) {
            resultListener.failure(responseData);
        } else {
            throw new ResponseException(responseData);
        }

    }


}
