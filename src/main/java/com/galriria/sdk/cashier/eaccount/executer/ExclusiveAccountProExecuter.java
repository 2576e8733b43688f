/*
 * Sends four exclusive-account requests (batch open, query, update, order cancel) through one
 * shared sequence. Each logs the builder serialized as JSON, posts it to the URL
 * ConfigurationUtils gives for that operation and takes the decrypted response. The response must
 * be a JSONObject whose status equals SUCCESS before it is passed to the listener's success
 * callback. The listener hears only about success; every failure, including a rejected status, is
 * logged and leaves the method as an UnknownException. The only shared state is the static logger,
 * so one instance can serve all four calls.
 */
package com.galriria.sdk.cashier.eaccount.executer;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.cashier.eaccount.builder.ExclusiveAccountOrderCancelBuilder;
import com.galriria.sdk.cashier.eaccount.builder.ExclusiveAccountProBatchOpenBuilder;
import com.galriria.sdk.cashier.eaccount.builder.ExclusiveAccountProQueryBuilder;
import com.galriria.sdk.cashier.eaccount.builder.ExclusiveAccountProUpdateBuilder;
import com.galriria.sdk.core.response.HttpReponse;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 专属账户执行实现类.
 * 
 */
public class ExclusiveAccountProExecuter {
    
    static final Logger LOGGER = LoggerFactory.getLogger(ExclusiveAccountProExecuter.class);
    
    /**
     * 专属账户批量开通
     * 
     * @param builder
     * @param resultListener
     */
    public void exclusiveAccountBatchOpen(ExclusiveAccountProBatchOpenBuilder builder, ResultListener resultListener) {

        try {
            // The builder's serialized form is written to the log at info level before anything is
            // sent.
            LOGGER.info("exclusiveAccountBatchOpen requestData:{}", JSONObject.toJSONString(builder));

            HttpReponse<Object> httpJsonResponse = HttpClientUtils.sdkPost(
                    ConfigurationUtils.getExclusiveAccountBatchOpen(), builder);

            // The decrypted body may be any object; only a JSONObject is handled, and anything
            // else is turned into a RuntimeException below.
            Object resObject = httpJsonResponse.getDecryptResponse();
            if (resObject instanceof JSONObject) {
                JSONObject responseData = (JSONObject) resObject;
                LOGGER.info("exclusiveAccountBatchOpen responseStr :{}", responseData);

                String status = responseData.getString(Constants.STATUS);
                // An ERROR status and any value other than SUCCESS, including a missing status,
                // both raise ResponseException carrying the response, so only an exact SUCCESS
                // reaches the listener.
                if (Constants.ERROR.equals(status)) {
                    throw new ResponseException(responseData);
                }
                if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                    throw new ResponseException(responseData);
                }

                resultListener.success(responseData);
            }else{
                throw new RuntimeException("server response error,response object not a json!");
            }
        }
        catch (Exception e) {
            // Catches everything thrown above, including the ResponseException and
            // RuntimeException raised here. It logs the exception and rethrows it as the cause of
            // an UnknownException, so callers never see ResponseException directly.
            LOGGER.error("exclusiveAccountBatchOpen order exception", e);
            throw new UnknownException(e);
        }
    }
    
    /**
     * 专属账户查询
     * 
     * @param builder
     * @param resultListener
     */
    public void exclusiveAccountQuery(ExclusiveAccountProQueryBuilder builder, ResultListener resultListener) {

        try {
            LOGGER.info("exclusiveAccountQuery requestData:{}", JSONObject.toJSONString(builder));

            // Same flow as batch open, posted to the query URL.
            HttpReponse<Object> httpJsonResponse = HttpClientUtils.sdkPost(
                    ConfigurationUtils.getExclusiveAccountQuery(), builder);

            Object resObject = httpJsonResponse.getDecryptResponse();
            if (resObject instanceof JSONObject) {
                JSONObject responseData = (JSONObject) resObject;
                LOGGER.info("exclusiveAccountQuery responseStr :{}", responseData);

                String status = responseData.getString(Constants.STATUS);
                // As in batch open, any status other than exactly SUCCESS ends in
                // ResponseException, which the catch below wraps in UnknownException.
                if (Constants.ERROR.equals(status)) {
                    throw new ResponseException(responseData);
                }
                if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                    throw new ResponseException(responseData);
                }

                resultListener.success(responseData);
            }else{
                throw new RuntimeException("server response error,response object not a json!");
            }
        }
        catch (Exception e) {
            LOGGER.error("exclusiveAccountQuery order exception", e);
            throw new UnknownException(e);
        }
    }
    
    /**
     * 专属账户更新
     * 
     * @param builder
     * @param resultListener
     */
    public void exclusiveAccountUpdate(ExclusiveAccountProUpdateBuilder builder, ResultListener resultListener) {

        try {
            LOGGER.info("exclusiveAccountUpdate requestData:{}", JSONObject.toJSONString(builder));

            // Posts to the update URL; the response checks match the other operations.
            HttpReponse<Object> httpJsonResponse = HttpClientUtils.sdkPost(
                    ConfigurationUtils.getExclusiveAccountUpdate(), builder);

            Object resObject = httpJsonResponse.getDecryptResponse();
            if (resObject instanceof JSONObject) {
                JSONObject responseData = (JSONObject) resObject;
                LOGGER.info("exclusiveAccountUpdate responseStr :{}", responseData);

                String status = responseData.getString(Constants.STATUS);
                if (Constants.ERROR.equals(status)) {
                    throw new ResponseException(responseData);
                }
                if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                    throw new ResponseException(responseData);
                }

                // success is called only after both status checks pass, so the listener is never
                // invoked on a failed update.
                resultListener.success(responseData);
            }else{
                throw new RuntimeException("server response error,response object not a json!");
            }
        }
        catch (Exception e) {
            LOGGER.error("exclusiveAccountUpdate order exception", e);
            throw new UnknownException(e);
        }
    }
    
    /**
     * 专属账户订单取消
     * 
     * @param builder
     * @param resultListener
     */
    public void exclusiveAccountOrderCancel(ExclusiveAccountOrderCancelBuilder builder,
            ResultListener resultListener) {

        try {
            LOGGER.info("exclusiveAccountOrderCancel requestData:{}", JSONObject.toJSONString(builder));

            // Cancel takes its own builder type but is posted and checked exactly like the other
            // three.
            HttpReponse<Object> httpJsonResponse = HttpClientUtils.sdkPost(
                    ConfigurationUtils.getExclusiveAccountOrderCancel(), builder);

            Object resObject = httpJsonResponse.getDecryptResponse();
            if (resObject instanceof JSONObject) {
                JSONObject responseData = (JSONObject) resObject;
                LOGGER.info("exclusiveAccountOrderCancel responseStr :{}", responseData);

                String status = responseData.getString(Constants.STATUS);
                if (Constants.ERROR.equals(status)) {
                    throw new ResponseException(responseData);
                }
                if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                    throw new ResponseException(responseData);
                }

                resultListener.success(responseData);
            }else{
                throw new RuntimeException("server response error,response object not a json!");
            }
        }
        catch (Exception e) {
            // As in the other operations, the error is logged with its stack trace before being
            // wrapped.
            LOGGER.error("exclusiveAccountOrderCancel order exception", e);
            throw new UnknownException(e);
        }
    }

}
