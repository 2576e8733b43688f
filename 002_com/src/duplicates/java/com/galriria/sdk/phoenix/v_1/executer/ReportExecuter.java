/*
 * Sends a report request for the phoenix v_1 API and passes its outcome to a ResultListener. The
 * builder's encryptBuild output is posted with HttpClientUtils.post2 to the report URL from
 * ConfigurationUtils. An ERROR status in the raw reply is rejected before decryption; otherwise
 * the reply goes through CipherWrapper.decryptWrap and then verifyHmacOrder. Only SUCCESS and
 * FAILED reach the listener, and any other status throws ResponseException. Any Exception raised
 * inside the method is logged and rethrown wrapped in UnknownException.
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
import com.galriria.sdk.phoenix.v_1.builder.ReportBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.alibaba.fastjson15.parser.Feature.SortFeidFastMatch;
import static com.galriria.sdk.Constants.ERROR;
import static com.galriria.sdk.Constants.FAILED;
import static com.galriria.sdk.Constants.STATUS;
import static com.galriria.sdk.Constants.SUCCESS;

public class ReportExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(ReportExecuter.class);


    /**
     * report capture order
     *
     * @param builder
     * @param resultListener
     */
    public void report(ReportBuilder builder, ResultListener resultListener) {
        try {
            // build base report data
            JSONObject requestData = builder.encryptBuild();
            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
            // get report url
            String phoenixReportUrl = ConfigurationUtils.getPhoenixReportUrl();
            // post request
            String responseStr = HttpClientUtils.post2(phoenixReportUrl, requestData);
            // The raw reply is logged at info level, unlike the other steps, so it shows whenever
            // info logging is on even with debug off.
            LOGGER.info("responseStr:" + responseStr);
            JSONObject responseData = JSONObject.parseObject(responseStr, SortFeidFastMatch);
            String status = responseData.getString(STATUS);
            if (ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            // decrypt response data
            responseData = CipherWrapper.decryptWrap(responseData);
            LOGGER.debug("responseStr:[" + responseData + "]");
            verifyHmacOrder(responseData);
            // Status is read again after decryption; the dispatch below uses this value, not the
            // raw one checked above.
            status = responseData.getString(STATUS);
            LOGGER.debug("status:[{}]", status);
            // A successful report goes to success.
            if (SUCCESS.equals(status)) {//报备成功
                LOGGER.debug("invoke success");
                resultListener.success(responseData);
            } else if (FAILED.equals(status)) {//失败
                LOGGER.debug("invoke failure");
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("request report exception", e);
            throw new UnknownException(e);
        }
    }

}
