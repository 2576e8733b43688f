/*
 * Sends four shop-declaration requests: create, query, supplementary review data and electronic
 * signing. Each posts its builder to its own URL from ConfigurationUtils through
 * HttpClientUtils.sdkPost and reports the outcome to a ResultListener. Every method runs the same
 * steps: log the serialized request, post, require the decrypted response to be a JSONObject, then
 * route it by the call's success flag and the body's status field. A response reaches success only
 * when the call succeeded and the status is blank or equals Constants.SUCCESS. Any Exception on
 * the way is logged and rethrown wrapped in UnknownException.
 */
package com.galriria.sdk.enjoy.shop.executer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.response.HttpReponse;
import com.galriria.sdk.enjoy.shop.builder.PostReviewComplementBuilder;
import com.galriria.sdk.enjoy.shop.builder.ShopDeclareBuilder;
import com.galriria.sdk.enjoy.shop.builder.ShopDeclareQueryBuilder;
import com.galriria.sdk.enjoy.shop.builder.ShopElectronicSignBuilder;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 开通和查询报件结果执行类
 */
public class ShopDeclareExecuter extends Executer {

    /**
     * Shared by all four methods; request bodies are logged at debug level while decrypted
     * responses are logged at info level.
     */
    final static Logger LOGGER = LoggerFactory.getLogger(ShopDeclareExecuter.class);

    public ShopDeclareExecuter() {
    }

