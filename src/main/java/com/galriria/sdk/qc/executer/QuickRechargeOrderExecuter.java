/*
 * Sends quick-recharge orders and queries over HTTP and routes the decrypted, HMAC-checked replies
 * to a ResultListener. order and query both build a doubly wrapped request, post it with
 * HttpClientUtils.post3 and parse the reply with fastjson. order checks the status itself, while
 * query passes the parsed reply to callback, which also serves as the entry point for asynchronous
 * notifications. Any failure inside order or query, including a ResponseException raised for an
 * error status, is logged and rethrown as UnknownException.
 */
package com.galriria.sdk.qc.executer;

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
import com.galriria.sdk.qc.builder.OrderBuilder;
import com.galriria.sdk.qc.builder.QueryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuickRechargeOrderExecuter extends Executer {
    final static Logger LOGGER = LoggerFactory.getLogger(QuickRechargeOrderExecuter.class);

    /**
     * 下单
     *
     * @param builder
     * @param resultListener
     */
    public void order(OrderBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
            //调用后台服务
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getQuickRechargeOrderUrl(), requestData);
            LOGGER.debug("responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // Status and hmac are read only from the object that bothDecryptWrap returns.
            responseData = CipherWrapper.bothDecryptWrap(responseData);

            LOGGER.info("responseStr:[" + responseData + "]");
            String status = responseData.getString(Constants.STATUS);
            // An ERROR status is rejected before the signature check, so error replies reach the
            // caller without bothVerifyHmacOrder running.
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            //校验签名是否被篡改
            bothVerifyHmacOrder(responseData);
            // Any status other than SUCCESS after verification, including a missing one, is
            // thrown, so success is the only listener method order ever calls.
            if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                throw new ResponseException(responseData);
            }

            resultListener.success(responseData);
        } catch (Exception e) {
            // The ResponseExceptions thrown above are caught here too and reach the caller wrapped
            // in UnknownException.
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * 回调处理
     *
     * @param responseData
     * @param listener
     */
    public void callback(JSONObject responseData, ResultListener listener) {
        // Checked first, so a missing listener fails before any decryption or verification work.
        if (listener == null) {
            throw new NullPointerException();
        }
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);

        bothVerifyHmacOrder(data);

        String status = data.getString(Constants.STATUS);

        // A blank status calls no listener and throws nothing; FAILED and CANCEL both count as
        // failure, INIT as pending, and any other value is thrown as ResponseException.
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

    /**
     * 查询
     *
     * @param builder
     * @param resultListener
     */
    public void query(QueryBuilder builder, ResultListener resultListener) {
        // This check sits outside the try, so a null listener surfaces as a bare
        // NullPointerException rather than as UnknownException.
        if (resultListener == null) {
            throw new NullPointerException();
        }
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.info("requestData:[" + requestData + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getQuickRechargeUrl(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            LOGGER.info("responseStr:[" + responseStr + "]");

            // callback decrypts, verifies and dispatches the reply, and the ERROR check below runs
            // only if callback returned without throwing.
            callback(responseData, resultListener);
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                LOGGER.info("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("query order exception", e);
            throw new UnknownException(e);
        }
    }


}
