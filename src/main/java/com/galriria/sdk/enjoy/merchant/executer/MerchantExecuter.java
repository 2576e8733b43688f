/*
 * Creates a merchant by posting a MerchantBuilder to the configured create URL and reporting the
 * decrypted JSON reply to a ResultListener. Success is chosen when the transport succeeded and the
 * status is blank or equal to Constants.SUCCESS.
 */
package com.galriria.sdk.enjoy.merchant.executer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.response.HttpReponse;
import com.galriria.sdk.enjoy.merchant.builder.MerchantBuilder;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MerchantExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory.getLogger(MerchantExecuter.class);

    public void bothCreate(MerchantBuilder builder, ResultListener resultListener) {

        try {
            // The builder is serialized with fastjson only for this debug line. The request itself
            // is sent by sdkPost.
            LOGGER.debug("bothCreate requestData:[" + JSON.toJSONString(builder) + "]");
            //请求
            HttpReponse<JSONObject> httpReponse = HttpClientUtils.sdkPost(
                ConfigurationUtils.getEnjoyMerchantCreateUrl(), builder);
            LOGGER.info("bothAuth responseStr:[" + httpReponse.getDecryptResponse() + "]");

            Object resObject = httpReponse.getDecryptResponse();
            // The response is typed as JSONObject, but the check still runs, and a null or
            // non-JSON body ends in UnknownException.
            if (!(resObject instanceof JSONObject)) {
                throw new RuntimeException("server response error,response object not a json!");
            }
            JSONObject responseJson = (JSONObject) resObject;

            //真正处理业务逻辑
            if (httpReponse.success()) {
                final String status = responseJson.getString(Constants.STATUS);
                if (StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
                    resultListener.success(responseJson);
                } else {
                    resultListener.failure(responseJson);
                }
            } else {
                LOGGER.error("getLoginTicket request response error,errorCode:{}",
                    httpReponse.getResponseCode());
                resultListener.failure(responseJson);
            }
        } catch (Exception e) {
            // There is a single catch, so whatever sdkPost, the JSON handling or the listener
            // throws leaves this method as UnknownException.
            LOGGER.error("bothAuth error", e);
            throw new UnknownException(e);
        }
    }

}
