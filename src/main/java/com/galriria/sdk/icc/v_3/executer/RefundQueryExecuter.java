/*
 * Sends a refund query to the ICC refund-query endpoint and reports the result through a
 * ResultListener. bothQuery gets an encrypted request from RefundQueryBuilder and posts it. It
 * then parses and decrypts the reply, rejects an error status and checks the reply signature with
 * the inherited bothVerifyHmacOrder. Only after that does it call one of the listener's success or
 * failure methods.
 */
package com.galriria.sdk.icc.v_3.executer;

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
import com.galriria.sdk.icc.v_3.builder.RefundQueryBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类名称:RefundQueryExecuter.java
 * 类描述：退款查询执行类
 */
public class RefundQueryExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory.getLogger(RefundQueryExecuter.class);

    /**
     * 退款查询
     * @param refundQueryBuilder RefundQueryBuilder类对象
     * @param listener 结果回调监听类对象
     */
    public void bothQuery(RefundQueryBuilder refundQueryBuilder, ResultListener listener) {

        // The null check is outside the try, so a missing listener comes out as a plain
        // NullPointerException, not an UnknownException.
        if (listener == null) {
            throw new NullPointerException();
        }

        try {
            JSONObject requestData = refundQueryBuilder.bothEncryptBuild();
            LOGGER.info("requestData:[" + requestData + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getIccRefundQueryUrl(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // Decryption must come before the status and signature checks, because both read
            // fields from the decrypted object.
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("responseStr:["+responseData+"]");

            // 判断是否有错
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            // 验证签名
            bothVerifyHmacOrder(responseData);

            // 结果回调
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                // Only an exact SUCCESS status goes to success; any other non-error status,
                // including a missing one, goes to failure.
                listener.success(responseData);
            } else {
                listener.failure(responseData);
            }
        } catch (Exception e) {
            // Every exception raised in the block is logged and then rethrown wrapped in
            // UnknownException.
            LOGGER.error("bothQuery order exception", e);
            throw new UnknownException(e);
        }
    }
}
