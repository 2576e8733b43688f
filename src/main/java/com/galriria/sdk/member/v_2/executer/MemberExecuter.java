/*
 * Runs the merchant balance query in two variants that share one sequence: build an encrypted
 * request, post it to the member balance URL, reject an ERROR status, decrypt, verify the HMAC,
 * then pass a SUCCESS reply to the listener. balanceQuery uses encryptBuild, post2, decryptWrap
 * and verifyHmacOrder. bothBalanceQuery uses their "both" counterparts. In both methods every
 * exception is logged and rethrown wrapped in UnknownException.
 */
package com.galriria.sdk.member.v_2.executer;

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
import com.galriria.sdk.member.v_2.builder.BalanceBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemberExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory.getLogger(MemberExecuter.class);

    /**
     * 商户余额查询
     * 
     * @param builder
     * @param resultListener
     */
    public void balanceQuery(BalanceBuilder builder, ResultListener resultListener) {
        try {
            // Single-certificate request, MD5-signed with the partner or merchant HMAC key by
            // BalanceBuilder.
            JSONObject requestData = builder.encryptBuild();

            LOGGER.info("requestData:[" + requestData.toJSONString() + "]");

            String responseStr = HttpClientUtils.post2(ConfigurationUtils.getMemberBalanceQueryUrl(), requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

            String status = responseData.getString(Constants.STATUS);

            // An ERROR status is checked on the raw reply, before decryption.
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            responseData = CipherWrapper.decryptWrap(responseData);

            LOGGER.info("responseStr:[" + responseData + "]");

            // Verification runs only on the decrypted data.
            verifyHmacOrder(responseData);

            // A missing or non-SUCCESS status throws instead of calling the listener.
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            // This handler also catches the ResponseException thrown above and anything thrown by
            // resultListener.success. Callers therefore only ever see UnknownException, with the
            // original exception as its cause.
            LOGGER.error("request order exception",e);
            throw new UnknownException(e);
        }
    }
    
    /**
     * 双证体系商户余额查询
     * 
     * @param builder
     * @param resultListener
     */
    public void bothBalanceQuery(BalanceBuilder builder, ResultListener resultListener) {
        try {
            // Each step in this method is the dual-certificate counterpart of the matching step in
            // balanceQuery, and the two sets are kept paired.
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.info("requestData:[" + requestData.toJSONString() + "]");

            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getMemberBalanceQueryUrl(), requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

            String status = responseData.getString(Constants.STATUS);

            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            // Decryption happens only after the raw status has been confirmed not to be ERROR.
            responseData = CipherWrapper.bothDecryptWrap(responseData);

            LOGGER.info("responseStr:[" + responseData + "]");

            bothVerifyHmacOrder(responseData);

            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            // As in balanceQuery, the ResponseException thrown inside the try and any listener
            // exception end up wrapped in UnknownException.
            LOGGER.error("request order exception",e);
            throw new UnknownException(e);
        }
    }

}
