/*
 * Drives the joint online-pay order flow and the online-pay refund, query and refund-query calls.
 * Each builds an encrypted request, posts it, rejects a plain ERROR reply, then decrypts it,
 * checks it with verifyHmacOrder and maps its status to a ResultListener callback. order, query
 * and refundQuery wrap every exception, including their own ResponseException, in
 * UnknownException, while refund lets exceptions through unchanged. query and refundQuery delegate
 * the decrypt-and-dispatch step to cipherCallback and cipherRefundCallback, which are public and
 * take an already parsed, still encrypted response. The class keeps no mutable state.
 */
package com.galriria.sdk.jointaccount.v_2.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.HmacArray;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.jointaccount.v_2.builder.JointOnlinePayOrderBuilder;
import com.galriria.sdk.onlinepay.builder.QueryBuilder;
import com.galriria.sdk.onlinepay.builder.RefundBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JointOnlinePayOrderExecuter
 *
 */
public class JointOnlinePayOrderExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory.getLogger(JointOnlinePayOrderExecuter.class);

    static final String[] ORDER_RESPONSE_HMAC_FIELDS = new String[]{
            Constants.MERCHANT_ID, Constants.REQUEST_ID, Constants.STATUS, Constants.SCANCODE, Constants.APPPARAMS, "redirectUrl"
    };

    /**
     * Declared as Object[] because, besides plain field names, it holds an HmacArray entry built
     * from subOrders and three sub-field names.
     */
    static final Object[] QUERY_RESPONSE_HMAC_FIELDS = new Object[]{
            Constants.MERCHANT_ID, Constants.REQUEST_ID, Constants.SERIAL_NUMBER, "totalRefundCount", "totalRefundAmount", "orderCurrency",
            "orderAmount", Constants.STATUS, "completeDateTime", "remark", "bindCardId", HmacArray.create("subOrders", new String[]{Constants.REQUEST_ID, "orderAmount", Constants.SERIAL_NUMBER}),
            "usersSign"
    };

    static final String[] REFUND_RESPONSE_HMAC_FIELDS = new String[]{
            Constants.MERCHANT_ID, Constants.REQUEST_ID, Constants.SERIAL_NUMBER, "orderId", Constants.STATUS, "errorMessage", "amount", "currency",
            "completeDateTime"
    };


    public void order(JointOnlinePayOrderBuilder builder, ResultListener resultListener) {
        // Everything sits inside the try, so a ResponseException thrown below, a
        // NullPointerException from a null listener or a transport failure is logged and reaches
        // the caller as UnknownException.
        try {
	        JSONObject requestData = builder.encryptBuild();
	        LOGGER.debug("JointOnlinePayOrderExecuter requestData:[" + requestData.toJSONString() + "]");
	
	        String responseStr = HttpClientUtils.post2(ConfigurationUtils.getJointOnlinePayOrderUrl(), requestData);
	
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
	        // An ERROR status is read from the raw reply before decryption, so such replies are
	        // rejected without going through verifyHmacOrder.
	        String status = responseData.getString(Constants.STATUS);
	        if (Constants.ERROR.equals(status)) {
	            throw new ResponseException(responseData);
	        }

            responseData = CipherWrapper.decryptWrap(responseData);
            LOGGER.debug("JointOnlinePayOrderExecuter responseStr:[" + responseData + "]");
	
	        verifyHmacOrder(responseData);
	
	        // REDIRECT passes the decrypted redirectUrl to the listener and SUCCESS calls success.
	        // Any other status, such as FAILED, ends in ResponseException, which the catch then
	        // turns into UnknownException.
	        if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))) {
	            resultListener.redirect(responseData, responseData.getString("redirectUrl"));
	        } else if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    public void refund(RefundBuilder builder, ResultListener listener) {
        // A null listener is rejected before posting. Unlike order and query, this method has no
        // try block, so ResponseException and transport errors reach the caller unwrapped.
        if (listener == null) {
            throw new NullPointerException();
        }

        String responseStr = HttpClientUtils.post2(ConfigurationUtils.getOnlinePayRefundUrl(), builder.encryptBuild());
        LOGGER.debug("responseStr:[" + responseStr + "]");

        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        responseData = CipherWrapper.decryptWrap(responseData);

        verifyHmacOrder(responseData);

        // The status is read again from the decrypted object, which has replaced the outer one.
        // SUCCESS, FAILED and INIT map to success, failure and pending; anything else throws.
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

    public void query(QueryBuilder builder, ResultListener listener) {
        // This check sits outside the try, so a null listener surfaces as a plain
        // NullPointerException rather than UnknownException.
        if (listener == null) {
            throw new NullPointerException();
        }


        try{
            JSONObject requestData = builder.encryptBuild();
            LOGGER.debug("requestData:["+requestData+"]");

            String responseStr = HttpClientUtils.post2(ConfigurationUtils.getOnlinePayQueryUrl(), requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                LOGGER.debug("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            LOGGER.debug("responseStr:[" + responseStr + "]");
            // The outer reply is handed on still encrypted; cipherCallback does the decryption and
            // the verifyHmacOrder call.
            cipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    public void refundQuery(RefundBuilder builder, ResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }

        try{
            String responseStr = HttpClientUtils.post2(ConfigurationUtils.getOnlinePayRefundQueryUrl(), builder.encryptBuild());
            LOGGER.debug("responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                LOGGER.debug("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            LOGGER.debug("responseStr:[" + responseStr + "]");
            // Follows the same path as query, but the status mapping happens in
            // cipherRefundCallback, which treats a blank status differently.
            cipherRefundCallback(responseData, listener);

        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * Decrypts a parsed response, runs verifyHmacOrder on it, then maps its status: SUCCESS to
     * success, FAILED or CANCEL to failure, and INIT to pending. A blank or missing status calls
     * no listener method and throws nothing, so the method simply returns. Any other non-blank
     * status throws ResponseException.
     */
    public void cipherCallback(JSONObject responseData, ResultListener listener) {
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

    /**
     * Uses the same mapping as cipherCallback but has no blank-status guard, so a null or empty
     * status matches nothing and throws ResponseException. The parameter is reassigned to the
     * decrypted object.
     */
    public void cipherRefundCallback(JSONObject responseData, ResultListener listener) {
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

}
