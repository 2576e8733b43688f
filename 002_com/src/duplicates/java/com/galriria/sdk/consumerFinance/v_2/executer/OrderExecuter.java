/*
 * Sends an encrypted consumer-finance order and handles encrypted asynchronous callbacks,
 * reporting results through a ResultListener. order() builds the encrypted payload, posts it, and
 * checks the outer status for ERROR before decrypting. It then verifies the HMAC and expects a
 * REDIRECT status, which it passes on as a redirect URL. cipherCallback() decrypts and verifies a
 * pushed result, then sends it to success or failure by its status.
 */
package com.galriria.sdk.consumerFinance.v_2.executer;

import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.consumerFinance.v_2.builder.OrderBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消费金融
 */
public class OrderExecuter extends Executer {

    final static Logger LOGGER = LoggerFactory.getLogger(OrderExecuter.class);

    /**
     * @param builder        订单信息
     * @param resultListener 回调结果监听器
     */
    public void order(OrderBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.encryptBuild();
            LOGGER.info("consumerFinance order requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post2(ConfigurationUtils.getConsumerFinanceOrderUrl(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // The status is read from the envelope before decryption, so a server-side error is
            // detected without decrypting.
            String status = responseData.getString(Constants.STATUS);
            //error
            if (Constants.ERROR.equals(status)) {
                // This exception and every other one in the try block, including any thrown by the
                // listener, is caught below and rethrown as UnknownException.
                throw new ResponseException(responseData);
            }
            //success
            responseData = CipherWrapper.decryptWrap(responseData);
            LOGGER.info("consumerFinance order responseStr:[" + responseData + "]");
            //验证返回数据正确性
            verifyHmacOrder(responseData);
            // After decryption only REDIRECT is accepted; any other status, even a final one such
            // as LOANED, is treated as an error here.
            if (!Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))) {
                throw new ResponseException(responseData);
            }
            //redirect未授权url
            resultListener.redirect(responseData, responseData.getString("redirectUrl"));
        } catch (Exception e) {
            LOGGER.error("consumerFinance order request order exception", e);
            // The original exception is kept as the cause, so callers see one exception type but
            // can still inspect the underlying failure.
            throw new UnknownException(e);
        }
    }


    public void cipherCallback(JSONObject responseData, ResultListener listener) {
        // The null check runs before any decryption or HMAC work, so a missing listener fails
        // fast.
        if (listener == null) {
            throw new NullPointerException();
        }
        responseData = CipherWrapper.decryptWrap(responseData);
        //校验Hmac
        verifyHmacOrder(responseData);
        String status = responseData.getString(Constants.STATUS);
        // A missing or blank status falls through: no listener method is called and nothing is
        // thrown.
        if (StringUtils.isNotBlank(status)) {
            //LOANED
            if ("LOANED".equals(status)) {
                listener.success(responseData);
            }
            //FAILED,CANCLE
            else if (Constants.FAILED.equals(status) || "CANCLE".equals(status)) {
                listener.failure(responseData);
            }
            //其他错误
            else {
                // Unlike order(), this path does not wrap the exception, so callers receive
                // ResponseException directly.
                throw new ResponseException(responseData);
            }
        }
    }
}
