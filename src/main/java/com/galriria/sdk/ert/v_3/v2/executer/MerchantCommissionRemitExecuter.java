/*
 * Sends commission remittance orders and remittance queries: each builder's encrypted body is
 * posted to a URL from configuration, and the reply is parsed as JSON. The order path decrypts the
 * reply itself and gives the listener only a success status, raising ResponseException for
 * anything else. The query path rejects an error status on the raw reply. bothCipherCallback then
 * decrypts the reply, runs the inherited bothVerifyHmacOrder, and routes success, failed or
 * cancel, and init to the listener's success, failure and pending methods.
 */
package com.galriria.sdk.ert.v_3.v2.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.ert.v_3.v2.builder.MerchantCommissionRemitBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.RemitQueryBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MerchantCommissionRemitExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory.getLogger(MerchantCommissionRemitExecuter.class);

    public void bothMerchantCommissionRemitOrder(
            MerchantCommissionRemitBuilder builder, ResultListener resultListener) {

        // Both status checks below read the decrypted reply, unlike bothQuery, which checks for an
        // error before decryption.
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
            String ertCommissionRemitOrderUrl = ConfigurationUtils.getErtMerchantCommissionRemitUrlV2();
            String responseStr = HttpClientUtils.post3(ertCommissionRemitOrderUrl, requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            //解密
            responseData = CipherWrapper.bothDecryptWrap(responseData);

            LOGGER.debug("responseStr:[" + responseData + "]");
            String status = responseData.getString(Constants.STATUS);
            // An error status is raised before the hmac check, so error replies never reach
            // bothVerifyHmacOrder.
            if (Constants.ERROR.equals(status)) {
                //程序内错误，注意需要抛出异常的地方
                throw new ResponseException(responseData);
            }

            bothVerifyHmacOrder(responseData);

            // Only success reaches the listener; failed, cancelled or init statuses all fall
            // through to the exception below, so failure and pending are never called on this
            // path.
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
                return;
            }
            throw new ResponseException(responseData);

        } catch (Exception e) {
            // Anything thrown above, including a ResponseException or a null-listener failure at
            // the success call, is logged and rethrown wrapped in UnknownException.
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    public void bothQuery(RemitQueryBuilder builder, ResultListener listener) {

        // This check sits outside the try, so a null listener fails before any request is sent and
        // its NullPointerException is not wrapped.
        if (listener == null) {
            throw new NullPointerException();
        }

        try {

            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("requestData:[" + requestData + "]");
            String queryURL = ConfigurationUtils.getErtMerchantCommissionRemitQueryUrlV2();
            String responseStr = HttpClientUtils.post3(queryURL, requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            // This status is read from the reply before decryption; a status visible only after
            // decryption is handled in bothCipherCallback instead.
            if (Constants.ERROR.equals(status)) {
                LOGGER.debug("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            LOGGER.debug("responseStr:[" + responseStr + "]");
            bothCipherCallback(responseData, listener);
            return;

        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    public void bothCipherCallback(JSONObject responseData,
                                   ResultListener listener) {

        if (listener == null) {
            throw new NullPointerException();
        }

        JSONObject data = CipherWrapper
                .bothDecryptWrap(responseData);

        bothVerifyHmacOrder(data);

        String status = data.getString(Constants.STATUS);

        // A missing or blank status calls no listener method and throws nothing, so the caller
        // gets no callback at all.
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