    /**
     * Posts the declaration builder to getEnjoyShopDeclareUrl and hands the decrypted response
     * JSON to either success or failure of the listener, never both, unless an exception is thrown
     * before the callback.
     */
    public void bothCreate(ShopDeclareBuilder builder, ResultListener resultListener) {
        try {
            // The builder is serialized with fastjson only for this log line; sdkPost receives the
            // builder object itself.
            LOGGER.debug("bothCreate requestData:[" + JSON.toJSONString(builder) + "]");
            HttpReponse<JSONObject> httpReponse = HttpClientUtils.sdkPost(ConfigurationUtils.getEnjoyShopDeclareUrl(), builder);
            // The response is logged before its type is checked, so a body that is not JSON still
            // appears in the log.
            LOGGER.info("bothCreate responseStr:[" + httpReponse.getDecryptResponse() + "]");

            // 判断返回类型
            Object resObject = httpReponse.getDecryptResponse();
            // A null or non-JSONObject body throws here; the catch below turns it into
            // UnknownException, so neither listener method is called for such a response.
            if (!(resObject instanceof JSONObject)){
                throw new RuntimeException("server response error,response object not a json!");
            }

            JSONObject responseJson = (JSONObject)resObject;
            // 返回成功时
            if (httpReponse.success()) {

                String status = responseJson.getString(Constants.STATUS);
                // Example: a body with no status field, or a blank one, counts as success; a
                // status holding any value other than Constants.SUCCESS goes to failure even
                // though the call itself succeeded.
                if(StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)){
                    // 回调成功方法
                    resultListener.success(responseJson);
                } else {
                    // 回调失败方法
                    resultListener.failure(responseJson);
                }
            } else {
                //打印返回错误码
                LOGGER.error("getLoginTicket request response error,errorCode:{}", httpReponse.getResponseCode());
                // When the call is not successful, the same decrypted JSON still goes to failure,
                // so the listener can read the server's error body.
                resultListener.failure(responseJson);
            }
        } catch (Exception e) {
            LOGGER.error("bothAuth error", e);
            // Exceptions thrown from inside the listener callbacks are wrapped here as well,
            // because the callbacks run within this try block.
            throw new UnknownException(e);
        }
    }


    /**
     * Same flow and routing as bothCreate, posted to getEnjoyShopDeclareQueryUrl.
     */
    public void queryDeclare(ShopDeclareQueryBuilder builder, ResultListener resultListener) {
        try {
            LOGGER.debug("queryDeclare requestData:[" + JSON.toJSONString(builder) + "]");
            HttpReponse<JSONObject> httpReponse = HttpClientUtils.sdkPost(ConfigurationUtils.getEnjoyShopDeclareQueryUrl(), builder);
            LOGGER.info("queryDeclare responseStr:[" + httpReponse.getDecryptResponse() + "]");

            // 判断返回类型
            Object resObject = httpReponse.getDecryptResponse();
            if (!(resObject instanceof JSONObject)){
                throw new RuntimeException("server response error,response object not a json!");
            }

            JSONObject responseJson = (JSONObject)resObject;
            // 返回成功时
            if (httpReponse.success()) {

                String status = responseJson.getString(Constants.STATUS);
                if(StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)){
                    // 回调成功方法
                    resultListener.success(responseJson);
                } else {
                    // 回调失败方法
                    resultListener.failure(responseJson);
                }
            } else {
                //打印返回错误码
                LOGGER.error("getLoginTicket request response error,errorCode:{}", httpReponse.getResponseCode());
                resultListener.failure(responseJson);
            }
        } catch (Exception e) {
            LOGGER.error("queryDeclare error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * 补充提交报件信息
     * 
     * @param builder
     * @param resultListener
     */
    public void postReviewComplement(PostReviewComplementBuilder builder, ResultListener resultListener) {
        try {
            LOGGER.debug("postReviewComplement requestData:[" + JSON.toJSONString(builder) + "]");
            // Same posting, type check and status routing as bothCreate, against
            // getEnjoyPostReviewComplementUrl.
            HttpReponse<JSONObject> httpReponse = HttpClientUtils.sdkPost(ConfigurationUtils.getEnjoyPostReviewComplementUrl(), builder);
            LOGGER.info("postReviewComplement responseStr:[" + httpReponse.getDecryptResponse() + "]");

            // 判断返回类型
            Object resObject = httpReponse.getDecryptResponse();
            if (!(resObject instanceof JSONObject)) {
                throw new RuntimeException("server response error,response object not a json!");
            }

            JSONObject responseJson = (JSONObject) resObject;
            // 返回成功时
            if (httpReponse.success()) {

                String status = responseJson.getString(Constants.STATUS);
                if (StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
                    // 回调成功方法
                    resultListener.success(responseJson);
                } else {
                    // 回调失败方法
                    resultListener.failure(responseJson);
                }
            } else {
                // 打印返回错误码
                LOGGER.error("getLoginTicket request response error,errorCode:{}", httpReponse.getResponseCode());
                resultListener.failure(responseJson);
            }
        } catch (Exception e) {
            LOGGER.error("postReviewComplement error", e);
            throw new UnknownException(e);
        }
    }
    
    /**
     * 发起电子签名
     * @param builder
     * @param resultListener
     */
    public void electronicSign(ShopElectronicSignBuilder builder, ResultListener resultListener){
        try {
            LOGGER.debug("electronicSign requestData:[" + JSON.toJSONString(builder) + "]");
            // Same flow as bothCreate, posted to getEnjoyShopElectronicSignUrl.
            HttpReponse<JSONObject> httpReponse = HttpClientUtils.sdkPost(ConfigurationUtils.getEnjoyShopElectronicSignUrl(), builder);
            LOGGER.info("electronicSign responseStr:[" + httpReponse.getDecryptResponse() + "]");
            
            // 判断返回类型
            Object resObject = httpReponse.getDecryptResponse();
            if (!(resObject instanceof JSONObject)) {
                throw new RuntimeException("server response error,response object not a json!");
            }
            
            JSONObject responseJson = (JSONObject) resObject;
            // 返回成功时
            if (httpReponse.success()) {
                
                String status = responseJson.getString(Constants.STATUS);
                // A blank status is treated as success here too, so callers cannot tell a missing
                // status from an explicit success value.
                if (StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
                    // 回调成功方法
                    resultListener.success(responseJson);
                } else {
                    // 回调失败方法
                    resultListener.failure(responseJson);
                }
            } else {
                // 打印返回错误码
                LOGGER.error("electronicSign request response error,errorCode:{}", httpReponse.getResponseCode());
                resultListener.failure(responseJson);
            }
        } catch (Exception e) {
            LOGGER.error("electronicSign error", e);
            throw new UnknownException(e);
        }
    }
    
}
