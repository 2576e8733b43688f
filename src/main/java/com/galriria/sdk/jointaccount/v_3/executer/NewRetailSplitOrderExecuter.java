/*
 * Submits split-order requests and reports the outcome to a ResultListener. splitOrder builds the
 * request, posts it with HttpClientUtils.post3, decrypts the reply with
 * CipherWrapper.bothDecryptWrap, runs the inherited bothVerifyHmacOrder check and accepts only a
 * SUCCESS status. bothCipherCallback provides the broader success, failure and pending mapping
 * over a raw reply. Unlike its copies in the other executers, it wraps its own exceptions in
 * UnknownException.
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
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailSplitBillInfoBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewRetailSplitOrderExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(NewRetailSplitOrderExecuter.class);

    public void splitOrder(NewRetailSplitBillInfoBuilder newRetailSplitBillInfoBuilder, ResultListener listener) {
        try {
            JSONObject requestData = newRetailSplitBillInfoBuilder.bothEncryptBuild();

            LOGGER.info("requestData:[" + requestData.toJSONString() + "]");
            String url = ConfigurationUtils.getNewRetailSplitOrderUrl();

            String responseStr = HttpClientUtils.post3(url, requestData);

            LOGGER.info("responseStr:[{}]", responseStr);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("responseStr:[" + responseData + "]");

            // There is no separate error-status check. Verification runs on every decrypted reply
            // first, then any status other than SUCCESS throws ResponseException, including ERROR,
            // FAILED and INIT; the catch below wraps it.
            bothVerifyHmacOrder(responseData);
            String status = responseData.getString(Constants.STATUS);
            if (Constants.SUCCESS.equals(status)) {
                listener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }

        } catch (Exception e) {
            LOGGER.error("request split order exception", e);
            throw new UnknownException(e);
        }

    }

    /**
     * It has no explicit null check on listener. A null listener fails only when a callback is
     * reached, and that NullPointerException is wrapped in UnknownException.
     */
    public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
        try {

            JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
            bothVerifyHmacOrder(data);

            String status = data.getString(Constants.STATUS);
            // A blank or missing status skips every callback and returns normally. An unrecognized
            // non-blank status throws ResponseException, which the catch below turns into
            // UnknownException.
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

        } catch (Exception e) {
            LOGGER.error("split order callback exception", e);
            throw new UnknownException(e);
        }

    }
}
