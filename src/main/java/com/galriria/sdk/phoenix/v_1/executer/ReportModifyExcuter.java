/*
 * Sends a ReportModifyBuilder request to the URL from getReportModifyUrl and reports the outcome
 * to a ResultListener. The reply envelope is parsed, and an ERROR status there is raised before
 * decryption. After that the decrypted data is passed to the inherited verifyHmacOrder, and its
 * status selects success or failure. Every exception raised in modify leaves as UnknownException.
 */
package com.galriria.sdk.phoenix.v_1.executer;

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
import com.galriria.sdk.phoenix.v_1.builder.ReportModifyBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述： 商户修改
 *
 */
public class ReportModifyExcuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(ReportModifyExcuter.class);

    /**
     * 修改
     *
     * @param reportModifyBuilder
     * @param resultListener
     */
    public void modify(ReportModifyBuilder reportModifyBuilder, ResultListener resultListener) {
        // The listener is not checked for null. A null listener throws only after the modification
        // has been posted, and the catch wraps that exception like any other.
        try {
            JSONObject requestData = reportModifyBuilder.encryptBuild();
            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");

            //修改
            String reportModifyUrl = ConfigurationUtils.getReportModifyUrl();
            // This URL getter is not named like the Phoenix-prefixed getters that the other
            // executers in this package use.
            LOGGER.debug("report ModifyUrl:{}", reportModifyUrl);
            String responseStr = HttpClientUtils.post2(reportModifyUrl, requestData);
            LOGGER.info("responseStr:" + responseStr);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);

            // 判断返回报文状态
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            // 解密数据
            responseData = CipherWrapper.decryptWrap(responseData);

            LOGGER.debug("responseStr:[" + responseData + "]");
            verifyHmacOrder(responseData);

            // The status is taken from the decrypted object, not from the envelope. SUCCESS calls
            // success and FAILED calls failure, while INIT, other values or a missing status throw
            // ResponseException, which becomes UnknownException below.
            status = responseData.getString(Constants.STATUS);
            LOGGER.debug("status:[{}]", status);
            //异常,不能存在status不存在的情况
            if (Constants.SUCCESS.equals(status)) {//成功
                LOGGER.debug("invoke success");
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) { //失败
                LOGGER.debug("invoke failure");
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("request modify exception", e);
            throw new UnknownException(e);
        }


    }
}
