/*
 * Sends receipt order, order query and receipt payment requests, each a JSON object from a
 * builder's bothEncryptBuild, posted with HttpClientUtils.post3 to a URL from ConfigurationUtils.
 * Responses are parsed with fastjson, passed through CipherWrapper.bothDecryptWrap and the
 * inherited bothVerifyHmacOrder, then reported to a ResultListener. bothOrder and bothPayment
 * accept only SUCCESS and call success. bothQuery uses bothCipherCallback, which maps SUCCESS,
 * FAILED or CANCEL, and INIT to success, failure and pending.
 */
package com.galriria.sdk.ert.v_3.v2.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.ert.v_3.v2.builder.OrderQueryBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.ReceiptOrderBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.ReceiptPaymentBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiptOrderExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory
            .getLogger(ReceiptOrderExecuter.class);

    /**
     * The response is decrypted before its status is read, and an ERROR status is rejected before
     * bothVerifyHmacOrder runs. resultListener is not null-checked, so a null listener fails only
     * after the request has been posted.
     */
    public void bothOrder(ReceiptOrderBuilder builder,
                          ResultListener resultListener) {
        try {
            // 加密
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(
                    ConfigurationUtils.getErtReceiptOrderUrlV2(), requestData);
            LOGGER.info("responseStr :{}", responseStr);
            JSONObject responseData = JSONObject.parseObject(responseStr,
                    Feature.SortFeidFastMatch);

            // 先解密
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("responseStr:[" + responseData + "]");
            String status = responseData.getString(Constants.STATUS);

            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            // 先验签再检查业务状态
            bothVerifyHmacOrder(responseData);

            // Status is read again after verification. Any value other than SUCCESS, including
            // INIT, FAILED or a missing status, ends in ResponseException rather than a listener
            // call.
            if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                throw new ResponseException(responseData);
            }
            resultListener.success(responseData);

        } catch (Exception e) {
            // The catch also takes the ResponseException thrown above and any exception from the
            // listener, so every failure in this block reaches the caller as UnknownException.
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    public void bothQuery(OrderQueryBuilder builder, ResultListener listener) {

        // This check sits outside the try, so a null listener raises a bare NullPointerException
        // and nothing is posted.
        if (listener == null) {
            throw new NullPointerException();
        }

        try {
            // 加密
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("requestData:[" + requestData + "]");

            String responseStr = HttpClientUtils.post3(
                    ConfigurationUtils.getErtOrderQueryUrlV2(), requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr,
                    Feature.SortFeidFastMatch);

            LOGGER.info("responseStr:[" + responseStr + "]");
            // 先验签再检查业务状态
            bothCipherCallback(responseData, listener);

            // status comes from the response as parsed, not from the copy decrypted inside
            // bothCipherCallback. It is checked only after the listener has already been called,
            // and ERROR then still raises ResponseException.
            String status = responseData.getString(Constants.STATUS);

            if (Constants.ERROR.equals(status)) {
                LOGGER.info("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

        } catch (Exception e) {
            LOGGER.error("bothQuery order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * A blank or absent status calls no listener method and returns normally. Any other
     * unrecognised value throws ResponseException, which is not wrapped here.
     */
    public void bothCipherCallback(JSONObject responseData,
                                   ResultListener listener) {

        if (listener == null) {
            throw new NullPointerException();
        }

        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        // 先验签再检查业务状态
        bothVerifyHmacOrder(data);
        String status = data.getString(Constants.STATUS);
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

    /**
     * Same sequence as bothOrder against the receipt payment URL: decrypt, reject ERROR, verify,
     * require SUCCESS, then call success. The request is logged at info level, not debug.
     */
    public void bothPayment(ReceiptPaymentBuilder builder,
                            ResultListener resultListener) {
        try {
            // 加密
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.info("ert bothPayment requestData:["
                    + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(
                    ConfigurationUtils.getErtReceiptPaymentUrlV2(), requestData);
            LOGGER.info("ert bothPayment responseStr :{}", responseStr);
            JSONObject responseData = JSONObject.parseObject(responseStr,
                    Feature.SortFeidFastMatch);

            // 先解密
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("ert bothPayment responseStr:[" + responseData + "]");
            String status = responseData.getString(Constants.STATUS);

            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            // 先验签再检查业务状态
            bothVerifyHmacOrder(responseData);

            if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                throw new ResponseException(responseData);
            }
            resultListener.success(responseData);
        } catch (Exception e) {
            LOGGER.error("ert bothPayment request order exception", e);
            throw new UnknownException(e);
        }
    }

}
