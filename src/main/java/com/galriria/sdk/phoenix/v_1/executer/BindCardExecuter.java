/*
 * Handles card-management requests: binding a card, confirming a bind, querying bind state and
 * unbinding. Each method takes an already-built request JSON and posts it to its own configured
 * URL. It then parses and decrypts the reply, calls verifyHmacOrder, and routes by status to the
 * listener's success or failure, or throws ResponseException. No method checks the status before
 * decrypting, and none catches exceptions, so failures from posting, parsing or decryption
 * propagate to the caller.
 */
package com.galriria.sdk.phoenix.v_1.executer;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.alibaba.fastjson.parser.Feature.SortFeidFastMatch;
import static com.galriria.sdk.Constants.ERROR;
import static com.galriria.sdk.Constants.FAILED;
import static com.galriria.sdk.Constants.STATUS;
import static com.galriria.sdk.Constants.SUCCESS;

/**
 * Bind card the executer of card management
 *
 */
public class BindCardExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory.getLogger(BindCardExecuter.class);

    /**
     * bindCard order request
     *
     * @param requestData
     * @param resultListener
     */
    public void bindCard(JSONObject requestData, ResultListener resultListener) {
        // requestData is posted exactly as passed in; nothing in this class builds or encrypts it.
        LOGGER.debug("bindCard requestData:[" + requestData.toJSONString() + "]");
        // request url
        LOGGER.info("url:" + ConfigurationUtils.getPhoenixBindCardUrl());
        // post request
        String responseStr = HttpClientUtils.post2(ConfigurationUtils.getPhoenixBindCardUrl(), requestData);
        LOGGER.debug("bindCard responseStr:[" + responseStr + "]");

        JSONObject responseData = JSONObject.parseObject(responseStr, SortFeidFastMatch);
        // Decryption is applied to every reply, because no status has been checked before this
        // line.
        responseData = CipherWrapper.decryptWrap(responseData);

        verifyHmacOrder(responseData);
        // Status is read only after verifyHmacOrder returns. SUCCESS goes to success and FAILED
        // goes to failure. Any other value, or a missing status, throws ResponseException.
        String status = responseData.getString(STATUS);
        if (SUCCESS.equals(status)) {
            resultListener.success(responseData);
        } else if (FAILED.equals(status)) {
            resultListener.failure(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Confirms a bind using the same flow and the same SUCCESS, FAILED and throw routing as
     * bindCard, but against the bind-confirm URL.
     */
    public void bindCardConfirm(JSONObject requestData, ResultListener resultListener) {
        LOGGER.debug("bindCardConfirm requestData:[" + requestData.toJSONString() + "]");
        LOGGER.info("url:" + ConfigurationUtils.getPhoenixBindCardConfirmUrl());

        String responseStr = HttpClientUtils.post2(ConfigurationUtils.getPhoenixBindCardConfirmUrl(), requestData);
        LOGGER.debug("bindCardConfirm responseStr:[" + responseStr + "]");

        JSONObject responseData = JSONObject.parseObject(responseStr, SortFeidFastMatch);
        responseData = CipherWrapper.decryptWrap(responseData);

        verifyHmacOrder(responseData);
        String status = responseData.getString(STATUS);
        if (SUCCESS.equals(status)) {
            resultListener.success(responseData);
        } else if (FAILED.equals(status)) {
            resultListener.failure(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Queries bind state using the same flow and status routing as bindCard, against the
     * bind-query URL.
     */
    public void bindCardQuery(JSONObject requestData, final ResultListener resultListener) {
        LOGGER.debug("bindCardQuery requestData:[" + requestData.toJSONString() + "]");
        LOGGER.info("url:" + ConfigurationUtils.getPhoenixBindCardQueryUrl());

        String responseStr = HttpClientUtils.post2(ConfigurationUtils.getPhoenixBindCardQueryUrl(), requestData);
        LOGGER.debug("bindCardQuery responseStr:[" + responseStr + "]");

        JSONObject responseData = JSONObject.parseObject(responseStr, SortFeidFastMatch);
        responseData = CipherWrapper.decryptWrap(responseData);

        verifyHmacOrder(responseData);
        String status = responseData.getString(STATUS);
        if (SUCCESS.equals(status)) {
            resultListener.success(responseData);
        } else if (FAILED.equals(status)) {
            resultListener.failure(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Unbinds a card using the same flow against the unbind URL, but the routing differs. ERROR
     * goes to failure, while FAILED or any other non-SUCCESS value throws ResponseException.
     */
    public void unbindCard(JSONObject requestData, ResultListener resultListener) {
        LOGGER.debug("unbindCard requestData:[" + requestData.toJSONString() + "]");
        LOGGER.info("url:" + ConfigurationUtils.getPhoenixUnBindCardUrl());

        String responseStr = HttpClientUtils.post2(ConfigurationUtils.getPhoenixUnBindCardUrl(), requestData);
        LOGGER.debug("unbindCard responseStr:[" + responseStr + "]");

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
