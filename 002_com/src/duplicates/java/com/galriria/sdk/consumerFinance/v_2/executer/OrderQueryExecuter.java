/*
 * Queries the state of a consumer-finance order and reports the result to a listener. The signed,
 * encrypted query is posted and the raw response is logged. The reply is decrypted and its HMAC
 * verified, then its status picks the callback: LOANED goes to success, FAILED or CANCEL to
 * failure, INIT to pending, and anything else raises ResponseException. No exceptions are caught
 * here, so they reach the caller unwrapped.
 */
package com.galriria.sdk.consumerFinance.v_2.executer;

import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.consumerFinance.v_2.builder.OrderQueryBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消费金融
 */
public class OrderQueryExecuter extends Executer {

    final static Logger LOGGER = LoggerFactory.getLogger(OrderQueryExecuter.class);

    /**
     * 订单查询
     *
     * @param orderQueryBuilder
     */
    public void query(OrderQueryBuilder orderQueryBuilder, ResultListener listener) {
        // A null listener is rejected before the network call, so no request is sent.
        if (listener == null) {
            throw new NullPointerException();
        }
        String responseStr = HttpClientUtils.post2(ConfigurationUtils.getConsumerFinanceOrderQueryUrl(), orderQueryBuilder.encryptBuild());
        LOGGER.info("OrderQueryExecuter query responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        // Decryption is applied to the whole parsed response with no separate check of the outer
        // status beforehand.
        responseData = CipherWrapper.decryptWrap(responseData);
        //验签
        verifyHmacOrder(responseData);
        // Each comparison calls equals on the constant, so a null status matches no branch and
        // ends in the final else.
        String status = responseData.getString(Constants.STATUS);
        //success
        if ("LOANED".equals(status)) {
            listener.success(responseData);
        }
        //failure
        else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
            listener.failure(responseData);
        }
        //pending
        else if (Constants.INIT.equals(status)) {
            listener.pending(responseData);
        }
        //error
        else {
            throw new ResponseException(responseData);
        }
    }
}
