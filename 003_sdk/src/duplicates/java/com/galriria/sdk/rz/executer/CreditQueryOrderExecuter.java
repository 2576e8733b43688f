/*
 * Runs a credit order query. It builds an encrypted request from CreditQueryOrderBuilder, posts it
 * to the configured query URL, then parses, decrypts and HMAC-verifies the reply and requires a
 * non-blank status before handing it to the listener. order pairs encryptBuild, post2, decryptWrap
 * and verifyHmacOrder. bothOrder pairs bothEncryptBuild, post3, bothDecryptWrap and
 * bothVerifyHmacOrder, so the builder method and the executor method must match.
 */
package com.galriria.sdk.rz.executer;

import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.rz.builder.CreditQueryOrderBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 *
 * 查询订单--执行器
 *
 */
public class CreditQueryOrderExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory.getLogger(CreditQueryOrderExecuter.class);

    /**
     * 查询订单
     *
     * @param builder
     * @param resultListener
     */
    public void order(CreditQueryOrderBuilder builder, ResultListener resultListener) {

        // 组装请求报文
        JSONObject requestData ;
        try {
            requestData = builder.encryptBuild();

            // 发送请求
            String responseStr = HttpClientUtils.post2(ConfigurationUtils.getCreditQueryOrderUrl(), requestData);

            // 解析
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // Decryption comes before verification, so the HMAC check works on the decrypted
            // fields.
            responseData = CipherWrapper.decryptWrap(responseData);

            // This logs the decrypted JSON, not the raw response string.
            LOGGER.debug("responseStr:[" + responseData + "]");

            // 校验
            verifyHmacOrder(responseData);
            // A ResponseException thrown here is caught below, so callers of order receive it as
            // the cause of an UnknownException.
            if (StringUtils.isBlank(responseData.getString(Constants.STATUS))) {
                throw new ResponseException(responseData);
            }

            // 返回
            resultListener.success(responseData);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            // Every failure in the try is wrapped, including build, network and decryption errors
            // and any exception thrown by the listener's success callback.
            throw new UnknownException(e);
        }
    }

    /**
     * 查询订单
     *
     * @param builder
     * @param resultListener
     */
    public void bothOrder(CreditQueryOrderBuilder builder, ResultListener resultListener) {
        LOGGER.debug("bothOrder begin ........");

        // 组装请求报文
        JSONObject requestData = builder.bothEncryptBuild();

        LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");


        // post3 is used here, while order uses post2.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getCreditQueryOrderUrl(), requestData);
        LOGGER.debug("responseStr:[" + responseStr + "]");

        // 解析
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        responseData = CipherWrapper.bothDecryptWrap(responseData);

        // 校验
        bothVerifyHmacOrder(responseData);
        // Unlike order, this method has no catch, so ResponseException and any other failure reach
        // the caller unwrapped.
        if (StringUtils.isBlank(responseData.getString(Constants.STATUS))) {
            throw new ResponseException(responseData);
        }

        // 返回
        resultListener.success(responseData);
    }

}
