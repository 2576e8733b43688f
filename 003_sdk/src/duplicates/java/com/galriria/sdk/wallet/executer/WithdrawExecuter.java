/*
 * Sends encrypted withdrawal and withdrawal-query requests to the wallet service and handles its
 * encrypted server callbacks, passing each decrypted result to a ResultListener according to its
 * status. Both request methods follow one path: the builder encrypts the request, post3 sends it
 * to a configured URL, and the reply is parsed, decrypted, checked for ERROR, verified with the
 * inherited bothVerifyHmacOrder, and then dispatched. The callback path starts from
 * already-received data, so it only decrypts, verifies and dispatches.
 */
package com.galriria.sdk.wallet.executer;

import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.wallet.builder.WithdrawBuilder;
import com.galriria.sdk.wallet.builder.WithdrawQueryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WithdrawExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory.getLogger(WithdrawExecuter.class);

    /**
     * 提现支付
     * 
     * @param builder
     * @param resultListener
     */
    public void bothWithdraw(WithdrawBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("withdraw requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWalletWithdrawUrl(), requestData);
            LOGGER.info("withdraw responseStr:[" + responseStr + "]");
            // The raw body is parsed as a JSON object before decryption, and bothDecryptWrap then
            // replaces responseData with the decrypted form that all later checks read.
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("responseStr:[" + responseData + "]");
            String status = responseData.getString(Constants.STATUS);
            // 异常
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            // Verification sits after the ERROR check and before any listener call, so no listener
            // is called until it has returned.
            bothVerifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }

        } catch (Exception e) {
            LOGGER.error("bothWithdraw error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * 提现支付查询
     * 
     * @param builder
     * @param resultListener
     */
    public void bothWithdrawQuery(WithdrawQueryBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.info("bothWithdrawQuery requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWalletWithdrawQueryUrl(), requestData);
            LOGGER.info("bothWithdrawQuery responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("responseStr:[" + responseData + "]");
            String status = responseData.getString(Constants.STATUS);
            // 异常
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            bothVerifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }

        } catch (Exception e) {
            LOGGER.error("bothWithdrawQuery error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * 提现支付服务器端回调响应
     * 
     * @param responseData
     * @param listener
     */
    public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
        // The listener is checked first, so a missing listener fails before any decryption or
        // verification runs.
        if (listener == null) {
            throw new NullPointerException();
        }
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);

        bothVerifyHmacOrder(data);

        String status = data.getString(Constants.STATUS);
        // A blank or absent status calls no listener and returns quietly, but only after
        // verification has already run.
        if (StringUtils.isNotBlank(status)) {
            if (Constants.SUCCESS.equals(status)) {
                listener.success(data);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                listener.failure(data);
            } else if (Constants.INIT.equals(status)) {
                listener.pending(data);
            } else {
                // With no try/catch in this method, this ResponseException reaches the caller
                // unwrapped.
                throw new ResponseException(data);
            }
        }
    }

}
