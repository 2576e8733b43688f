/*
 * Sends a settlement record query built by a SettlementQueryBuilder to the configured settlement
 * query URL and routes the decrypted JSON reply to a ResultListener. The reply goes to success
 * only when the HTTP call succeeded and its status field is blank or equals Constants.SUCCESS.
 * Every other JSON reply goes to failure. Request parameter and decryption errors are rethrown
 * unchanged, and any other exception is wrapped in UnknownException.
 */
package com.galriria.sdk.settlement.executer;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.response.HttpReponse;
import com.galriria.sdk.exception.RequestParamException;
import com.galriria.sdk.exception.ResponseDecryptException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.settlement.builder.SettlementQueryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 结算记录查询执行器
 */
public final class SettlementExecuter extends Executer {
    private static final Logger LOGGER = LoggerFactory.getLogger(SettlementExecuter.class);

    /**
     * 结算记录查询
     */
    public void querySettlementRecord(SettlementQueryBuilder builder, ResultListener resultListener)
            throws RequestParamException, ResponseDecryptException {
        // Read before the try so that each catch block can log which URL failed.
        String url = ConfigurationUtils.getSettlementRecordQueryUrl();
        try {
            HttpReponse<?> httpJsonResponse = HttpClientUtils.sdkPost(url, builder);
            Object resObject = httpJsonResponse.getDecryptResponse();
            // A null or non-object reply, such as a JSON array, fails here, and the generic catch
            // below turns this into UnknownException.
            if (!(resObject instanceof JSONObject)) {
                throw new RuntimeException("server response error,response object not a json!");
            }
            JSONObject responseJson = (JSONObject) resObject;
            if (httpJsonResponse.success()) {
                String status = responseJson.getString(Constants.STATUS);
                // A missing or blank status counts as success, so a reply with no status key still
                // reaches success().
                if (StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
                    resultListener.success(responseJson);
                } else {
                    resultListener.failure(responseJson);
                }
            } else {
                LOGGER.error("querySettlementRecord request response error,errorCode:{}",
                        httpJsonResponse.getResponseCode());
                // The listener still receives the decrypted body, so it can read whatever error
                // details the server returned.
                resultListener.failure(responseJson);
            }
        } catch (RequestParamException e) {
            LOGGER.error("querySettlementRecord request url:[{}] param error:{}", url, e);
            throw e;
        } catch (ResponseDecryptException e) {
            LOGGER.error("querySettlementRecord request url:[{}] response decrypt error:{}", url, e);
            throw e;
        } catch (Exception e) {
            LOGGER.error("querySettlementRecord request url:[{}] UnknownException error:{}", url, e);
            throw new UnknownException(e);
        }
    }
}
