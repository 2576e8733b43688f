/*
 * Runs four card-binding calls (bind, confirm, query and unbind) and reports each result to a
 * ResultListener. Each public call follows one sequence: build the request from its builder, post
 * it with HttpClientUtils.post3 to its own configured URL, parse the JSON reply, reject an error
 * status read before decryption, then hand the reply to bothCipherCallback. That method decrypts
 * with CipherWrapper.bothDecryptWrap, runs the inherited bothVerifyHmacOrder check and maps the
 * decrypted status to success, failure or pending. Any exception on the way reaches the caller
 * wrapped in UnknownException, including the ResponseException raised here.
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
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailBindCardBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailBindCardConfirmBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailBindCardQueryBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailBindCardUnbindBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewRetailBindCardExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(NewRetailBindCardExecuter.class);

    /**
     * bothEncryptBuild runs before anything is sent. A failure while building the request is
     * wrapped in UnknownException exactly like a network or parse failure.
     */
    public void bindCard(final NewRetailBindCardBuilder builder, final ResultListener listener) {
        try {
            final JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.info("bindCard requestData:[" + requestData + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getNewRetailBindCardUrl(), requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            LOGGER.info("bindCard responseStr:[" + responseStr + "]");

            // The envelope status is checked on the raw, undecrypted reply. An error reply
            // therefore skips decryption and HMAC checking entirely.
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                LOGGER.info("bindCard decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            bothCipherCallback(responseData, listener);
        } catch (Exception e) {
            // Logging happens once here, then the cause is rethrown inside UnknownException. A
            // ResponseException from either status check also ends up here.
            LOGGER.error("bindCard exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Same sequence as bindCard, posted to the confirm URL from ConfigurationUtils.
     */
    public void bindCardConfirm(final NewRetailBindCardConfirmBuilder builder, final ResultListener listener) {
        try {
            final JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.info("bindCardConfirm requestData:[" + requestData + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getNewRetailBindCardConfirmUrl(), requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            LOGGER.info("bindCardConfirm responseStr:[" + responseStr + "]");

            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                LOGGER.info("bindCardConfirm decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            bothCipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("bindCardConfirm exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Same sequence, posted to the bind-card query URL. The listener gets pending while the
     * decrypted status is INIT.
     */
    public void bindCardQuery(final NewRetailBindCardQueryBuilder builder, final ResultListener listener) {
        try {
            final JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.info("bindCardQuery requestData:[" + requestData + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getNewRetailBindCardQueryUrl(), requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            LOGGER.info("bindCardQuery responseStr:[" + responseStr + "]");

            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                LOGGER.info("bindCardQuery decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            bothCipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("bindCardQuery exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Same sequence, posted to the URL from getNewRetailUnBindCardUrl.
     */
    public void bindCardUnbind(final NewRetailBindCardUnbindBuilder builder, final ResultListener listener) {
        try {
            final JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.info("bindCardUnbind requestData:[" + requestData + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getNewRetailUnBindCardUrl(), requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            LOGGER.info("bindCardUnbind responseStr:[" + responseStr + "]");

            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                LOGGER.info("bindCardUnbind decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            bothCipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("bindCardUnbind exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Decryption and verification run before the status is read. The status that drives the
     * callback comes from the decrypted payload, not from the envelope the callers checked.
     */
    public void bothCipherCallback(JSONObject responseData, ResultListener listener) {

        // Checked first, so a missing listener fails before decryption and verification run.
        if (listener == null) {
            throw new NullPointerException();
        }

        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(data);

        String status = data.getString(Constants.STATUS);
        // A decrypted status of CANCEL goes to failure and INIT goes to pending. An unknown value
        // throws ResponseException, while a blank or absent status calls nothing and returns
        // normally.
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
}
