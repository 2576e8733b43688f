/*
 * Sends online-payment requests (order, refund, query, refund query, split order, cancel) to
 * configured endpoints and turns each JSON reply into a call on a ResultListener or an exception.
 * Three families share one shape: plain methods post a JSONObject and check the reply with a field
 * list, builder methods post encryptBuild output via post2, then decryptWrap and verifyHmacOrder,
 * and the "both" methods use bothEncryptBuild, post3, bothDecryptWrap and bothVerifyHmacOrder.
 * Query methods hand the parsed reply to a public callback method, which can also be called
 * directly with a reply received elsewhere. The class keeps no mutable state; only the static
 * field lists are shared.
 */
package com.galriria.sdk.onlinepay.executer;

import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.HmacArray;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.onlinepay.builder.OrderBuilder;
import com.galriria.sdk.onlinepay.builder.QueryBuilder;
import com.galriria.sdk.onlinepay.builder.RefundBuilder;
import com.galriria.sdk.onlinepay.builder.SplitOrderBuilder;
import com.galriria.sdk.onlinepay.builder.SplitQueryBuilder;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each public method is independent: it builds or takes the request, posts it, parses the reply,
 * verifies it, then picks one listener method from the reply's status, so a listener receives at
 * most one call per request.
 */
public class OnlinePayOrderExecuter extends Executer {

    final static Logger LOGGER = LoggerFactory.getLogger(OnlinePayOrderExecuter.class);
    /**
     * Response fields handed to the inherited verifyHmac by order(JSONObject); no other method
     * here uses this list.
     */
    final static String[] ORDER_RESPONSE_HMAC_FIELDS = {Constants.MERCHANT_ID,
            Constants.REQUEST_ID, Constants.STATUS, "redirectUrl", Constants.SCANCODE, Constants.APPPARAMS, Constants.JSSTRING};
    /**
     * Declared as Object[] because it mixes plain field names with an HmacArray entry, which pairs
     * the subOrders key with three field names. Used by callback, and so also by
     * query(JSONObject).
     */
    final static Object[] QUERY_RESPONSE_HMAC_FIELDS = {Constants.MERCHANT_ID,
            Constants.REQUEST_ID, Constants.SERIAL_NUMBER, "totalRefundCount",
            "totalRefundAmount", "orderCurrency", "orderAmount",
            Constants.STATUS, "completeDateTime", "remark", "bindCardId",
            HmacArray.create("subOrders", new String[]{Constants.REQUEST_ID,
                    "orderAmount", Constants.SERIAL_NUMBER}), "usersSign"};
    /**
     * Shared by refund(JSONObject) and refundCallback, so refund replies and refund-query replies
     * are checked against the same fields.
     */
    final static String[] REFUND_RESPONSE_HMAC_FIELDS = {Constants.MERCHANT_ID,
            Constants.REQUEST_ID, Constants.SERIAL_NUMBER, "orderId", Constants.STATUS,
            "errorMessage", "amount", "currency",
            "completeDateTime"};

