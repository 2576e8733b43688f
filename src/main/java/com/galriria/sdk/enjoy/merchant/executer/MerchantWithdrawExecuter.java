/*
 * Creates and queries merchant withdrawals over HTTP and handles the withdrawal result callback.
 * create and query share one flow: post the builder to its configured URL, require a JSONObject
 * decrypted body, then call success or failure on the listener. callback instead takes a pushed
 * JSON payload, decrypts it with CipherWrapper, runs the inherited bothVerifyHmacOrder check, and
 * maps the status to success, failure or pending. The request methods treat a blank status as
 * success, while callback treats it as no outcome.
 */
package com.galriria.sdk.enjoy.merchant.executer;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.core.response.HttpReponse;
import com.galriria.sdk.enjoy.merchant.builder.MerchantWithdrawBuilder;
import com.galriria.sdk.enjoy.merchant.builder.MerchantWithdrawQueryBuilder;
import com.galriria.sdk.exception.RequestParamException;
import com.galriria.sdk.exception.ResponseDecryptException;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MerchantWithdrawExecuter extends Executer{

    private static final Logger LOGGER = LoggerFactory.getLogger(MerchantWithdrawExecuter.class);

    /**
     * RequestParamException and ResponseDecryptException pass through unchanged. Any other
     * exception, including one thrown by the listener, is rethrown as UnknownException.
     */
    public void create(MerchantWithdrawBuilder builder, ResultListener resultListener) throws RequestParamException,
            ResponseDecryptException {

        final String url = ConfigurationUtils.getEnjoyMerchantWithdrawCreateUrl();

        try {
            HttpReponse<Object> response = HttpClientUtils.sdkPost(url, builder);
            final Object decryptResponse = response.getDecryptResponse();
            // A null body fails instanceof as well, so it also ends in UnknownException before the
            // listener is reached.
            if(!(decryptResponse instanceof JSONObject)) {
                throw new RuntimeException("server response error,response object not a json!");
            }

            JSONObject responseJson = (JSONObject)decryptResponse;

            if(response.success()) {
                final String status = responseJson.getString(Constants.STATUS);
                // Example: a successful transport with no status field calls success, and status
                // equal to Constants.SUCCESS also calls success. Any other status calls failure.
                if(StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
                    resultListener.success(responseJson);
                } else{
                    resultListener.failure(responseJson);
                }
            } else {
                LOGGER.error("create request response error,errorCode:{}", response.getResponseCode());
                resultListener.failure(responseJson);
            }

        } catch (RequestParamException e) {
            LOGGER.error("create request url:[{}]", url, e);
            throw e;
        }catch (ResponseDecryptException e) {
            LOGGER.error("create request url:[{}] ", url, e);
            throw e;
        } catch (Exception e) {
            LOGGER.error("create request url:[{}]", url, e);
            throw new UnknownException(e);
        }

    }

    /**
     * Same flow as create, against the withdrawal query URL, so a query reply with a blank status
     * is also reported as success.
     */
    public void query(MerchantWithdrawQueryBuilder builder, ResultListener resultListener) throws RequestParamException,
            ResponseDecryptException {

        final String url = ConfigurationUtils.getEnjoyMerchantWithdrawQueryUrl();

        try {
            HttpReponse<Object> response = HttpClientUtils.sdkPost(url, builder);
            final Object decryptResponse = response.getDecryptResponse();
            if(!(decryptResponse instanceof JSONObject)) {
                throw new RuntimeException("server response error,response object not a json!");
            }

            JSONObject responseJson = (JSONObject)decryptResponse;

            if(response.success()) {
                final String status = responseJson.getString(Constants.STATUS);
                if(StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
                    resultListener.success(responseJson);
                } else{
                    resultListener.failure(responseJson);
                }
            } else {
                LOGGER.error("query request response error,errorCode:{}", response.getResponseCode());
                resultListener.failure(responseJson);
            }

        } catch (RequestParamException e) {
            LOGGER.error("query request url:[{}]", url, e);
            throw e;
        }catch (ResponseDecryptException e) {
            LOGGER.error("query request url:[{}] ", url, e);
            throw e;
        } catch (Exception e) {
            LOGGER.error("query request url:[{}]", url, e);
            throw new UnknownException(e);
        }
    }

    /**
     * 提现结果回调：解密并验签后，按状态通知listener
     *
     * @param responseData
     * @param listener
     */
    public void callback(JSONObject responseData, ResultListener listener) {

        // The listener is checked first, so a null listener fails before any decryption or
        // verification is done.
        if(listener == null) {
            throw new NullPointerException();
        }

        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);

        // This runs on the decrypted data before the status is read. The listener is notified only
        // if this call returns normally.
        bothVerifyHmacOrder(data);

        String status = data.getString(Constants.STATUS);
        LOGGER.info("status:{}",status);
        // A blank or missing status falls through with no listener call and no exception. In the
        // request methods, by contrast, a blank status means success.
        if(StringUtils.isNotBlank(status)) {

            // Mapping: SUCCESS goes to success, FAILED or CANCEL to failure, and INIT to pending.
            if(Constants.SUCCESS.equals(status)) {
                listener.success(data);
            } else if(Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                listener.failure(data);
            }else if(Constants.INIT.equals(status)){
                listener.pending(data);
            }else {
                // Any other non-blank status is unrecognised and is raised as ResponseException
                // carrying the decrypted data, so the caller sees it instead of the listener.
                throw new ResponseException(data);
            }

        }

    }


}
