/*
 * Sends a consumer-finance order and handles the encrypted callback that reports its result. order
 * encrypts the builder's request and posts it, then rejects a reply whose outer status is an
 * error. It then decrypts the reply, checks its signature and passes the redirect URL to the
 * listener. cipherCallback decrypts and verifies callback data the same way, then maps its status
 * to the listener's success or failure.
 */
package com.galriria.sdk.consumerFinance.v_2.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.consumerFinance.v_2.builder.OrderBuilder;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory.getLogger(OrderExecuter.class);

    public void order(OrderBuilder builder, ResultListener resultListener) {


        // Every exception raised in this block is logged and rethrown wrapped in UnknownException.
        // This includes both ResponseExceptions thrown below and a null or failing listener.
        try {
            JSONObject requestData = builder.encryptBuild();
            LOGGER.info("consumerFinance order requestData:[" + requestData.toJSONString() + "]");

            String responseStr = HttpClientUtils.post2(ConfigurationUtils.getConsumerFinanceOrderUrl(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // The status is read from the reply before decryption, so an error answer is reported
            // without going through decryptWrap.
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            responseData = CipherWrapper.decryptWrap(responseData);
            LOGGER.info("consumerFinance order responseStr:[" + responseData + "]");
            // The signature is checked on the decrypted data before its status is acted on.
            verifyHmacOrder(responseData);

            // Only REDIRECT counts as success here. The listener gets the whole decrypted reply
            // together with its "redirectUrl" value.
            if (!Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))) {
                throw new ResponseException(responseData);
            } else {
                resultListener.redirect(responseData, responseData.getString("redirectUrl"));
                return;
            }
        } catch (Exception e) {
            LOGGER.error("consumerFinance order request order exception", e);
            throw new UnknownException(e);
        }


    }

    /**
     * 解密回调数据，验证签名后按状态通知监听器
     * @param responseData 加密的回调数据
     * @param listener 结果监听器
     */
    public void cipherCallback(JSONObject responseData, ResultListener listener) {

        // The listener is checked first, so a missing one fails before any decryption or signature
        // work.
        if (listener == null) {
            throw new NullPointerException();
        }

        JSONObject data = CipherWrapper.decryptWrap(responseData);

        // 验证签名
        verifyHmacOrder(data);

        String status = data.getString(Constants.STATUS);
        // A blank or absent status ends the method with no listener call and no exception.
        if (StringUtils.isNotBlank(status)) {

            if ("LOANED".equals(status)) { //成功
                listener.success(data);
            } else if (Constants.FAILED.equals(status) || "CANCLE".equals(status)) {
                listener.failure(data);
            } else {
                throw new ResponseException(data);
            }
        }


    }

}
