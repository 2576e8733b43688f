/*
 * Sends a request and a query in the both-encrypted mode, and processes a callback payload the
 * caller passes in. Each path decrypts with bothDecryptWrap and runs bothVerifyHmacOrder before
 * reading the status. It then reports through a ResultListener as a redirect, success, failure or
 * pending call.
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
import com.galriria.sdk.rz.builder.RzAuthTransferBuilder;
import com.galriria.sdk.rz.builder.RzAuthTransferQueryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RzAuthTransferExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(RzAuthTransferExecuter.class);


    /**
     * Decryption and verification run outside the try, so their failures propagate unchanged. A
     * status other than Constants.SUCCESS raises ResponseException inside the try, which is then
     * logged and rethrown as UnknownException.
     */
    public void bothOrder(RzAuthTransferBuilder builder, ResultListener resultListener) {
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getRzAuthTransferUrl(), requestData);
        LOGGER.debug("responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        responseData = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(responseData);

        try {
            if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                throw new ResponseException(responseData);
            }
            // The listener gets the reply together with its "url" value, which fastjson returns as
            // null if the reply has no such key.
            resultListener.redirect(responseData, responseData.getString("url"));
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }


    public void bothQuery(RzAuthTransferQueryBuilder builder, ResultListener resultListener) {
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getRzAuthTransferQueryUrl(), requestData);
        LOGGER.debug("responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        responseData = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(responseData);

        // Any non-blank status goes to success; only a blank one raises ResponseException.
        if (!StringUtils.isBlank(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }


    /**
     * The listener is checked before decryption, so a null listener fails before the payload is
     * touched.
     */
    public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(data);
        String status = data.getString(Constants.STATUS);
        LOGGER.info("status:{}", status);
        // SUCCESS goes to success, FAILED or CANCEL to failure, INIT to pending, and any other
        // value throws ResponseException. A blank status calls no listener method and returns
        // normally.
        if (StringUtils.isNotBlank(status)) {
            if (Constants.SUCCESS.equals(status)) {
                listener.success(data);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                listener.failure(data);
            } else if (Constants.INIT.equals(status)) {
                listener.pending(data);
            } else {
                throw new ResponseException(data);
            }
        }
    }
}
