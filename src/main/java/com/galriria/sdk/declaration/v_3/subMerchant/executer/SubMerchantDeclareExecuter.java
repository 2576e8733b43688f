/*
 * Sends sub-merchant declaration and query requests and routes their responses to a
 * ResultListener, and also handles an already-received encrypted response. The two request methods
 * share one path: the builder encrypts the request, it is posted to a configured URL, the reply is
 * parsed and decrypted, and the order is ERROR check, then bothVerifyHmacOrder, then the listener.
 * bothCipherCallback skips the HTTP step and maps more status values.
 */
package com.galriria.sdk.declaration.v_3.subMerchant.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.declaration.v_3.subMerchant.builder.SubMerchantDeclareBuilder;
import com.galriria.sdk.declaration.v_3.subMerchant.builder.SubMerchantQueryBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubMerchantDeclareExecuter extends Executer {

    final static Logger LOGGER = LoggerFactory.getLogger(SubMerchantDeclareExecuter.class);

    /**
     * 二代二级商户入件
     */
    public void bothSubMerchantDeclare(SubMerchantDeclareBuilder builder, ResultListener resultListener) {
        try{
            // The builder's bothEncryptBuild output is the exact body that gets posted, and it is
            // logged as-is at debug level.
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("subMerchantDeclare requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getDeclarationSubMerchantDeclareUrl(), requestData);

            LOGGER.info("subMerchantDeclare responseStr:[" + responseStr + "]");

            // The reply is parsed with fastjson's SortFeidFastMatch feature and then replaced by
            // its decrypted form, so the status is read from the decrypted object.
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("responseStr:[" + responseData + "]");

            String status = responseData.getString(Constants.STATUS);

            // An ERROR status is rejected before HMAC verification, so error replies are never
            // verified.
            if(Constants.ERROR.equals(status))
                throw  new ResponseException(responseData);

            // bothVerifyHmacOrder, inherited from Executer, runs before any listener call, so a
            // listener is reached only if it returns normally.
            bothVerifyHmacOrder(responseData);

            // Only SUCCESS and FAILED reach the listener; any other status, including a missing
            // one, ends in ResponseException.
            if(Constants.SUCCESS.equals(status))
                resultListener.success(responseData);
            else if(Constants.FAILED.equals(status))
                resultListener.failure(responseData);
            else
                throw new ResponseException(responseData);

        }catch (Exception e){
            // Every exception from the block is rethrown as UnknownException, including
            // ResponseException, so callers only ever see the wrapped form.
            LOGGER.error("bothSubMerchantDeclare error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * 二代二级商户查询
     */
    public void bothSubMerchantQuery(SubMerchantQueryBuilder builder, ResultListener resultListener) {
        // Same sequence as bothSubMerchantDeclare, posted to the query URL, except that the
        // request is logged at info level.
        try{
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.info("bothSubMerchantQuery requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getDeclarationSubMerchantQueryUrl(), requestData);

            LOGGER.info("bothSubMerchantQuery responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("responseStr:[" + responseData + "]");

            String status = responseData.getString(Constants.STATUS);

            if(Constants.ERROR.equals(status))
                throw  new ResponseException(responseData);

            bothVerifyHmacOrder(responseData);

            if(Constants.SUCCESS.equals(status))
                resultListener.success(responseData);
            else if(Constants.FAILED.equals(status))
                resultListener.failure(responseData);
            else
                throw new ResponseException(responseData);

        }catch (Exception e){
            LOGGER.error("bothSubMerchantQuery error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Takes a response already in hand instead of posting a request; a null listener fails with
     * NullPointerException before any decryption.
     */
    public void bothCipherCallback(JSONObject responseData, ResultListener listener){
        if (listener == null)
            throw  new NullPointerException();

        // There is no ERROR check and no try block here, so a ResponseException from this method
        // reaches the caller unwrapped.
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);

        // hmac校验
        bothVerifyHmacOrder(data);

        String status = data.getString(Constants.STATUS);
        // A blank or missing status calls no listener and returns silently. CANCEL is also treated
        // as failure, and INIT goes to pending.
        if(StringUtils.isNotBlank(status)){
            if(Constants.SUCCESS.equals(status))
                listener.success(data);
            else if(Constants.FAILED.equals(status) || Constants.CANCEL.equals(status))
                listener.failure(data);
            else if(Constants.INIT.equals(status))
                listener.pending(data);
            else
                throw new ResponseException(data);
        }
    }
}
