/*
 * Runs the receipt payment call from start to end: the builder produces an encrypted request,
 * HttpClientUtils.post3 sends it, and the reply is parsed, decrypted with
 * CipherWrapper.bothDecryptWrap, checked for status, hmac-verified and handed to the listener.
 * Status is read from the decrypted object; an ERROR status is rejected before verification, and
 * the listener hears of success only after both the hmac check and a SUCCESS status.
 */
package com.galriria.sdk.cashier.order.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.cashier.order.builder.ReceiptPaymentBuilder;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 收银台收款单执行器
 */
public class ReceiptOrderExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory
            .getLogger(ReceiptOrderExecuter.class);

    /**
     * 收款单收款，双向加密
     *
     * @param builder
     * @param resultListener
     */
    public void payment(ReceiptPaymentBuilder builder,
                        ResultListener resultListener) {
        try {
            // 加密
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.info("cashier payment requestData:["
                    + requestData.toJSONString() + "]");
            // post3 returns the body even for HTTP error codes, so a failed call reaches the
            // parser as its error text.
            String responseStr = HttpClientUtils.post3(
                    ConfigurationUtils.getCashierReceiptPaymentUrl(), requestData);
            LOGGER.info("cashier payment responseStr :{}", responseStr);
            JSONObject responseData = JSONObject.parseObject(responseStr,
                    Feature.SortFeidFastMatch);

            // 先解密
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("cashier payment responseStr:[" + responseData + "]");
            // A missing status field reads as null, which equals neither ERROR nor SUCCESS.
            String status = responseData.getString(Constants.STATUS);

            // An ERROR status is rejected before the hmac check, so such replies are never
            // verified.
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            // 先验签再检查业务状态
            bothVerifyHmacOrder(responseData);

            // Status is read again after verification; any value other than SUCCESS, null
            // included, is rejected.
            if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                throw new ResponseException(responseData);
            }
            // The listener runs inside the try, so an exception it throws is also caught below.
            resultListener.success(responseData);
        } catch (Exception e) {
            LOGGER.error("cashier payment request exception", e);
            // Every failure, including the ResponseException thrown above, leaves this method as
            // an UnknownException built from the original exception.
            throw new UnknownException(e);
        }
    }
}
