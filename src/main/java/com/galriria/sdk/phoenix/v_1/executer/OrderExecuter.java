/*
 * Sends order, order-query, refund and refund-query requests to the URLs read from
 * ConfigurationUtils, and turns each reply into one call on a ResultListener. Each of the four
 * request methods posts its builder's encryptBuild() output with HttpClientUtils.post2 and parses
 * the reply with fastjson. It then raises an ERROR status found in the outer envelope, decrypts
 * the reply with CipherWrapper.decryptWrap, calls the inherited verifyHmacOrder and reads the
 * status again to pick the callback. The two query methods leave decryption and dispatch to
 * cipherCallback and cipherRefundCallback, which are public and can also be called directly with
 * an encrypted JSONObject.
 */
package com.galriria.sdk.phoenix.v_1.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.phoenix.v_1.builder.OrderBuilder;
import com.galriria.sdk.phoenix.v_1.builder.QueryBuilder;
import com.galriria.sdk.phoenix.v_1.builder.RefundBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 订单操作(下单、查询、退款)
 *
 */
public class OrderExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(OrderExecuter.class);

    /**
     * 退款
     * @param rb
     * @param listener
     */
    public void refund(RefundBuilder rb,ResultListener listener){
        // The null check comes before the post, so a null listener fails with NullPointerException
        // before any refund request is sent.
        if(listener == null){
            throw new NullPointerException();
        }

        // There is no try block in refund, so network, parse and decryption failures reach the
        // caller as they are, and so does the ResponseException thrown below. The other request
        // methods wrap these in UnknownException.
        String responseStr = HttpClientUtils.post2(ConfigurationUtils.getPhoenixRefundUrl(), rb.encryptBuild());
        LOGGER.debug("responseStr:[" + responseStr + "]");

        JSONObject responseData = JSONObject.parseObject(responseStr,  Feature.SortFeidFastMatch);

        // This status comes from the still-encrypted envelope, so an ERROR reply is raised without
        // calling decryptWrap.
        String status = responseData.getString(Constants.STATUS);
        // 判断返回报文状态
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        // 解密数据
        responseData = CipherWrapper.decryptWrap(responseData);

        // From here responseData refers to the decrypted result, and the status that drives the
        // callback is read again from it rather than reused from the envelope.
        verifyHmacOrder(responseData);
        status = responseData.getString(Constants.STATUS);
        // SUCCESS calls success, FAILED calls failure and INIT calls pending. Unlike
        // cipherRefundCallback, CANCEL is not treated as a failure here: like any other value or a
        // missing status, it throws ResponseException.
        if (Constants.SUCCESS.equals(status)){
            listener.success(responseData);
        }else if(Constants.FAILED.equals(status)){
             listener.failure(responseData);
        }else if(Constants.INIT.equals(status)){
            listener.pending(responseData);
        }else{
            throw new ResponseException(responseData);
        }
    }

    /**
     * 下单
     *
     * @param orderBuilder
     * @param resultListener
     */
    public void order(OrderBuilder orderBuilder, ResultListener resultListener) {
        // Everything in this block is caught below and rethrown as UnknownException with the
        // original exception as cause. That includes the ResponseException thrown here and any
        // exception raised by the listener.
        try {
            JSONObject requestData = orderBuilder.encryptBuild();
            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");

            //下单
            String phoenixOrderUrl = ConfigurationUtils.getPhoenixOrderUrl();
            String responseStr = HttpClientUtils.post2(phoenixOrderUrl, requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr,  Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            // 判断返回报文状态
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }

            // 解密数据
            responseData = CipherWrapper.decryptWrap(responseData);

            LOGGER.debug("responseStr:[" + responseData + "]");
            verifyHmacOrder(responseData);

            // Only REDIRECT and SUCCESS are accepted. A REDIRECT reply passes the decrypted
            // redirectUrl field to the listener, while FAILED, INIT or a missing status throws
            // ResponseException, which becomes UnknownException.
            String redirectStatus = responseData.getString(Constants.STATUS);

            if (Constants.REDIRECT.equals(redirectStatus)) {
                resultListener.redirect(responseData, responseData.getString("redirectUrl"));
            }else if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            }else{
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * 订单查询
     *
     * @param queryBuilder
     * @param listener
     */
    public void query(QueryBuilder queryBuilder, ResultListener listener) {
        if(listener == null){
            throw new NullPointerException();
        }

        try {
            JSONObject requestData = queryBuilder.encryptBuild();
            LOGGER.debug("requestData:[" + requestData + "]");
            String url = ConfigurationUtils.getPhoenixQueryUrl();
            String responseStr = HttpClientUtils.post2(url, requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr,  Feature.SortFeidFastMatch);

            // Only the envelope status is checked here. Decryption, verification and dispatch
            // happen in cipherCallback.
            String status = responseData.getString(Constants.STATUS);
            // 判断返回报文状态
            if (Constants.ERROR.equals(status)) {
                LOGGER.debug("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            LOGGER.debug("responseStr:[" + responseStr + "]");

            // The still-encrypted responseData is passed on, so a ResponseException thrown inside
            // cipherCallback is also wrapped by the catch below.
            cipherCallback(responseData,listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * 处理返回参数
     *
     * @param cipherData
     * @param listener
     */
    public void cipherCallback(JSONObject cipherData, ResultListener listener) {
        if(listener == null){
            throw new NullPointerException();
        }

        cipherData = CipherWrapper.decryptWrap(cipherData);
        verifyHmacOrder(cipherData);
        String status = cipherData.getString(Constants.STATUS);
        // A blank or missing status returns without calling the listener and without throwing, so
        // the caller gets no callback at all. cipherRefundCallback has no such guard.
        if (StringUtils.isNotBlank(status)) {
            if (Constants.SUCCESS.equals(status)) {
                listener.success(cipherData);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                listener.failure(cipherData);
            } else if (Constants.INIT.equals(status)) {
                listener.pending(cipherData);
            } else {
                throw new ResponseException(cipherData);
            }
        }
    }

    /**
     * 退款查询
     * @param rb
     * @param listener
     */
    public void refundQuery(RefundBuilder rb,ResultListener listener){
        if(listener == null){
            throw new NullPointerException();
        }

        try {
            String url = ConfigurationUtils.getPhoenixRefundQueryUrl();
            // This posts the same RefundBuilder type as refund, but to the refund-query URL, and
            // it decrypts through cipherRefundCallback instead of inline.
            String responseStr = HttpClientUtils.post2(url, rb.encryptBuild());
            LOGGER.debug("responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr,  Feature.SortFeidFastMatch);

            String status = responseData.getString(Constants.STATUS);
            // 判断返回报文状态
            if (Constants.ERROR.equals(status)) {
                LOGGER.debug("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            LOGGER.debug("responseStr:[" + responseStr + "]");
            // The encrypted envelope is handed over, and any exception from it is wrapped in
            // UnknownException by the catch below.
            cipherRefundCallback(responseData,listener);

        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }
    /**
     * 退款查询处理返回参数
     *
     * @param cipherData
     * @param listener
     */
    public void cipherRefundCallback(JSONObject cipherData, ResultListener listener) {
        if(listener == null){
            throw new NullPointerException();
        }

        cipherData = CipherWrapper.decryptWrap(cipherData);
        verifyHmacOrder(cipherData);
        String status = cipherData.getString(Constants.STATUS);
        // Each constant is on the left of equals, so a missing status is simply null, matches no
        // branch and reaches the final else. For example, a reply without a status field throws
        // ResponseException instead of returning silently as cipherCallback would.
        if (Constants.SUCCESS.equals(status)) {
            listener.success(cipherData);
        } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
            listener.failure(cipherData);
        } else if (Constants.INIT.equals(status)) {
            listener.pending(cipherData);
        }  else {
            throw new ResponseException(cipherData);
        }
    }

}
