/*
 * Sends the four card-binding requests (bind, confirm, query, unbind) and turns each reply into a
 * call on a ResultListener. Each request method follows the same path: the builder produces an
 * encrypted JSON body, HttpClientUtils.post3 posts it to a URL from ConfigurationUtils, and the
 * reply is parsed and decrypted by CipherWrapper.bothDecryptWrap. The reply is then rejected if
 * its status is ERROR, passed through the inherited bothVerifyHmacOrder, and dispatched on its
 * status. Any exception inside a request method, including the ResponseException it throws itself,
 * leaves wrapped in UnknownException. bothCipherCallback handles a reply the caller already holds,
 * without sending a request, and also routes CANCEL and INIT.
 */
package com.galriria.sdk.ert.v_3.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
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

/**
 * 绑卡执行类
 */
public class BindCardExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(BindCardExecuter.class);

    // 绑卡
    public void bothBindCard(BindCardBuilder builder, ResultListener resultListener) {
        // Runs the bind request, which may end in redirect, success or failure. resultListener is
        // not null-checked, so a null listener only fails once a dispatch is reached, after the
        // request has gone out, and that failure surfaces wrapped in UnknownException.
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("bindCard requestData:[" + requestData.toJSONString() + "]");
            LOGGER.debug("bindCard requestURL:[" + ConfigurationUtils.getErtBindCardUrl() + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getErtBindCardUrl(), requestData);
            LOGGER.info("bindCard responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // 解密
            responseData = CipherWrapper.bothDecryptWrap(responseData);

            LOGGER.info("bindCard response status:[" + responseData.getString(Constants.STATUS) + "]");
            // 获取响应码
            String status = responseData.getString(Constants.STATUS);
            // ERROR is rejected before the HMAC check, so error replies never reach
            // bothVerifyHmacOrder. The ResponseException thrown here is caught below and rethrown
            // inside UnknownException.
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            // Runs for every non-ERROR reply, so redirect, success and failure all pass through it
            // before the listener sees any data.
            bothVerifyHmacOrder(responseData);
            // 是否需要做二次跳转
            if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))) {
                // This reads the same STATUS key again, so the test is equivalent to comparing
                // status. A REDIRECT reply gives the listener its redirectUrl field, and neither
                // success nor failure is called.
                resultListener.redirect(responseData, responseData.getString("redirectUrl"));
            }
            // 判断响应码是否成功
            else if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
                // 判断是否失败
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                // Any other status ends here as an unexpected response, including a missing one,
                // where status is null. For example, CANCEL or INIT throws in this method, while
                // bothCipherCallback routes them to the listener.
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("bothBindCard error", e);
            // Callers only ever see UnknownException; the original exception, whether a
            // ResponseException or a transport or parse failure, is handed to its constructor.
            throw new UnknownException(e);
        }
    }

    // 绑卡确认
    public void bothBindCardConfirm(BindCardConfirmBuilder builder, ResultListener resultListener) {
        // Confirm step of binding. It follows the same flow as bothBindCard but has no REDIRECT
        // branch, so a redirect status is thrown as unexpected.
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.info("bindCardConfirm requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getErtBindCardConfirmUrl(), requestData);
            LOGGER.info("bindCardConfirm responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // 解密
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("responseStr:[" + responseData + "]");
            // 获取响应码
            String status = responseData.getString(Constants.STATUS);
            // 判断响应码是否成功
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            // As in bothBindCard, verification happens only after the ERROR check and before any
            // listener call.
            bothVerifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
                // 判断是否失败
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

    // 绑卡查询
    public void bothBindCardQuery(BindCardQueryBuilder builder, ResultListener resultListener) {
        // Query of a binding. Its dispatch matches bothBindCardConfirm: only SUCCESS and FAILED
        // reach the listener.
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.info("bindCardQuery requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getErtBindCardQueryUrl(), requestData);
            LOGGER.info("bindCardQuery responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // 解密
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("responseStr:[" + responseData + "]");
            // 获取响应码
            String status = responseData.getString(Constants.STATUS);
            // 判断响应码是否成功
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            bothVerifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
                // 判断是否失败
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

    // 解绑
    public void bothUnbindCard(UnBindCardBuilder builder, ResultListener resultListener) {
        // Unbind request. Its dispatch matches bothBindCardConfirm; only the builder, the URL and
        // the log levels differ.
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("unbindCard requestData:[" + requestData.toJSONString() + "]");
            LOGGER.info("url:" + ConfigurationUtils.getErtUnBindCardUrl());
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getErtUnBindCardUrl(), requestData);
            LOGGER.debug("unbindCard responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // 解密
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("responseStr:[" + responseData + "]");
            // 获取响应码
            String status = responseData.getString(Constants.STATUS);
            // 判断响应码是否成功
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            bothVerifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
                // 判断是否失败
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
     * Processes a reply passed in by the caller, without sending any request. Unlike the request
     * methods, it checks the listener first, does not look for ERROR before verifying, and lets
     * exceptions out unwrapped.
     */
    public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        // Decryption comes first, so both the verification and the status are read from the
        // decrypted data rather than from the raw reply.
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(data);
        String status = data.getString(Constants.STATUS);
        // A blank or missing status calls no listener method and throws nothing, so the caller
        // gets no signal at all.
        if (StringUtils.isNotBlank(status)) {
            if (Constants.SUCCESS.equals(status)) {
                listener.success(data);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                listener.failure(data);
            } else if (Constants.INIT.equals(status)) {
                listener.pending(data);
            } else {
                // Unrecognised non-blank statuses, ERROR included, throw ResponseException
                // directly to the caller.
                throw new ResponseException(data);
            }
        }
    }
}