    /**
     * Only IOException is caught here, so a ResponseException for an unexpected status, or any
     * runtime exception from verification or the listener, reaches the caller as thrown rather
     * than wrapped in UnknownException as the other try-based methods do.
     */
    public void order(JSONObject requestData, ResultListener resultListener) {
        JSONObject responseData;
        try {
            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
            // String concatenation prints "null" when the request has no subOrders key.
            LOGGER.debug("subOrders is null:[" + requestData.get("subOrders") + "]");
            String responseStr = HttpClientUtils
                    .post(ConfigurationUtils.getOnlinePayOrderUrl(), requestData.toJSONString());
            LOGGER.debug("responseStr:[" + responseStr + "]");
            responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // Verification runs before any status is read, so the listener never sees a reply that
            // failed the check.
            verifyHmac(ORDER_RESPONSE_HMAC_FIELDS, responseData);

            // Branches are tried in this order: REDIRECT with an empty jsString redirects; SUCCESS
            // succeeds; any non-empty jsString succeeds whatever the status; anything else throws.
            // For example status REDIRECT with jsString "x" skips the first branch, fails the
            // second and ends in success.
            if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))
                    && StringUtils.isEmpty(responseData.getString(Constants.JSSTRING))) {
                resultListener.redirect(responseData,
                        responseData.getString("redirectUrl"));
            } else if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else if (StringUtils.isNotEmpty(responseData.getString(Constants.JSSTRING))) {
                resultListener.success(responseData);
            } else {
                // Thrown inside the try but not caught there, because the catch only covers
                // IOException.
                throw new ResponseException(responseData);
            }
        } catch (IOException e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * The listener check comes first, so a null listener throws before the reply is verified.
     * FAILED and CANCEL both map to failure, INIT to pending; an empty or missing status calls no
     * listener method and returns quietly.
     */
    public void callback(JSONObject responseData, ResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        verifyHmac(QUERY_RESPONSE_HMAC_FIELDS, responseData);
        String status = responseData.getString(Constants.STATUS);
        if (StringUtils.isNotEmpty(status)) {
            if (Constants.SUCCESS.equals(status)) {
                listener.success(responseData);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                listener.failure(responseData);
            } else if (Constants.INIT.equals(status)) {
                listener.pending(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        }
    }

    /**
     * A null listener throws before the try and is not wrapped; any exception after that,
     * including a ResponseException from callback for an unknown status, reaches the caller
     * wrapped in UnknownException.
     */
    public void query(JSONObject requestData, ResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils
                    .post(ConfigurationUtils.getOnlinePayQueryUrl(), requestData.toJSONString());
            LOGGER.debug("responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            callback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Unlike refundCallback, CANCEL is not treated as failure here: it falls through to
     * ResponseException, as does a missing status, and the catch then wraps it in
     * UnknownException.
     */
    public void refund(JSONObject requestData, ResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils
                    .post(ConfigurationUtils.getOnlinePayRefundUrl(), requestData.toJSONString());
            LOGGER.debug("responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            verifyHmac(REFUND_RESPONSE_HMAC_FIELDS, responseData);
            String status = responseData.getString(Constants.STATUS);
            if (Constants.SUCCESS.equals(status)) {
                listener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                listener.failure(responseData);
            } else if (Constants.INIT.equals(status)) {
                listener.pending(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * No guard on empty status, so a missing status throws ResponseException, unlike callback
     * which returns without calling the listener. No try block, so the exception is not wrapped.
     */
    public void refundCallback(JSONObject responseData, ResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        verifyHmac(REFUND_RESPONSE_HMAC_FIELDS, responseData);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.SUCCESS.equals(status)) {
            listener.success(responseData);
        } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
            listener.failure(responseData);
        } else if (Constants.INIT.equals(status)) {
            listener.pending(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Sends to the refund-query endpoint but verifies and dispatches through refundCallback, so
     * CANCEL here means failure.
     */
    public void refundQuery(JSONObject requestData, ResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post(
                    ConfigurationUtils.getOnlinePayRefundQueryUrl(), requestData.toJSONString());
            LOGGER.debug("responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            refundCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }
    /***********************************************可抛送密SDK-START**************************************************************/
    // 可抛送密SDK
    public void order(OrderBuilder builder, ResultListener resultListener) {
        // The status read just after parsing comes from the still-encrypted envelope: an ERROR
        // reply throws without being decrypted or verified. Every exception, including that
        // ResponseException, is caught below and rethrown as UnknownException.
        JSONObject responseData;
        try {
            JSONObject requestData = builder.encryptBuild();
            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils
                    .post2(ConfigurationUtils.getOnlinePayOrderUrl(), requestData);
            responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            // From here on responseData holds the decrypted content; every later status and
            // jsString read uses it, not the envelope.
            responseData = CipherWrapper.decryptWrap(responseData);
            LOGGER.debug("responseStr:[" + responseData + "]");
            verifyHmacOrder(responseData);
            // Same branch order as order(JSONObject): redirect only when jsString is empty, then
            // SUCCESS, then any non-empty jsString, else ResponseException.
            if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))
                    && StringUtils.isEmpty(responseData.getString(Constants.JSSTRING))) {
                resultListener.redirect(responseData,
                        responseData.getString("redirectUrl"));
            } else if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else if (StringUtils.isNotEmpty(responseData.getString(Constants.JSSTRING))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }
    // 退款
    public void refund(RefundBuilder builder, ResultListener listener) {
        // There is no try block, so ResponseException and runtime exceptions from posting,
        // decryption or verification reach the caller unwrapped. The null listener is rejected
        // before any request is sent.
        JSONObject responseData;
        if (listener == null) {
            throw new NullPointerException();
        }
        String responseStr = HttpClientUtils
                .post2(ConfigurationUtils.getOnlinePayRefundUrl(), builder.encryptBuild());
        LOGGER.debug("responseStr:[" + responseStr + "]");
        responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }
        responseData = CipherWrapper.decryptWrap(responseData);
        verifyHmacOrder(responseData);
        // Status is read again because the earlier value came from the envelope; the decision must
        // use the decrypted reply. CANCEL is not matched here and ends in ResponseException.
        status = responseData.getString(Constants.STATUS);
        if (Constants.SUCCESS.equals(status)) {
            listener.success(responseData);
        } else if (Constants.FAILED.equals(status)) {
            listener.failure(responseData);
        } else if (Constants.INIT.equals(status)) {
            listener.pending(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }
    // 融合sdk 订单查询
    public void query(QueryBuilder builder, ResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            // encryptBuild runs inside the try, so a failure while building the request is also
            // wrapped in UnknownException.
            JSONObject requestData = builder.encryptBuild();
            LOGGER.debug("requestData:[" + requestData + "]");
            String responseStr = HttpClientUtils
                    .post2(ConfigurationUtils.getOnlinePayQueryUrl(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            // Only the envelope's ERROR status is checked here; decryption, verification and the
            // status dispatch happen in cipherCallback.
            if (Constants.ERROR.equals(status)) {
                LOGGER.debug("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }
            LOGGER.debug("responseStr:[" + responseStr + "]");
            cipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }
    // 退款查询
    public void refundQuery(RefundBuilder builder, ResultListener listener) {
        // A RefundBuilder describes the refund-query request too; the reply goes through the same
        // ERROR check and is then passed to cipherRefundCallback.
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            String responseStr = HttpClientUtils
                    .post2(ConfigurationUtils.getOnlinePayRefundQueryUrl(), builder.encryptBuild());
            LOGGER.debug("responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                LOGGER.debug("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }
            LOGGER.debug("responseStr:[" + responseStr + "]");
            cipherRefundCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }
    // 有密SDK 订单查询 出参解密验证
    public void cipherCallback(JSONObject responseData, ResultListener listener) {
        // The decrypted object goes to a new variable, so the listener receives the decrypted
        // data, not the envelope passed in. isNotBlank skips whitespace-only status as well: a
        // status of "  " calls no listener method here, whereas callback's isNotEmpty test would
        // let it reach ResponseException.
        if (listener == null) {
            throw new NullPointerException();
        }
        JSONObject data = CipherWrapper.decryptWrap(responseData);
        verifyHmacOrder(data);
        String status = data.getString(Constants.STATUS);
        if (StringUtils.isNotBlank(status)) {
            if (Constants.SUCCESS.equals(status)) {
                listener.success(data);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                listener.failure(data);
            } else if (Constants.INIT.equals(status)) {
                listener.pending(data);
            } else {
                throw new ResponseException(data);
            }
        }
    }
    // 有密SDK 退款查询 出参解密验证
    public void cipherRefundCallback(JSONObject responseData, ResultListener listener) {
        // The parameter is reassigned to its decrypted form before verification. There is no
        // blank-status guard, so a missing status throws ResponseException; CANCEL maps to
        // failure.
        if (listener == null) {
            throw new NullPointerException();
        }
        responseData = CipherWrapper.decryptWrap(responseData);
        verifyHmacOrder(responseData);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.SUCCESS.equals(status)) {
            listener.success(responseData);
        } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
            listener.failure(responseData);
        } else if (Constants.INIT.equals(status)) {
            listener.pending(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }
    /***********************************************可抛送密SDK-END**************************************************************/



    /***********************************************双透传SDK-START**************************************************************/
    // 混合透传中交易接口(有密可加入到混合透传sdk中)
    public void bothOrder(OrderBuilder builder, ResultListener resultListener) {
        // Same flow as order(OrderBuilder) with the "both" build, post3, bothDecryptWrap and
        // bothVerifyHmacOrder; the raw reply is also logged at info level before parsing.
        JSONObject responseData;
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils
                    .post3(ConfigurationUtils.getOnlinePayOrderUrl(), requestData);
            LOGGER.info("responseStr :{}", responseStr);
            responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            // An ERROR envelope throws before bothDecryptWrap; the catch below turns it into
            // UnknownException.
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("responseStr:[" + responseData + "]");
            bothVerifyHmacOrder(responseData);
            if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))
                    && StringUtils.isEmpty(responseData.getString(Constants.JSSTRING))) {
                resultListener.redirect(responseData,
                        responseData.getString("redirectUrl"));
            } else if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else if (StringUtils.isNotEmpty(responseData.getString(Constants.JSSTRING))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }
    // 混合透传退款接口
    public void bothRefund(RefundBuilder builder, ResultListener listener) {
        // Mirrors refund(RefundBuilder): no try block, so exceptions reach the caller unwrapped,
        // and CANCEL or a missing status ends in ResponseException.
        JSONObject responseData;
        if (listener == null) {
            throw new NullPointerException();
        }
        String responseStr = HttpClientUtils
                .post3(ConfigurationUtils.getOnlinePayRefundUrl(), builder.bothEncryptBuild());
        LOGGER.debug("responseStr:[" + responseStr + "]");
        responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }
        responseData = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(responseData);
        // Status is read again from the decrypted reply, replacing the envelope value read above.
        status = responseData.getString(Constants.STATUS);
        if (Constants.SUCCESS.equals(status)) {
            listener.success(responseData);
        } else if (Constants.FAILED.equals(status)) {
            listener.failure(responseData);
        } else if (Constants.INIT.equals(status)) {
            listener.pending(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }
    // 混合透传查询接口
    public void bothQuery(QueryBuilder builder, ResultListener listener) {
        // Same steps as query(QueryBuilder) with post3; after the envelope ERROR check,
        // decryption, verification and dispatch are left to bothCipherCallback.
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("requestData:[" + requestData + "]");
            String responseStr = HttpClientUtils
                    .post3(ConfigurationUtils.getOnlinePayQueryUrl(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                LOGGER.debug("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }
            LOGGER.debug("responseStr:[" + responseStr + "]");
            bothCipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }
    // 混合透传退款查询接口
    public void bothRefundQuery(RefundBuilder builder, ResultListener listener) {
        // Same steps as refundQuery(RefundBuilder) with the "both" build and post3; the reply is
        // finished by bothCipherRefundCallback.
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            String responseStr = HttpClientUtils
                    .post3(ConfigurationUtils.getOnlinePayRefundQueryUrl(), builder.bothEncryptBuild());
            LOGGER.debug("responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                LOGGER.debug("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }
            LOGGER.debug("responseStr:[" + responseStr + "]");
            bothCipherRefundCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    // 混合透传返回
    public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
        // Shared by bothQuery and bothCancelOrder. As in cipherCallback, a blank status calls no
        // listener method; SUCCESS, FAILED or CANCEL, and INIT pick success, failure and pending.
        if (listener == null) {
            throw new NullPointerException();
        }
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(data);//有密改验签
        String status = data.getString(Constants.STATUS);
        LOGGER.info("status:{}", status);
        if (StringUtils.isNotBlank(status)) {
            if (Constants.SUCCESS.equals(status)) {
                listener.success(data);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                listener.failure(data);
            } else if (Constants.INIT.equals(status)) {
                listener.pending(data);
            } else {
                throw new ResponseException(data);
            }
        }
    }

    // 混合透传退款返回
    public void bothCipherRefundCallback(JSONObject responseData, ResultListener listener) {
        // Like cipherRefundCallback with the "both" decryption: CANCEL maps to failure and a
        // missing status throws ResponseException without wrapping.
        if (listener == null) {
            throw new NullPointerException();
        }
        responseData = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(responseData);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.SUCCESS.equals(status)) {
            listener.success(responseData);
        } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
            listener.failure(responseData);
        } else if (Constants.INIT.equals(status)) {
            listener.pending(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }


    // 创建合单下单
    public void bothSplitOrder(SplitOrderBuilder builder, ResultListener resultListener){
        // Only SUCCESS is accepted after decryption; REDIRECT, INIT, FAILED or anything else
        // throws ResponseException, so this method never calls redirect, pending or failure. Every
        // exception is wrapped in UnknownException by the catch.
        JSONObject responseData;
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("bothSplitOrder requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils
                    .post3(ConfigurationUtils.getOnlinePaySplitOrderUrl(), requestData);
            LOGGER.info("bothSplitOrder responseStr :{}", responseStr);
            responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("bothSplitOrder responseStr:{}", responseData);
            bothVerifyHmacOrder(responseData);
            // Checked after verification, so an unverified reply never reaches the SUCCESS test.
            if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                throw new ResponseException(responseData);
            }
            resultListener.success(responseData);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }
    // 合单订单查询
    public void bothSplitOrderQuery(SplitQueryBuilder builder,ResultListener resultListener){
        // Same flow as bothSplitOrder against the split-order query endpoint, with a
        // SplitQueryBuilder request: a verified SUCCESS reply goes to success and every other
        // outcome ends in UnknownException.
        JSONObject responseData;
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("bothSplitOrderQuery requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils
                    .post3(ConfigurationUtils.getOnlinePaySplitOrderQueryUrl(), requestData);
            LOGGER.info("bothSplitOrderQuery responseStr :{}", responseStr);
            responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("bothSplitOrderQuery responseStr:{}", responseData);
            bothVerifyHmacOrder(responseData);
            if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                throw new ResponseException(responseData);
            }
            resultListener.success(responseData);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    //订单取消
    public void bothCancelOrder(QueryBuilder builder, ResultListener listener) {
        // Reuses QueryBuilder to describe the cancel request. There is no try block, so exceptions
        // are not wrapped.
        if (listener == null) {
            throw new NullPointerException();
        }
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("订单取消请求参数:{}", requestData);
        String responseStr = HttpClientUtils
                .post3(ConfigurationUtils.getCancelOrderUrl(), requestData);
        LOGGER.debug("订单取消应答:{}", responseStr);
        // Unlike bothQuery, the envelope's status is not checked for ERROR here; the parsed
        // envelope goes straight to bothCipherCallback, which decrypts, verifies and dispatches on
        // the decrypted status.
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        //返回解密and验签
        bothCipherCallback(responseData, listener);
    }

    /***********************************************双透传SDK-END**************************************************************/
}
