/*
 * Submits an encrypted request to undo an open-account intent confirmation and routes the reply to
 * a ResultListener. declare posts the builder's encrypted request to the configured undo URL and
 * decrypts the reply. It throws on an error status, verifies the reply with bothVerifyHmacOrder,
 * and then calls success or failure depending on the status. callBack takes an already parsed
 * reply, decrypts and verifies it the same way, and reports success whenever no exception is
 * thrown.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.UndoOpenAccountIntendConfirmApplyBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UndoOpenAccountIntendConfirmApplyExecuter extends Executer {
    final static Logger LOGGER = LoggerFactory.getLogger(UndoOpenAccountIntendConfirmApplyExecuter.class);

    public void declare(UndoOpenAccountIntendConfirmApplyBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("UndoOpenAccountIntendConfirmApplyExecuter requestData:[" + requestData.toJSONString() + "]");
            String serviceProviderUndoApplyUrl = ConfigurationUtils.getServiceProviderUndoApplyUrl();
            LOGGER.info("UndoOpenAccountIntendConfirmApplyExecuter url:[" + serviceProviderUndoApplyUrl + "]");
            String responseStr = HttpClientUtils.post3(serviceProviderUndoApplyUrl, requestData);
            LOGGER.info("UndoOpenAccountIntendConfirmApplyExecuter responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("UndoOpenAccountIntendConfirmApplyExecuter responseData:[" + responseData + "]");
            // The status is read once here, after decryption, and reused both for the error check
            // and for the success or failure choice below.
            String status = responseData.getString(Constants.STATUS);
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
            LOGGER.error("UndoOpenAccountIntendConfirmApplyExecuter error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Unlike declare, callBack is not wrapped in a try, so exceptions from decryption or
     * verification reach the caller unwrapped. It also does not check the status field before
     * calling success.
     */
    public void callBack(JSONObject responseData, ResultListener listener) {
        // A missing listener fails fast, before any decryption or logging.
        if (listener == null) {
            throw new NullPointerException();
        }
        LOGGER.info("UndoOpenAccountIntendConfirmApplyExecuter callBack responseStr:[" + responseData + "]");
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("UndoOpenAccountIntendConfirmApplyExecuter callBack responseData:[" + data + "]");
        bothVerifyHmacOrder(data);
        listener.success(data);
    }
}
