/*
 * Sends order, refund, query and refund-query requests for the phoenix v_1 API and maps each
 * reply's status onto ResultListener callbacks. Each call builds its request with the builder's
 * encryptBuild and posts it with HttpClientUtils.post2 to a URL from ConfigurationUtils. It parses
 * the reply with fastjson and rejects an ERROR status before decrypting. The rest is decrypted
 * with CipherWrapper.decryptWrap and passed to verifyHmacOrder before any listener call. query and
 * refundQuery hand that last step to the public cipherCallback and cipherRefundCallback, which can
 * also be called directly with a reply already in hand. order, query and refundQuery wrap any
 * Exception in UnknownException, while refund and the two callbacks have no try block.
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
import com.galriria.sdk.phoenix.v_1.builder.OrderBuilder;
import com.galriria.sdk.phoenix.v_1.builder.QueryBuilder;
import com.galriria.sdk.phoenix.v_1.builder.RefundBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.alibaba.fastjson15.parser.Feature.SortFeidFastMatch;
import static com.galriria.sdk.Constants.CANCEL;
import static com.galriria.sdk.Constants.ERROR;
import static com.galriria.sdk.Constants.FAILED;
import static com.galriria.sdk.Constants.INIT;
import static com.galriria.sdk.Constants.REDIRECT;
import static com.galriria.sdk.Constants.STATUS;
import static com.galriria.sdk.Constants.SUCCESS;

/**
 * Order Executer
 *
 */
public class OrderExecuter extends Executer {

