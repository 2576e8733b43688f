/*
 * Places receipt (collection) orders and queries them in the two-way encrypted mode. bothOrder
 * encrypts the builder's request and posts it. It then decrypts and verifies the reply, and calls
 * the listener only on SUCCESS. bothQuery posts a query and passes the raw reply to
 * bothCipherCallback, which decrypts it, verifies its HMAC and maps its status to success, failure
 * or pending.
 */
package com.galriria.sdk.ert.v_3.v2.executer;

import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.ert.v_3.v2.builder.OrderQueryBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.ReceiptOrderBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 二代收款
 */
public class ReceiptOrderExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(ReceiptOrderExecuter.class);

    /**
     * 下单
     * 
     * @param builder
     */
    public void bothOrder(ReceiptOrderBuilder builder, ResultListener resultListener) {
        // Every exception from this block, including the ResponseException thrown below and a
        // NullPointerException from a null resultListener, is rethrown to the caller as
        // UnknownException.
        try {
            // 构建加密请求数据
            JSONObject requestData = builder.bothEncryptBuild();

            this.LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");

            // 请求下单地址
            String ertReceiptOrderUrl = ConfigurationUtils.getErtReceiptOrderUrlV2();
            String responseStr = HttpClientUtils.post3(ertReceiptOrderUrl, requestData);
            this.LOGGER.info("responseStr :{}",responseStr);

            // 解析返回数据
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

            // The status and HMAC checks that follow use this decrypted object, not the raw reply
            // logged above.
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            this.LOGGER.info("responseStr:[" + responseData + "]");

            // 返回状态
            String status = responseData.getString(Constants.STATUS);

            if (Constants.ERROR.equals(status)) {
                // 异常处理
                throw new ResponseException(responseData);
            }

            // 订单结果不可信任
            this.bothVerifyHmacOrder(responseData);

            // Only SUCCESS calls the listener. Other verified statuses, such as INIT or FAILED,
            // are thrown, so the order call never reports pending or failure.
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                // 结果有效
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            this.LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }
    
    /**
     * 查询订单，只能同步
     * 
     * @param builder
     * @param listener
     */
    public void bothQuery(OrderQueryBuilder builder, ResultListener listener) {
        // The listener is checked before the try block, so a null listener throws an unwrapped
        // NullPointerException before any request is sent.
        if (listener == null) {
            throw new NullPointerException();
        }
        
        try {
            // 构建加密请求数据
            JSONObject requestData = builder.bothEncryptBuild();
            this.LOGGER.debug("requestData:[" + requestData + "]");

            // 请求地址
            String url = ConfigurationUtils.getErtOrderQueryUrlV2();
            String responseStr = HttpClientUtils.post3(url, requestData);

            // 解析返回数据
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // This logs the raw reply string as received, before decryption.
            this.LOGGER.info("responseStr:[" + responseStr + "]");
            // 密文回调
            this.bothCipherCallback(responseData, listener);

            // 返回状态
            String status = responseData.getString(Constants.STATUS);
            // This check runs after bothCipherCallback and reads the status from the raw,
            // undecrypted reply. By the time it can throw, the callback has already decrypted and
            // verified the reply and chosen a listener method.
            if (Constants.ERROR.equals(status)) {
                // 查询失败
                this.LOGGER.info("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            
        } catch (Exception e) {
            this.LOGGER.error("bothQuery order exception", e);
            throw new UnknownException(e);
        }

    }
    
    /**
     * 密文处理回调
     * 
     * @param responseData
     * @param listener
     */
    public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
        // This method is public and can be called with a reply received elsewhere, so the listener
        // is checked here as well.
        if (listener == null) {
            throw new NullPointerException();
        }

        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);

        // The HMAC is verified on the decrypted data before its status is trusted.
        this.bothVerifyHmacOrder(data);

        String status = data.getString(Constants.STATUS);

        // When the status is null, empty or whitespace, no listener method is called and the
        // method returns without error.
        if (StringUtils.isNotBlank(status)) {

            // SUCCESS leads to success, FAILED and CANCEL to failure and INIT to pending. Any
            // other non-blank status throws ResponseException.
            if (Constants.SUCCESS.equals(status)) {
                // 成功
                listener.success(data);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                // 失败或取消
                listener.failure(data);
            } else if (Constants.INIT.equals(status)) {
                // 初始化
                listener.pending(data);
            } else {
                // 异常状态
                throw new ResponseException(data);
            }
        }

    }
}
