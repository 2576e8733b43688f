/*
 * Creates an EasePay order. The builder's encrypted request is posted to the create-order URL,
 * then the reply is parsed, decrypted and HMAC-verified. After that the result is handed to the
 * listener, or a ResponseException is raised that ends up wrapped in UnknownException.
 */
package com.galriria.sdk.easepay.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.easepay.builder.EasePayCreateBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 创建精易付订单
 */
public class EasePayExecuter extends Executer {

    final static Logger LOGGER = LoggerFactory.getLogger(EasePayExecuter.class);

    /**
     * RSA签名接口
     */
    public void bothCreate(EasePayCreateBuilder builder, ResultListener resultListener) {
        try{
            // Both the request and the raw reply are logged only at debug level, and only the
            // status is logged at info.
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("bothCreate requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getEasePayCreateOrderUrl(), requestData );
            LOGGER.debug("bothCreate responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            // A null result from decryption is turned into a ResponseException carrying null,
            // which the catch below then wraps.
            if(null == responseData){
                throw new ResponseException(responseData);
            }
            String status = responseData.getString(Constants.STATUS);
            LOGGER.info("bothCreate responseStr status:[" + status + "]");

            // Unlike the other executers, there is no ERROR check before this call, so an ERROR
            // reply is HMAC-verified first and only then rejected by the final else.
            bothVerifyHmacOrder(responseData);

            if( Constants.SUCCESS.equals(status))
                resultListener.success(responseData);
            else if( Constants.FAILED.equals(status))
                resultListener.failure(responseData);
            else
                throw new ResponseException(responseData);

        }catch (Exception e){
            // Every exception, including ResponseException, is rethrown as UnknownException.
            LOGGER.error("easepay bothCreate error", e);
            throw new UnknownException(e);
        }
    }
}
