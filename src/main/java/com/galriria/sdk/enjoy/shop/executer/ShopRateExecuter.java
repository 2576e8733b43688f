/*
 * Updates and queries shop rates by passing the matching configured URL and the builder to one
 * private helper, baseSendHttp. The helper posts the builder, requires the decrypted response to
 * be a JSONObject, and calls the listener's success method only when the call succeeded and the
 * status field is blank or equals Constants.SUCCESS. In every other case it calls failure. Any
 * Exception is logged and rethrown as UnknownException.
 */
package com.galriria.sdk.enjoy.shop.executer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.builder.BuilderSupportWrap;
import com.galriria.sdk.core.response.HttpReponse;
import com.galriria.sdk.enjoy.shop.builder.ShopRateQueryBuilder;
import com.galriria.sdk.enjoy.shop.builder.ShopRateUpdateBuilder;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShopRateExecuter extends Executer {

    final static Logger LOGGER = LoggerFactory.getLogger(ShopRateExecuter.class);

    /**
     * 费率更新
     * @param builder
     * @param resultListener
     */
    public void update(ShopRateUpdateBuilder builder, ResultListener resultListener) {
        // Only the URL differs between update and query; both builders are accepted by the helper
        // as BuilderSupportWrap.
        baseSendHttp(ConfigurationUtils.getEnjoyShopRateUpdateUrl(), builder ,resultListener);
    }

    /**
     * 费率查询
     * @param builder
     * @param resultListener
     */
    public void query(ShopRateQueryBuilder builder, ResultListener resultListener){
        baseSendHttp(ConfigurationUtils.getEnjoyShopRateQueryUrl(), builder, resultListener);
    }


    /**
     * 发送请求并回调结果
     * @param url
     * @param builder
     * @param resultListener
     */
    private void baseSendHttp(String url, BuilderSupportWrap builder, ResultListener resultListener){
        try {
            LOGGER.debug("baseSendHttp requestData:[" + JSON.toJSONString(builder) + "]");
            HttpReponse<JSONObject> httpReponse = HttpClientUtils.sdkPost(url, builder);
            LOGGER.info("baseSendHttp responseStr:[" + httpReponse.getDecryptResponse() + "]");

            // 判断返回类型
            Object resObject = httpReponse.getDecryptResponse();
            // A null or non-JSON body throws here, is caught below and surfaces as
            // UnknownException without any listener callback.
            if (!(resObject instanceof JSONObject)){
                throw new RuntimeException("server response error,response object not a json!");
            }

            JSONObject responseJson = (JSONObject)resObject;
            // 返回成功时
            if (httpReponse.success()) {

                String status = responseJson.getString(Constants.STATUS);
                // Example: a missing status leads to success; any value other than
                // Constants.SUCCESS leads to failure despite a successful call.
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
                // The server's error body still reaches the listener through failure.
                resultListener.failure(responseJson);
            }
        } catch (Exception e) {
            LOGGER.error("bothAuth error", e);
            // Exceptions thrown by the listener itself are wrapped too, because the callbacks run
            // inside the try.
            throw new UnknownException(e);
        }
    }
}
