/*
 * Drives a cashier service's card-binding calls: starting a bind, confirming it, querying it,
 * unbinding, requesting a verification code, and handling a pushed callback. Each request method
 * asks its builder for an encrypted JSON body through bothEncryptBuild and posts it with
 * HttpClientUtils.post3 to a URL from ConfigurationUtils. It then parses the reply with fastjson,
 * decrypts it through CipherWrapper.bothDecryptWrap, and checks both the status and the inherited
 * bothVerifyHmacOrder. Results go to the ResultListener as success or failure, and any other
 * status ends in an exception. The class declares no state beyond a static logger and imposes no
 * call order itself.
 */
package com.galriria.sdk.cashier.bindcard.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.cashier.bindcard.builder.BindCardBuilder;
import com.galriria.sdk.cashier.bindcard.builder.BindCardConfirmBuilder;
import com.galriria.sdk.cashier.bindcard.builder.BindCardKaptchaBuilder;
import com.galriria.sdk.cashier.bindcard.builder.BindCardQueryBuilder;
import com.galriria.sdk.cashier.bindcard.builder.UnBindCardBuilder;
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
     * Starts a bind. Unlike the other request methods, this one sends a REDIRECT status to success
     * together with SUCCESS, so the listener receives both and must tell them apart from the data.
     */
    public void bothBindCard(BindCardBuilder builder, ResultListener resultListener){
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("BindCardExecuter bindCard requestData:[" + requestData.toJSONString() + "]");

            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getCashierBindCardUrl(), requestData);
            LOGGER.info("BindCardExecuter bindCard responseStr:[" + responseStr + "]");

            // The raw reply is parsed first and then replaced by the object bothDecryptWrap
            // returns, so the status is read only from the decrypted result.
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("BindCardExecuter status:[" + responseData.getString(Constants.STATUS) + "]");

            String status = responseData.getString(Constants.STATUS);
            // ERROR is rejected before the HMAC check, so error replies are never verified. Every
            // request method below uses the same ordering.
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            // Runs before any listener call, so anything it throws stops the listener from being
            // invoked.
            bothVerifyHmacOrder(responseData);

            // SUCCESS or REDIRECT goes to success and FAILED goes to failure. Any other value,
            // including a missing status that getString reads as null, falls to the else branch
            // and throws ResponseException.
            if (Constants.SUCCESS.equals(status) || Constants.REDIRECT.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e){
            // Every exception from the try is logged and rethrown wrapped in UnknownException,
            // including the ResponseException thrown above for ERROR or unrecognised statuses, so
            // callers reach the original only through its cause.
            LOGGER.error("BindCardExecuter bothBindCard error", e);
            throw new UnknownException(e);
        }

    }



    /**
     * Confirms a bind with the same flow as bothBindCard, except that only SUCCESS goes to
     * success, so a REDIRECT status here ends in an exception.
     */
    public void bothBindCardConfirm(BindCardConfirmBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.info("BindCardExecuter bindCardConfirm requestData:[" + requestData.toJSONString() + "]");

            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getCashierBindCardConfirmUrl(), requestData);
            LOGGER.info("BindCardExecuter bindCardConfirm responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("BindCardExecuter status:[" + responseData.getString(Constants.STATUS) + "]");

            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            bothVerifyHmacOrder(responseData);

            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("BindCardExecuter bothBindCardConfirm error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Queries a bind against the bind query URL, using the same request, decrypt, verify and
     * dispatch sequence as the confirm call.
     */
    public void bothBindCardQuery(BindCardQueryBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.info("BindCardExecuter bindCardQuery requestData:[" + requestData.toJSONString() + "]");

            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getCashierBindCardQueryUrl(), requestData);
            LOGGER.info("BindCardExecuter bindCardQuery responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("BindCardExecuter status:[" + responseData.getString(Constants.STATUS) + "]");

            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            bothVerifyHmacOrder(responseData);

            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("BindCardExecuter bothBindCardQuery error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Unbinds a card. Here the request and response bodies are logged at debug level, while the
     * target URL is logged at info.
     */
    public void bothUnbindCard(UnBindCardBuilder builder, ResultListener resultListener){
        try{
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("BindCardExecuter unbindCard requestData:[" + requestData.toJSONString() + "]");
            LOGGER.info("BindCardExecuter url:"+ConfigurationUtils.getCashierUnBindCardUrl());
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getCashierUnBindCardUrl(), requestData);
            LOGGER.debug("BindCardExecuter unbindCard responseStr:[" + responseStr +"]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("BindCardExecuter status:[" + responseData.getString(Constants.STATUS) + "]");

            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            bothVerifyHmacOrder(responseData);

            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }

        } catch (Exception e) {
            LOGGER.error("BindCardExecuter bothUnbindCard error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Requests a verification code for binding. Its status handling matches the confirm call: only
     * SUCCESS and FAILED reach the listener.
     */
    public void bothBindCardKaptcha(BindCardKaptchaBuilder bindCardKaptchaBuilder, ResultListener resultListener) {
        try {
            JSONObject requestData = bindCardKaptchaBuilder.bothEncryptBuild();
            LOGGER.info("BindCardExecuter bothBindCardKaptcha requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getCashierBindCardKaptchaUrl(), requestData);

            LOGGER.info("BindCardExecuter bothBindCardKaptcha responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("BindCardExecuter bothBindCardKaptcha status:[" + responseData.getString(Constants.STATUS) + "]");
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            bothVerifyHmacOrder(responseData);

            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("BindCardExecuter bothBindCardKaptcha error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Handles a bind result that arrives as already-parsed JSON instead of a reply to a request
     * made here. It has no try block, so decryption, HMAC and status exceptions reach the caller
     * unwrapped rather than as UnknownException.
     */
    public void callBack(JSONObject responseData, ResultListener listener) {
        // The null check comes first, so a missing listener fails before any decryption or
        // verification work is done.
        if (listener == null)
            throw new NullPointerException();

        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(data);

        // Reads BIND_STATUS, whereas the request methods above read STATUS.
        String status = data.getString(Constants.BIND_STATUS);
        // A blank or absent bind status makes the method return without calling the listener or
        // throwing, so the caller gets no signal for such a callback.
        if(StringUtils.isNotBlank(status)){
            // Only SUCCESS reaches the listener. Any other non-blank value throws
            // ResponseException directly, and listener.failure is never called on this path.
            if (Constants.SUCCESS.equals(status))
                listener.success(data);
            else
                throw new ResponseException(data);
        }

    }
}
