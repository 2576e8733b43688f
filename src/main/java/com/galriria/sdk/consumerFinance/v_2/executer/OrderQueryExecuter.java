/*
 * Queries the state of a consumer-finance order and reports it to a listener. The builder's
 * encrypted request is posted to the order-query URL, the reply is decrypted and its signature
 * checked, and its status chooses the listener method. No exceptions are caught here, so network,
 * decryption and signature failures reach the caller as thrown.
 */
package com.galriria.sdk.consumerFinance.v_2.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.consumerFinance.v_2.builder.OrderQueryBuilder;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderQueryExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory.getLogger(OrderQueryExecuter.class);

    public void query(OrderQueryBuilder orderQueryBuilder, ResultListener listener) {

        if (listener == null) {
            throw new NullPointerException();
        }

        String url = ConfigurationUtils.getConsumerFinanceOrderQueryUrl();
        String responseStr = HttpClientUtils.post2(url, orderQueryBuilder.encryptBuild());
        // Logs the reply as received, before it is decrypted.
        LOGGER.info("OrderQueryExecuter query responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        // No outer error status is checked before this call, so every reply goes through
        // decryptWrap.
        responseData = CipherWrapper.decryptWrap(responseData);

        // 验证签名
        verifyHmacOrder(responseData);


        String status = responseData.getString(Constants.STATUS);
        // Each reply triggers at most one listener call: LOANED goes to success, FAILED or CANCEL
        // to failure, and INIT to pending. Any other status throws ResponseException instead.
        if ("LOANED".equals(status)) { //成功
            listener.success(responseData);
        }else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
            listener.failure(responseData);
        } else if (Constants.INIT.equals(status)) {
            listener.pending(responseData);
        } else {
            throw new ResponseException(responseData);
        }


    }

}
