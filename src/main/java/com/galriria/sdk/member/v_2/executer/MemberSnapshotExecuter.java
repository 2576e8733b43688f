/*
 * Queries a member balance snapshot. HttpClientUtils.sdkPost sends the SnapshotQueryBuilder to the
 * configured snapshot URL and returns a response whose decrypted body must be a JSON object.
 * Unlike the balance executers, outcomes go to the listener rather than being thrown: an
 * unsuccessful response or a non-SUCCESS status goes to failure, while a blank status counts as
 * success. RequestParamException and ResponseDecryptException are logged and rethrown unchanged,
 * and any other exception is wrapped in UnknownException.
 */
package com.galriria.sdk.member.v_2.executer;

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
import com.galriria.sdk.member.v_2.builder.SnapshotQueryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 会员快照执行器
 **/
public final class MemberSnapshotExecuter extends Executer {

    private static final Logger LOGGER = LoggerFactory.getLogger(MemberSnapshotExecuter.class);

    /**
     * 查询会员余额快照接口
     * 
     * @param builder 查询builder
     * @param resultListener 结果监听器
     * @throws RequestParamException
     * @throws ResponseDecryptException 
     */
    public void queryMemberSnapshot(SnapshotQueryBuilder builder, ResultListener resultListener)
            throws RequestParamException, ResponseDecryptException {
        String url=ConfigurationUtils.getMemberSnapshotQueryUrl();
        try {
            HttpReponse<?> httpJsonResponse = HttpClientUtils.sdkPost(url, builder);
            Object resObject = httpJsonResponse.getDecryptResponse();
            // A null body also fails this check, since instanceof is false for null. The
            // RuntimeException thrown here is wrapped in UnknownException by the last catch.
            if (!(resObject instanceof JSONObject)) {
                throw new RuntimeException("server response error,response object not a json!");
            }
            JSONObject responseJson = (JSONObject) resObject;
            if (httpJsonResponse.success()) {
                String status = responseJson.getString(Constants.STATUS);
                // An absent or blank status is treated as success. For example, {} reaches
                // success, while a status equal to Constants.ERROR reaches failure.
                if (StringUtils.isBlank(status) || Constants.SUCCESS.equals(status)) {
                    resultListener.success(responseJson);
                } else {
                    resultListener.failure(responseJson);
                }
            } else {
                // On an unsuccessful response, the response code is logged and the decrypted JSON
                // is still handed to failure.
                LOGGER.error("querySettlementRecord request response error,errorCode:{}",
                        httpJsonResponse.getResponseCode());
                resultListener.failure(responseJson);
            }
        } catch (RequestParamException e) {
            LOGGER.error("queryMemberSnapshot request url:[{}] param error:{}",url,e);
            // Rethrown as is, so callers can catch it by its declared type.
            throw e;
        } catch (ResponseDecryptException e) {
            LOGGER.error("queryMemberSnapshot request url:[{}] response decrypt error:{}",url,e);
            // Also rethrown unwrapped, matching the method's throws clause.
            throw e;
        } catch (Exception e) {
            LOGGER.error("queryMemberSnapshot request url:[{}] UnknownException error:{}",url,e);
            // Covers the non-JSON case and any exception from the listener calls.
            throw new UnknownException(e);
        }
    }
}
