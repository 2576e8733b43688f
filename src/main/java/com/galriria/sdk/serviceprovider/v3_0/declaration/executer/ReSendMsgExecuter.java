/*
 * Asks the remote service to resend a message for a declaration request, and reports the verified
 * reply through a ResultListener. sendMsg encrypts the builder's data and posts it to the
 * configured resend URL. It then decrypts the reply and checks its status twice, around the HMAC
 * check, before calling success. Every failure is rethrown as UnknownException.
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
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.ReSendMsgBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能：上游该发短信
 */
public class ReSendMsgExecuter extends Executer {
    final static Logger LOGGER = LoggerFactory.getLogger(ReSendMsgExecuter.class);

    /**
     * The listener receives only the decrypted, verified reply. No failure callback is made here;
     * errors come back as exceptions instead.
     */
    public void sendMsg(ReSendMsgBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("DeclarationReSendMsgExecuter requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getServiceProviderReSendMsUrl(), requestData);
            LOGGER.info("DeclarationReSendMsgExecuter responseStr :{}", responseStr);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // The status field only exists in the decrypted payload, so this step must come before
            // the status test.
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("DeclarationReSendMsgExecuter responseStr:[" + responseData + "]");
            String status = responseData.getString(Constants.STATUS);
            // Fails fast on ERROR without verifying the signature, because an error body may not
            // carry a valid HMAC.
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            bothVerifyHmacOrder(responseData);
            // A verified reply still counts as a failure unless its status is exactly SUCCESS, so
            // a null status fails too.
            if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                throw new ResponseException(responseData);
            }
            resultListener.success(responseData);
        } catch (Exception e) {
            LOGGER.error("DeclarationReSendMsgExecuter request order exception", e);
            throw new UnknownException(e);
        }
    }
}
