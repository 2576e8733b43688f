/*
 * Sends a merchant declaration and reports the answer to a ResultListener. declare takes the
 * request from builder.bothEncryptBuild() and posts it to the configured declaration URL. It then
 * parses the JSON reply and decrypts it with CipherWrapper. Finally it reads the status and calls
 * bothVerifyHmacOrder before handing the data to success or failure. Every exception on this path
 * is logged and rethrown wrapped in UnknownException.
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
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.DeclarationBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能：商户报备
 */
public class DeclarationExecuter extends Executer {
    final static Logger LOGGER = LoggerFactory.getLogger(DeclarationExecuter.class);

    /**
     * 商户报备
     */
    public void declare(DeclarationBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("DeclarationExecuter requestData:[" + requestData.toJSONString() + "]");
            String serviceProviderDeclarationUrl = ConfigurationUtils.getServiceProviderDeclarationUrl();
            LOGGER.info("DeclarationExecuter url:[" + serviceProviderDeclarationUrl + "]");
            String responseStr = HttpClientUtils.post3(serviceProviderDeclarationUrl, requestData);
            LOGGER.info("DeclarationExecuter responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // Decryption comes before any field is read, so the status below is taken from the
            // decrypted object, not the raw reply.
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("DeclarationExecuter responseData:[" + responseData + "]");
            String status = responseData.getString(Constants.STATUS);
            // An ERROR status throws before bothVerifyHmacOrder runs. SUCCESS and FAILED replies
            // reach the listener only after that call returns without throwing.
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            bothVerifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                // Any other status ends here, including a missing one that reads as null.
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            // Wraps the ResponseException thrown above too, as well as anything the listener
            // throws, so callers only ever receive UnknownException(e).
            LOGGER.error("DeclarationExecuter error", e);
            throw new UnknownException(e);
        }
    }
}
