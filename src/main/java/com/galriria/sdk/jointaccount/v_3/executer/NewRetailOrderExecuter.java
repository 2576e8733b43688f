/*
 * Drives the order calls: placing an order, querying it, refunding, querying a refund, and
 * extending and finishing a guarantee. Each call is posted with HttpClientUtils.post3 to its own
 * configured URL. bothOrder and refund decrypt the reply inline, check the decrypted status,
 * verify with the inherited bothVerifyHmacOrder and accept only the statuses they name. The other
 * four check the raw reply for an error status and then delegate to bothCipherCallback, which
 * decrypts, verifies and maps the status to success, failure or pending. All six wrap any
 * exception in UnknownException.
 */
package com.galriria.sdk.jointaccount.v_3.executer;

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
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailOrderBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailOrderExtenrGuaranteeBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailOrderGuaranteeFinishBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailOrderQueryBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailOrderRefundBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailRefundOrderQueryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewRetailOrderExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(NewRetailOrderExecuter.class);

    /**
     * Places an order. The listener receives either redirect or success, and never failure or
     * pending.
     */
    public void bothOrder(NewRetailOrderBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getNewRetailOrderUrl(), requestData);

            LOGGER.debug("responseStr :{}", responseStr);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // Decryption happens before the error check here, unlike bothQuery, so the error
            // status tested below is the decrypted one.
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("responseStr:[" + responseData + "]");

            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            // Verification runs only after the error check, so an error reply throws without being
            // verified.
            bothVerifyHmacOrder(responseData);
            // A REDIRECT status with an empty JSSTRING calls redirect with the redirectUrl field.
            // REDIRECT with a non-empty JSSTRING matches neither branch and throws
            // ResponseException, as do FAILED and INIT.
            if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS)) && StringUtils.isEmpty(responseData.getString(Constants.JSSTRING))) {
                resultListener.redirect(responseData, responseData.getString("redirectUrl"));
            } else if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            // ResponseException from the branches above is caught here as well, so callers always
            // get UnknownException.
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Posts to the order query URL. The raw reply is checked only for an error status, and
     * everything else goes through bothCipherCallback.
     */
    public void bothQuery(final NewRetailOrderQueryBuilder builder, final ResultListener listener) {
        try {
            final JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.debug("requestData:[" + requestData + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getNewRetailOrderQueryUrl(), requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            LOGGER.info("responseStr:[" + responseStr + "]");

            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                LOGGER.info("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            bothCipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("bothQuery order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Shared by bothQuery, refundQuery, extendGuarantee and guaranteeFinish. It decrypts and
     * verifies the reply itself, so those callers pass it the raw parsed reply.
     */
    public void bothCipherCallback(JSONObject responseData, ResultListener listener) {

        // A null listener is rejected before decryption. Every caller wraps this
        // NullPointerException in UnknownException.
        if (listener == null) {
            throw new NullPointerException();
        }

        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(data);

        String status = data.getString(Constants.STATUS);
        // A blank or missing decrypted status returns quietly with no callback. An unrecognized
        // non-blank status throws ResponseException.
        if (StringUtils.isNotBlank(status)) {
            if (Constants.SUCCESS.equals(status)) {
                listener.success(data);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                listener.failure(data);
            } else if (Constants.INIT.equals(status)) {
                listener.pending(data);
            } else {
                throw new ResponseException(data);
            }
        }
    }


    /**
     * Refund is stricter than the query calls. Only a decrypted SUCCESS reaches the listener, and
     * FAILED, CANCEL or INIT all throw ResponseException instead of calling failure or pending.
     */
    public void refund(NewRetailOrderRefundBuilder builder, ResultListener listener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getNewRetailOrderRefundUrl(), requestData);

            LOGGER.debug("responseStr :{}", responseStr);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // As in bothOrder, the reply is decrypted before the error check and verified after
            // it.
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("responseStr:[" + responseData + "]");

            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            bothVerifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                listener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }

        } catch (Exception e) {
            LOGGER.error("request refund exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Follows the bothQuery pattern: the error check runs on the raw reply, then
     * bothCipherCallback decrypts, verifies and dispatches.
     */
    public void refundQuery(NewRetailRefundOrderQueryBuilder builder, ResultListener listener) {

        try {
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.debug("refundQuery requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getNewRetailOrderRefundQueryUrl(), requestData);

            LOGGER.debug("refundQuery responseStr :{}", responseStr);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            bothCipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request refundQuery exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Same raw-check-then-callback pattern, posted to the extend-guarantee URL. Request and
     * response are logged at info level here, where refundQuery logs them at debug level.
     */
    public void extendGuarantee(NewRetailOrderExtenrGuaranteeBuilder builder, ResultListener listener) {

        try {
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.info("extendGuarantee requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getNewRetailOrderExtendGuaranteeUrl(), requestData);

            LOGGER.info("extendGuarantee responseStr :{}", responseStr);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            bothCipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request extendGuarantee exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Same pattern again, posted to the guarantee-finish URL. A decrypted INIT status reaches the
     * listener as pending.
     */
    public void guaranteeFinish(final NewRetailOrderGuaranteeFinishBuilder builder, final ResultListener listener) {

        try {
            final JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.info("guaranteeFinish requestData:[" + requestData + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getNewRetailGuaranteeFinishUrl(), requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            LOGGER.info("guaranteeFinish responseStr:[" + responseStr + "]");

            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                LOGGER.info("guaranteeFinish decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            bothCipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("guaranteeFinish exception", e);
            throw new UnknownException(e);
        }
    }
}
