/*
 * Queries the state of a consumer-finance repayment and reports it to a listener. The builder's
 * encrypted request is posted to the repayment-query URL, the reply is decrypted and its signature
 * verified, and its status is mapped to success or failure. Exceptions from any step propagate to
 * the caller unchanged.
 */
package com.galriria.sdk.consumerFinance.v_2.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.consumerFinance.v_2.builder.RepaymentQueryBuilder;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepaymentQueryExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory.getLogger(RepaymentQueryExecuter.class);

    public void query(RepaymentQueryBuilder repaymentQueryBuilder, ResultListener listener) {

        // The listener is checked before any network call, so a null listener fails without
        // sending a request.
        if (listener == null) {
            throw new NullPointerException();
        }

        String url = ConfigurationUtils.getConsumerFinanceRepaymentQueryUrl();
        String responseStr = HttpClientUtils.post2(url, repaymentQueryBuilder.encryptBuild());
        // The reply is logged in its raw form before decryption.
        LOGGER.info("RepaymentQueryExecuter query responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        responseData = CipherWrapper.decryptWrap(responseData);

        // 验证签名
        verifyHmacOrder(responseData);


        String status = responseData.getString(Constants.STATUS);
        // Only SUCCESS and FAILED reach the listener, and there is no pending branch. Any other
        // status, including a missing one, throws ResponseException.
        if (Constants.SUCCESS.equals(status)) {
            listener.success(responseData);
        } else if (Constants.FAILED.equals(status)) {
            listener.failure(responseData);
        } else {
            throw new ResponseException(responseData);
        }


    }

}