    /**
     * Shared by every instance; payloads are logged at debug level and failures at error level
     * with the stack trace.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(OrderExecuter.class);


    /**
     * Posts a refund request and dispatches on the decrypted status: SUCCESS goes to success,
     * FAILED to failure and INIT to pending. Any other status, CANCEL included, throws
     * ResponseException. With no try block, exceptions from the builder, HTTP call or parsing
     * reach the caller unwrapped.
     */
    public void refund(RefundBuilder builder, ResultListener listener) {
        // The listener is checked before anything is sent, so a null listener never causes a
        // network call.
        if (listener == null) {
            throw new NullPointerException();
        }

        String responseStr = HttpClientUtils.post2(ConfigurationUtils.getPhoenixRefundUrl(),
                builder.encryptBuild());
        LOGGER.debug("responseStr:[" + responseStr + "]");

        JSONObject responseData = JSONObject.parseObject(responseStr, SortFeidFastMatch);

        // The raw reply's status is checked first, so an ERROR reply is thrown as
        // ResponseException without being decrypted or passed to verifyHmacOrder.
        String status = responseData.getString(STATUS);
        if (ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        responseData = CipherWrapper.decryptWrap(responseData);

        verifyHmacOrder(responseData);
        // Status is read again from the decrypted object, because the dispatch below depends on
        // that value and not on the raw one.
        status = responseData.getString(STATUS);
        if (SUCCESS.equals(status)) {
            listener.success(responseData);
        } else if (FAILED.equals(status)) {
            listener.failure(responseData);
        } else if (INIT.equals(status)) {
            listener.pending(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Create Order
     *
     * @param builder
     * @param resultListener
     */
    public void order(OrderBuilder builder, ResultListener resultListener) {
        // Any Exception raised in this block is logged and rethrown wrapped in UnknownException,
        // whether it comes from the builder, the HTTP call, parsing, decryption or a listener
        // callback.
        try {
            // build base order data
            JSONObject requestData = builder.encryptBuild();
            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");

            // get order url
            String phoenixOrderUrl = ConfigurationUtils.getPhoenixOrderUrl();

            // post request
            String responseStr = HttpClientUtils.post2(phoenixOrderUrl, requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr, SortFeidFastMatch);
            String status = responseData.getString(STATUS);
            if (ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            // decrypt response data
            responseData = CipherWrapper.decryptWrap(responseData);
            LOGGER.debug("responseStr:[" + responseData + "]");

            verifyHmacOrder(responseData);
            // execute result handler
            if (REDIRECT.equals(responseData.getString(STATUS))) {
                // A REDIRECT reply carries its target in the redirectUrl field, and a missing
                // field passes null here. Any status other than REDIRECT or SUCCESS, for example
                // INIT, ends in ResponseException.
                resultListener.redirect(responseData, responseData.getString("redirectUrl"));
            } else if (SUCCESS.equals(responseData.getString(STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Query Order Result
     *
     * @param builder
     * @param listener
     */
    public void query(QueryBuilder builder, ResultListener listener) {
        // This check sits outside the try, so a null listener surfaces as a plain
        // NullPointerException rather than UnknownException.
        if (listener == null) {
            throw new NullPointerException();
        }

        try {
            JSONObject requestData = builder.encryptBuild();
            LOGGER.debug("requestData:[" + requestData + "]");

            String responseStr = HttpClientUtils.post2(ConfigurationUtils.getPhoenixQueryUrl(), requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr, SortFeidFastMatch);
            String status = responseData.getString(STATUS);
            if (ERROR.equals(status)) {
                LOGGER.debug("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }
            LOGGER.debug("responseStr:[" + responseStr + "]");

            // Decryption and dispatch are left to cipherCallback, so a query and a direct
            // cipherCallback call on the same reply behave alike.
            cipherCallback(responseData, listener);

        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }

    }

    /**
     * Callback to decrypt result
     *
     * @param responseData
     * @param listener
     */
    public void cipherCallback(JSONObject responseData, ResultListener listener) {
        // Maps SUCCESS to success, FAILED or CANCEL to failure and INIT to pending; any other
        // non-blank status throws ResponseException.
        if (listener == null) {
            throw new NullPointerException();
        }

        JSONObject data = CipherWrapper.decryptWrap(responseData);
        verifyHmacOrder(data);

        String status = data.getString(STATUS);
        // A null or blank decrypted status makes the method return without calling the listener or
        // throwing, so the caller gets no signal at all.
        if (StringUtils.isNotBlank(status)) {
            if (SUCCESS.equals(status)) {
                listener.success(data);
            } else if (FAILED.equals(status) || CANCEL.equals(status)) {
                listener.failure(data);
            } else if (INIT.equals(status)) {
                listener.pending(data);
            } else {
                throw new ResponseException(data);
            }
        }
    }

    /**
     * query refund result
     *
     * @param builder
     * @param listener
     */
    public void refundQuery(RefundBuilder builder, ResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }

        // Follows the same flow as query, but the request comes from a RefundBuilder, the same
        // type refund uses, and goes to the refund query URL. The reply is handed to
        // cipherRefundCallback.
        try {
            String responseStr = HttpClientUtils.post2(ConfigurationUtils.getPhoenixRefundQueryUrl(),
                    builder.encryptBuild());
            LOGGER.debug("responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, SortFeidFastMatch);
            String status = responseData.getString(STATUS);
            if (ERROR.equals(status)) {
                LOGGER.debug("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }
            LOGGER.debug("responseStr:[" + responseStr + "]");

            cipherRefundCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }

    }

    /**
     * Decrypt result
     *
     * @param responseData
     * @param listener
     */
    public void cipherRefundCallback(JSONObject responseData, ResultListener listener) {
        // Uses the same mapping as cipherCallback but has no blank-status guard: a null or blank
        // status falls through to the last branch and throws ResponseException.
        if (listener == null) {
            throw new NullPointerException();
        }

        responseData = CipherWrapper.decryptWrap(responseData);
        verifyHmacOrder(responseData);

        String status = responseData.getString(STATUS);
        if (SUCCESS.equals(status)) {
            listener.success(responseData);
        } else if (FAILED.equals(status) || CANCEL.equals(status)) {
            listener.failure(responseData);
        } else if (INIT.equals(status)) {
            listener.pending(responseData);
        } else {
            throw new ResponseException(responseData);
        }


    }

}
