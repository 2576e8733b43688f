/*
 * Queries the result of a merchant report: report posts the builder's encrypted body to the
 * report-query URL from configuration and parses the reply as JSON. An error status on the
 * undecrypted reply is raised immediately. Otherwise bothCipherCallback decrypts the reply, runs
 * the inherited bothVerifyHmacOrder, and dispatches on status: success to success, failed or
 * cancel to failure, init to pending. Every exception inside report, listener exceptions included,
 * is logged and rethrown as UnknownException.
 */
package com.galriria.sdk.ert.v_3.v2.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.ert.v_3.v2.builder.MerchantReportBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MerchantReportQueryExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(MerchantReportQueryExecuter.class);

    public void report(MerchantReportBuilder builder, ResultListener listener) {
        try {

            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.info("MerchantReportQueryExecuter requestData:" + "[" + requestData + "]");
            //查询报备结果
            String queryURL = ConfigurationUtils.getErtMerchantReportQueryUrl();
            String responseStr = HttpClientUtils.post3(queryURL, requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            LOGGER.info("MerchantReportQueryExecuter responseStr:[" + responseStr + "]");
            String status = responseData.getString(Constants.STATUS);
            // The status here comes from the reply before decryption, so an error that appears
            // only in the decrypted data is handled later in bothCipherCallback.
            if (Constants.ERROR.equals(status)) {
                LOGGER.info("MerchantReportQueryExecuter error decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            //结果处理
            bothCipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("MerchantReportQueryExecuter exception", e);
            throw new UnknownException(e);
        }

    }

    public void bothCipherCallback(JSONObject responseData,
                                   ResultListener listener) {

        // Inside report's try this NullPointerException is wrapped in UnknownException, and it is
        // raised only after the query has been sent.
        if (listener == null) {
            throw new NullPointerException();
        }

        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);

        bothVerifyHmacOrder(data);

        String status = data.getString(Constants.STATUS);

        // With a blank or missing status, neither a listener method nor an exception is triggered.
        if (StringUtils.isNotBlank(status)) {
            if (Constants.SUCCESS.equals(status)) {
                listener.success(data);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                listener.failure(data);
            } else if (Constants.INIT.equals(status)) {
                listener.pending(data);
            } else {
                //程序内错误，注意需要抛出异常的地方
                throw new ResponseException(data);
            }
        }
    }

}
