/*
 * Sends cross-border transfer requests (order creation, order query and list-price lock) and turns
 * the replies into listener calls or exceptions. Each method builds an encrypted request from its
 * builder via bothEncryptBuild and posts it with HttpClientUtils.post3 to a URL from
 * ConfigurationUtils. The reply is parsed with fastjson, decrypted with
 * CipherWrapper.bothDecryptWrap and passed through the inherited bothVerifyHmacOrder before any
 * status is read. bothQuery hands its parsed reply to bothCipherCallback, which can also be called
 * directly with a pushed result. The class keeps no instance state; only the static logger is
 * shared.
 */
package com.galriria.sdk.transfer.executer;

import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.transfer.ConstantsTransfer;
import com.galriria.sdk.transfer.builder.ListpriceLockBuilder;
import com.galriria.sdk.transfer.builder.OrderBuilder;
import com.galriria.sdk.transfer.builder.QueryBuilder;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 国际转账执行控制类
 *
 */
public class TransferOrderExecuter extends Executer {

    /**
     * Package-private rather than private, so other classes in this package can log through it;
     * one instance is shared by every executer object.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(TransferOrderExecuter.class);

    /**
     * 国际转账订单生成方法
     *
     * @param order          OrderBuilder
     * @param resultListener 结果回调
     */
    public void bothOrder(OrderBuilder order, ResultListener resultListener) {
        LOGGER.debug("TransferOrderExecuter bothOrder  data:[" + ToStringBuilder.reflectionToString(order) + "]");
        JSONObject requestData = order.bothEncryptBuild();

        LOGGER.debug("TransferOrderExecuter bothOrder requestData:[" + requestData.toJSONString() + "],TransferOrderUrl:[" + ConfigurationUtils.getTransferOrderUrl() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferOrderUrl(), requestData);
        LOGGER.debug("TransferOrderExecuter bothOrder responseStr:[" + responseStr + "]");
        // The reply is parsed into a JSONObject first because bothDecryptWrap takes a JSONObject;
        // its result replaces responseData, so every later step sees the decrypted fields.
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        responseData = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.debug("responseStr:[" + responseData + "]");
        // The check runs on the decrypted object and before the status is read, so the listener is
        // reached only after verification has run.
        bothVerifyHmacOrder(responseData);
        // Only SUCCESS reaches the listener; any other status, or a missing one, becomes a
        // ResponseException carrying the whole decrypted reply.
        if (ConstantsTransfer.SUCCESS.equals(responseData.getString(ConstantsTransfer.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Judges a foreignExchangeResponse block first, when present, then the top-level transfer
     * status. Both listeners are required up front, even when the reply has no foreign-exchange
     * block.
     */
    public void bothCipherCallback(JSONObject responseData, ResultListener foreignExchangeListener, ResultListener transferListener) {
        if (foreignExchangeListener == null || transferListener == null) {
            throw new NullPointerException();
        }
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("TransferOrderExecuter bothCipherCallback data:[" + data + "]");
        bothVerifyHmacOrder(data);
        if (data != null) {
            JSONObject foreignExchangeJson = data.getJSONObject("foreignExchangeResponse");
            if (foreignExchangeJson != null) {
                String status = foreignExchangeJson.getString(Constants.STATUS);
                // A successful exchange does not return, so control falls through to the transfer
                // status. For example, exchange SUCCESS with transfer PROCESSING calls success on
                // the first listener and then pending on the second.
                if (Constants.SUCCESS.equals(status)) {
                    foreignExchangeListener.success(data);
                } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                    // Exchange FAILED or CANCEL ends handling here, so the transfer listener is
                    // not called.
                    foreignExchangeListener.failure(data);
                    return;
                } else if (Constants.INIT.equals(status)) {
                    foreignExchangeListener.pending(data);
                    return;
                } else {
                    // An exchange status outside SUCCESS, FAILED, CANCEL and INIT, including a
                    // missing one, is thrown rather than ignored.
                    throw new ResponseException(data);
                }
            }
            String status = data.getString(ConstantsTransfer.STATUS);
            if (ConstantsTransfer.SUCCESS.equals(status)) {
                transferListener.success(data);
                return;
            } else if (ConstantsTransfer.FAILED.equals(status) || ConstantsTransfer.CANCEL.equals(status)) {
                transferListener.failure(data);
                return;
            } else if (ConstantsTransfer.INIT.equals(status) || ConstantsTransfer.PROCESSING.equals(status)
                    || ConstantsTransfer.PAID.equals(status) || ConstantsTransfer.REMITTED.equals(status)) {
                // INIT, PROCESSING, PAID and REMITTED all count as a transfer still in progress.
                transferListener.pending(data);
                return;
            } else {
                // Any other transfer status, or none, is rejected with the decrypted data
                // attached.
                throw new ResponseException(data);
            }
        } else {
            LOGGER.info("do nothing.", data);
        }
    }

    public void bothQuery(QueryBuilder query, ResultListener foreignExchangeListener, ResultListener transferListener) {
        if (foreignExchangeListener == null || transferListener == null) {
            throw new NullPointerException();
        }
        JSONObject requestData = query.bothEncryptBuild();
        LOGGER.debug("TransferOrderExecuter bothQuery requestData:[" + requestData + "],transferQueryUrl:[" + ConfigurationUtils.getTransferQueryUrl() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferQueryUrl(), requestData);
        LOGGER.debug("responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        // The reply is not decrypted here; bothCipherCallback decrypts and verifies it, so query
        // replies and pushed callbacks share one path.
        bothCipherCallback(responseData, foreignExchangeListener, transferListener);
    }

    /**
     * 国际转账牌价锁定
     *
     * @param listpriceLockBuilder
     * @param resultListener
     */

    public void bothLock(ListpriceLockBuilder listpriceLockBuilder, ResultListener resultListener) {
        // The listener is checked before the request is built, so a missing listener fails without
        // any network call.
        if (resultListener == null) {
            throw new NullPointerException();
        }

        JSONObject requestData = listpriceLockBuilder.bothEncryptBuild();

        LOGGER.info("TransferOrderExecuter bothLock requestData:[" + requestData + "],transferListpriceLockUrl:[" + ConfigurationUtils.getTransferListpriceLockUrl() + "]");

        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferListpriceLockUrl(), requestData);

        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        LOGGER.debug("TransferOrderExecuter bothLock responseStr:[" + responseStr + "]");

        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);

        bothVerifyHmacOrder(data);
        // A lock has no pending or failure path: only SUCCESS is passed on, and every other status
        // throws ResponseException.
        String status = data.getString(ConstantsTransfer.STATUS);
        if (ConstantsTransfer.SUCCESS.equals(status)) {
            resultListener.success(data);
        } else {
            throw new ResponseException(data);
        }
    }
}
