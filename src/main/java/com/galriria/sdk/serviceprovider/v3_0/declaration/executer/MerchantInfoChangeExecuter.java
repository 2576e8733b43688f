/*
 * Holds two entry points that feed data through the same CipherWrapper.bothDecryptWrap and
 * bothVerifyHmacOrder steps. merchantInfoChange builds a request with MerchantInfoChangeBuilder,
 * posts it to ConfigurationUtils.getServiceProviderMerchantInfoChangeUrl, and routes the reply by
 * status. callBack makes no HTTP call: it takes a JSONObject the caller already holds and passes
 * the processed data to the listener.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.executer;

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
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.MerchantInfoChangeBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MerchantInfoChangeExecuter extends Executer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MerchantInfoChangeExecuter.class);

    /**
     * 商户信息变更
     */
    public void merchantInfoChange(MerchantInfoChangeBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.info("MerchantInfoChangeExecuter requestData:[" + requestData + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getServiceProviderMerchantInfoChangeUrl(), requestData);
            LOGGER.info("MerchantInfoChangeExecuter responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("MerchantInfoChangeExecuter responseData:[" + responseData + "]");
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            bothVerifyHmacOrder(responseData);
            // Branches on the status read before bothVerifyHmacOrder. SUCCESS and PROCESSING both
            // go to success, so the listener must read the status itself to tell them apart.
            // FAILED goes to failure. Anything else, such as a null status, throws a
            // ResponseException, which the catch wraps.
            if (Constants.SUCCESS.equals(status) || Constants.PROCESSING.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            // The ResponseException raised above is wrapped here too, so callers only ever receive
            // UnknownException.
            LOGGER.error("MerchantInfoChangeExecuter error", e);
            throw new UnknownException(e);
        }
    }


    /**
     * Has no try/catch, so exceptions from bothDecryptWrap or bothVerifyHmacOrder reach the caller
     * unwrapped. The method calls success whatever status the data holds, never failure.
     */
    public void callBack(JSONObject responseData, ResultListener listener) {
        // A null listener is rejected before any logging or decryption takes place.
        if (listener == null) {
            throw new NullPointerException();
        }
        LOGGER.info("merchantInfoChange callBack responseStr:[" + responseData + "]");
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("merchantInfoChange callBack responseData:[" + data + "]");
        bothVerifyHmacOrder(data);
        listener.success(data);
    }
}
