/*
 * Sends one account query request and routes the reply to a ResultListener. accountQuery builds
 * the request from the builder, posts it with HttpClientUtils.post3 to the configured query URL
 * and parses the JSON reply. bothCipherCallback then decrypts the reply, runs the inherited
 * bothVerifyHmacOrder check and picks the listener callback from the decrypted status. Every
 * failure reaches the caller wrapped in UnknownException, including the ResponseException raised
 * for an error status.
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
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailAccountQueryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewRetailAccountQueryExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(NewRetailAccountQueryExecuter.class);

    public void accountQuery(final NewRetailAccountQueryBuilder builder, final ResultListener listener) {
        try {
            final JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.info("accountQuery requestData:[" + requestData + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getNewRetailQueryAccountUrl(), requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            LOGGER.info("accountQuery responseStr:[" + responseStr + "]");

            // This status is read from the reply before decryption, so an error reply is thrown as
            // is and skips the decrypt and HMAC steps.
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                LOGGER.info("accountQuery decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            bothCipherCallback(responseData, listener);
        } catch (Exception e) {
            // The ResponseException thrown above is caught here too, so callers see
            // UnknownException with it as the cause.
            LOGGER.error("accountQuery exception", e);
            throw new UnknownException(e);
        }
    }

    public void bothCipherCallback(JSONObject responseData, ResultListener listener) {

        // A null listener fails before any decryption or verification work is done.
        if (listener == null) {
            throw new NullPointerException();
        }

        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(data);

        String status = data.getString(Constants.STATUS);
        // A blank or missing status returns without calling the listener. Otherwise SUCCESS goes
        // to success, FAILED or CANCEL go to failure, INIT goes to pending, and any other value
        // throws ResponseException.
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
