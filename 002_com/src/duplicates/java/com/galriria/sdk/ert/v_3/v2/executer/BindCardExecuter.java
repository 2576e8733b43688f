/*
 * Runs four card-binding calls (bind, confirm, query, unbind) against configured URLs, and
 * dispatches callback replies, all in one pattern. The builder's bothEncryptBuild produces the
 * request, HttpClientUtils.post3 sends it, and the JSON reply is parsed and passed through
 * CipherWrapper.bothDecryptWrap. The reply's status then picks a ResultListener method. Replies
 * whose status is not ERROR go through the inherited bothVerifyHmacOrder before any listener call.
 * No state is shared between calls except the static logger, and results reach the caller only
 * through the listener.
 */
package com.galriria.sdk.ert.v_3.v2.executer;

import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.ert.v_3.v2.builder.BindCardBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.BindCardConfirmBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.BindCardQueryBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.UnBindCardBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BindCardExecuter extends Executer {

    final static Logger LOGGER = LoggerFactory.getLogger(BindCardExecuter.class);

    /**
     * Bind is the only request method that accepts a REDIRECT status, handing the reply and its
     * redirectUrl field to the listener's redirect method.
     */
    public void bothBindCard(BindCardBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();

            // The request is logged at debug level here, while confirm and query log theirs at
            // info.
            LOGGER.debug("bindCard requestData:[" + requestData.toJSONString() + "]");

            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getErtBindCardUrlV2(), requestData);

            LOGGER.info("bindCard responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // Decryption comes before the status is read, so every check below sees the decrypted
            // fields.
            responseData = CipherWrapper.bothDecryptWrap(responseData);

            LOGGER.info("responseStr:[" + responseData + "]");

            // A missing status gives null. It fails the ERROR test, still goes through
            // verification, then matches no branch and ends in ResponseException.
            String status = responseData.getString(Constants.STATUS);
            // ERROR replies throw at once, so bothVerifyHmacOrder is never run on an error reply.
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }else {
                // 签名验证
                bothVerifyHmacOrder(responseData);
            }

            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else if (Constants.REDIRECT.equals(status)) {
                resultListener.redirect(responseData, responseData.getString("redirectUrl"));
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("bothBindCard error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Same flow as bothBindCard, but only SUCCESS and FAILED reach the listener, so a REDIRECT
     * reply here ends in ResponseException.
     */
    public void bothBindCardConfirm(BindCardConfirmBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.info("bindCardConfirm requestData:[" + requestData.toJSONString() + "]");

            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getErtBindCardConfirmUrlV2(), requestData);

            LOGGER.info("bindCardConfirm responseStr:[" + responseStr + "]");


            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);

            LOGGER.info("responseStr:[" + responseData + "]");

            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            } else {
                // 签名验证
                bothVerifyHmacOrder(responseData);
            }

            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("bothBindCardConfirm error", e);
            throw new UnknownException(e);
        }
    }

    public void bothBindCardQuery(BindCardQueryBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.info("bindCardQuery requestData:[" + requestData.toJSONString() + "]");

            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getErtBindCardQueryUrlV2(), requestData);

            LOGGER.info("bindCardQuery responseStr:[" + responseStr + "]");


            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);

            LOGGER.info("responseStr:[" + responseData + "]");

            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            } else {
                // 签名验证
                bothVerifyHmacOrder(responseData);
            }

            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("bothBindCardQuery error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Follows the confirm flow, but also logs the target URL at info and logs the request and raw
     * reply at debug.
     */
    public void bothUnbindCard(UnBindCardBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.debug("unbindCard requestData:[" + requestData.toJSONString() + "]");

            LOGGER.info("url:" + ConfigurationUtils.getErtUnBindCardUrlV2());
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getErtUnBindCardUrlV2(), requestData);

            LOGGER.debug("unbindCard responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, (Feature.SortFeidFastMatch));
            responseData = CipherWrapper.bothDecryptWrap(responseData);

            LOGGER.info("responseStr:[" + responseData + "]");

            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            } else {
                // 签名验证
                bothVerifyHmacOrder(responseData);
            }

            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("bothUnbindCard error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Takes an already received reply instead of sending a request. A null listener throws
     * NullPointerException before decryption. Verification runs before the status is read, so
     * ERROR gets no special handling: it reaches the final else and its ResponseException is not
     * wrapped here. CANCEL is treated as failure and INIT as pending.
     */
    public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(data);
        String status = data.getString(Constants.STATUS);
        // A blank or missing status returns without calling the listener, so the caller gets
        // neither a result nor an exception.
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
