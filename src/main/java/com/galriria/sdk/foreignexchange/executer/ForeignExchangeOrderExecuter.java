/*
 * Posts foreign-exchange requests to the order, query, refund, refund-query, listprice-lock,
 * transfer-order, transfer-query, register and upload-goods-trade-proof URLs from
 * ConfigurationUtils, and routes each checked response to ResultListener callbacks by its status
 * string. Most operations come in up to three forms. The plain form posts a caller-built
 * JSONObject as a string and checks the parsed response with verifyHmac against one of the static
 * field lists. The V_2 form posts builder.encryptBuild() through post2, unwraps with
 * CipherWrapper.decryptWrap and checks with verifyHmacOrder. The V_3 form uses bothEncryptBuild,
 * post3, bothDecryptWrap and bothVerifyHmacOrder. Every query method hands its parsed response to
 * the matching callback method, so polled results and pushed notifications share one set of status
 * rules.
 */
package com.galriria.sdk.foreignexchange.executer;

import com.alibaba.fastjson.JSON;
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
import com.galriria.sdk.foreignexchange.builder.ListpriceLockBuilder;
import com.galriria.sdk.foreignexchange.builder.OrderBuilder;
import com.galriria.sdk.foreignexchange.builder.QueryBuilder;
import com.galriria.sdk.foreignexchange.builder.RefundBuilder;
import com.galriria.sdk.foreignexchange.builder.RefundQueryBuilder;
import com.galriria.sdk.foreignexchange.builder.RegisterProofFileBuilder;
import com.galriria.sdk.foreignexchange.builder.TransferOrderBuilder;
import com.galriria.sdk.foreignexchange.builder.TransferQueryBuilder;
import com.galriria.sdk.foreignexchange.builder.UploadGoodsTradeProofBuilder;
import com.galriria.sdk.transfer.ConstantsTransfer;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declares no instance fields of its own; every method builds its request, posts it, parses the
 * reply and dispatches within one call. Any state comes from Executer, ConfigurationUtils or the
 * builders. A status that matches none of a method's branches ends in ResponseException rather
 * than a silent return.
 */
public class ForeignExchangeOrderExecuter extends Executer {
    
    /**
     * Shared by every method for both debug traces and error logs. Several methods log full
     * request and response bodies at debug or info level.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(ForeignExchangeOrderExecuter.class);

    /**
     * Response keys passed to verifyHmac by the plain order method. It includes redirectUrl, which
     * order reads when the status is REDIRECT, so that value is covered by the same check as the
     * status itself.
     */
    static final String[] ORDER_RESPONSE_HMAC_FIELDS = {
        Constants.MERCHANT_ID ,
        Constants.REQUEST_ID,
        Constants.STATUS,
        "redirectUrl",
        Constants.SCANCODE,
        Constants.APPPARAMS
    };
    
    /**
     * Typed Object[] rather than String[] because the last entry is an HmacArray for the subOrders
     * array, which holds requestId, orderAmount and serialNumber per element. The dotted names
     * mirror the nested payment and foreignExchange objects that callback reads. Used only by
     * callback, and through it by query.
     */
    static final Object[] QUERY_RESPONSE_HMAC_FIELDS = {
        Constants.MERCHANT_ID ,
        Constants.REQUEST_ID,
        Constants.SERIAL_NUMBER,
        "totalRefundCount",
        "totalRefundAmount",
        "orderCurrency",
        "orderAmount",
        "remark",
        "payment.amount",
        "payment.currency",
        "payment.status",
        "payment.completeDateTime",
        "payment.bindCardId",
        "foreignExchange.amount",
        "foreignExchange.currency",
        "foreignExchange.status",
        "foreignExchange.listprice",
        "foreignExchange.deductionAmount",
        "foreignExchange.completeDateTime",
        HmacArray.create("subOrders", new String[]{
        Constants.REQUEST_ID,
        "orderAmount",
        Constants.SERIAL_NUMBER}),
    };
    
    /**
     * Used by refund and refundCallback, and so also by refundQuery. Adding a key here changes the
     * check for both a direct refund reply and a refund notification.
     */
    static final String[] REFUND_RESPONSE_HMAC_FIELDS = {
        Constants.MERCHANT_ID ,
        Constants.REQUEST_ID,
        Constants.SERIAL_NUMBER,
        "orderId",
        Constants.STATUS,
        "errorCode",
        "errorMessage",
        "amount",
        "currency",
        "completeDateTime",
    };
    
    /**
     * Used only by the plain lock method. Its serial number key is written as a literal string
     * rather than through Constants.
     */
    static final String[] LISTPRICE_LOCK_RESPONSE_HMAC_FIELDS = {
        Constants.MERCHANT_ID ,
        "serialNumber",
        "listprice",
        "validity",
        "effective",
        Constants.STATUS
    };
    
    /**
     * Built from ConstantsTransfer keys rather than Constants. It is used only by transferOrder,
     * which also compares its status against ConstantsTransfer.SUCCESS.
     */
    static final String[] TRANSFER_ORDER_RESPONSE_HMAC_FIELDS = {
        ConstantsTransfer.MERCHANT_ID,
        ConstantsTransfer.REQUEST_ID,
        ConstantsTransfer.STATUS
    };
    
    /**
     * Used by transferCallback, and through it by transferQuery. The V_2 and V_3 transfer paths
     * call verifyHmacOrder or bothVerifyHmacOrder, which take no field list, so this array does
     * not apply to them.
     */
    static final Object[] TRANSFER_QUERY_RESPONSE_HMAC_FIELDS = {
        Constants.MERCHANT_ID ,
        Constants.REQUEST_ID,
        Constants.SERIAL_NUMBER,
        "currency",
        "amount",
        Constants.STATUS,
        "completeDateTime"
    };
    
    
    /*
     * 竞价发布
     */
    public void order(JSONObject requestData, ResultListener resultListener) {
        // The caller supplies the complete request object; it is serialized and posted unchanged,
        // and verifyHmac runs before any listener is called.
        try {
            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post(ConfigurationUtils.getForeignExchangeOrderUrl(), requestData.toJSONString());
            LOGGER.debug("responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            this.verifyHmac(ForeignExchangeOrderExecuter.ORDER_RESPONSE_HMAC_FIELDS, responseData);
            // A REDIRECT status calls redirect with the response's redirectUrl, SUCCESS calls
            // success, and anything else, including a missing status, throws ResponseException.
            // There is no pending or failure path for this operation.
            if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))) {
                resultListener.redirect(responseData, responseData.getString("redirectUrl"));
            } else if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (IOException e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }
    
    
    
    
    /*
     * 竞价发布(加密)
     */
    public void orderV_2(OrderBuilder builder, ResultListener resultListener) {
        try {
            // The builder produces the already-encrypted request body, and post2 sends it as an
            // object rather than a string.
            JSONObject requestData = builder.encryptBuild();
            LOGGER.debug("ForeignExchangeOrderExecuter orderV_2 requestData:["+requestData.toJSONString()+"],ForeignExchangeOrderUrl:["+ConfigurationUtils.getForeignExchangeOrderUrl()+"]");
            String responseStr = HttpClientUtils.post2(ConfigurationUtils.getForeignExchangeOrderUrl(), requestData);
            
            LOGGER.debug("ForeignExchangeOrderExecuter orderV_2 responseStr:["+responseStr+"]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            // The ERROR status is checked on the raw parsed reply before decryption. An error
            // reply is therefore reported with its undecrypted body, and decryptWrap is never
            // attempted on it.
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            
            // From here on, responseData is the decrypted object. The status and redirectUrl used
            // for dispatch come from it, not from the outer envelope checked above.
            responseData =  CipherWrapper.decryptWrap(responseData);
            LOGGER.debug("responseStr:["+responseData+"]");
            // Unlike the plain form, no field list is passed; verifyHmacOrder decides which fields
            // are covered.
            this.verifyHmacOrder(responseData);
            if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))) {
                resultListener.redirect(responseData, responseData.getString("redirectUrl"));
            } else if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (IOException e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }
    
    
    /*
     * 竞价发布查询
     */
    public void query(JSONObject requestData, ResultListener paymentListener, ResultListener foreignExchangeListener) {
        // Both listeners are required even if the reply turns out to carry only one section. The
        // null check comes before the network call, so a missing listener fails without sending a
        // request.
        if (paymentListener == null || foreignExchangeListener == null) {
            throw new NullPointerException();
        }
        LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post(ConfigurationUtils.getForeignExchangeQueryUrl(), requestData.toJSONString());
        LOGGER.debug("responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        // Verification and status dispatch happen entirely in callback. This method adds no
        // exception wrapping, so ResponseException and listener exceptions reach the caller as
        // thrown.
        this.callback(responseData, paymentListener, foreignExchangeListener);
        
    }
    
    
    /*
     * 竞价发布查询（加密）
     */
    public void queryV_2(QueryBuilder builder, ResultListener paymentListener, ResultListener foreignExchangeListener) {
        if (paymentListener == null || foreignExchangeListener == null) {
            throw new NullPointerException();
        }
        try {
            // Same request path as query, but it uses the builder's encrypted body, post2, and
            // callbackV_2 for decryption and dispatch.
            JSONObject requestData = builder.encryptBuild();
            LOGGER.debug("ForeignExchangeOrderExecuter queryV_2 requestData:["+requestData+"]");
            String responseStr = HttpClientUtils.post2(ConfigurationUtils.getForeignExchangeQueryUrl(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            LOGGER.debug("ForeignExchangeOrderExecuter queryV_2 responseStr:["+responseStr+"]");
            this.callbackV_2(responseData, paymentListener, foreignExchangeListener);
        } catch (Exception e) {
            LOGGER.error("ForeignExchangeOrderExecuter queryv_2 exception", e);
            throw new UnknownException(e);
        }
        
    }
    
    
    
    /*
     * 竞价发布回调
     */
    public void callback(JSONObject responseData, ResultListener paymentListener, ResultListener foreignExchangeListener) {
        // Serves both pushed notifications and query results. The HMAC check runs on the whole
        // response before either section is inspected.
        if (paymentListener == null || foreignExchangeListener == null) {
            throw new NullPointerException();
        }
        LOGGER.info("ForeignExchangeOrderExecuter responseData:["+responseData+"]");
        this.verifyHmac(ForeignExchangeOrderExecuter.QUERY_RESPONSE_HMAC_FIELDS, responseData);
        
        // only a successful payment goes on to the foreign exchange part
        JSONObject paymentJson = responseData.getJSONObject("payment");
        // A missing payment section skips straight to the foreignExchange section. For example,
        // payment SUCCESS with foreignExchange INIT calls paymentListener.success and then
        // foreignExchangeListener.pending. Payment INIT calls only paymentListener.pending and
        // returns.
        if (paymentJson != null) {
            String status = paymentJson.getString(Constants.STATUS);
            if (Constants.SUCCESS.equals(status)) {
                paymentListener.success(responseData);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                paymentListener.failure(responseData);
                return;
            } else if (Constants.INIT.equals(status)) {
                paymentListener.pending(responseData);
                return;
            } else {
                // An unrecognized payment status throws before the foreignExchange section is
                // examined, so neither listener is called.
                throw new ResponseException(responseData);
            }
        }


        // Reached only when payment is SUCCESS or absent. Unlike the payment branches, these
        // branches do not return, because nothing follows except the final log.
        JSONObject foreignExchangeJson =  responseData.getJSONObject("foreignExchange");
        if (foreignExchangeJson != null) {
            String status = foreignExchangeJson.getString(Constants.STATUS);
            if (Constants.SUCCESS.equals(status)) {
                foreignExchangeListener.success(responseData);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                foreignExchangeListener.failure(responseData);
            } else if (Constants.INIT.equals(status)) {
                foreignExchangeListener.pending(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        }
        
        // With neither section present, no listener is called and the method returns normally
        // after logging.
        if (paymentJson == null && foreignExchangeJson == null) {
            LOGGER.info("do nothing.", responseData);
        }
    }
    
    
    
    /*
     * 竞价发布回调（加密）
     */
    public void callbackV_2(JSONObject responseData, ResultListener paymentListener, ResultListener foreignExchangeListener) {
        LOGGER.info("ForeignExchangeOrderExecuter callbackV_2 responseData:["+responseData+"]");
        // The raw payload is logged before the listener check. Decryption and verifyHmacOrder both
        // run before any section is read.
        if (paymentListener == null || foreignExchangeListener == null) {
            throw new NullPointerException();
        }
        // Listeners receive the decrypted object. The original responseData is used after this
        // only for logging.
        JSONObject data =  CipherWrapper.decryptWrap(responseData);
        LOGGER.info("ForeignExchangeOrderExecuter callbackV_2 data:["+data+"]");
        this.verifyHmacOrder(data);
        
        // only a successful payment goes on to the foreign exchange part
        JSONObject paymentJson = data.getJSONObject("payment");
        // Same rules as callback, applied to the decrypted data: payment SUCCESS falls through to
        // foreignExchange, while FAILED, CANCEL and INIT return after one listener call.
        if (paymentJson != null) {
            String status = paymentJson.getString(Constants.STATUS);
            if (Constants.SUCCESS.equals(status)) {
                paymentListener.success(data);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                paymentListener.failure(data);
                return;
            } else if (Constants.INIT.equals(status)) {
                paymentListener.pending(data);
                return;
            } else {
                // An unknown payment status aborts before any foreignExchange handling.
                throw new ResponseException(data);
            }
        }


        // Evaluated only when payment succeeded or the payment section is absent.
        JSONObject foreignExchangeJson =  data.getJSONObject("foreignExchange");
        if (foreignExchangeJson != null) {
            String status = foreignExchangeJson.getString(Constants.STATUS);
            if (Constants.SUCCESS.equals(status)) {
                foreignExchangeListener.success(data);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                foreignExchangeListener.failure(data);
            } else if (Constants.INIT.equals(status)) {
                foreignExchangeListener.pending(data);
            } else {
                throw new ResponseException(data);
            }
        }
        
        // No section in the decrypted data means no listener is called.
        if (paymentJson == null && foreignExchangeJson == null) {
            LOGGER.info("do nothing.", responseData);
        }
    }
    

    
    /*
     * 竞价发布退款
     */
    public void refund(JSONObject requestData, ResultListener listener) {
        // The listener is checked before sending, so a null listener never triggers a request.
        if (listener == null) {
            throw new NullPointerException();
        }
        LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post(ConfigurationUtils.getForeignExchangeRefundUrl(), requestData.toJSONString());
        LOGGER.debug("responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        this.verifyHmac(ForeignExchangeOrderExecuter.REFUND_RESPONSE_HMAC_FIELDS, responseData);
        
        // Only SUCCESS, FAILED and INIT are mapped. A CANCEL status throws ResponseException here,
        // while refundCallback sends CANCEL to failure.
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
    }
    
    
    /*
     * 竞价发布退款(加密)
     */
    public void refundV_2(RefundBuilder builder, ResultListener listener) {
        // The null check precedes encryption and posting.
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            JSONObject requestData = builder.encryptBuild();
            LOGGER.info("ForeignExchangeOrderExecuter refundV_2 requestData:["+requestData+"]");
            String responseStr = HttpClientUtils.post2(ConfigurationUtils.getForeignExchangeRefundUrl(), requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            LOGGER.info("responseData:["+responseData+"]");
            // Unlike orderV_2, there is no ERROR check on the raw reply; it is decrypted directly
            // and then verified.
            JSONObject data = CipherWrapper.decryptWrap(responseData);
            this.verifyHmacOrder(data);
            String status = data.getString(Constants.STATUS);
            // Same mapping as refund: CANCEL falls through to ResponseException.
            if (Constants.SUCCESS.equals(status)) {
                listener.success(data);
            } else if (Constants.FAILED.equals(status)) {
                listener.failure(data);
            } else if (Constants.INIT.equals(status)) {
                listener.pending(data);
            } else {
                throw new ResponseException(data);
            }
        } catch (Exception e) {
            // The ResponseException thrown just above, and any listener exception, also reach the
            // caller wrapped in UnknownException.
            LOGGER.error("ForeignExchangeOrderExecuter refundv_2 exception", e);
            throw new UnknownException(e);
        }

    }    
    
    
    
    
    /*
     * 竞价发布退款回调
     */
    public void refundCallback(JSONObject responseData, ResultListener listener) {
        // Shared by refund notifications and refundQuery. The response must carry the fields in
        // REFUND_RESPONSE_HMAC_FIELDS.
        if (listener == null) {
            throw new NullPointerException();
        }
        this.verifyHmac(ForeignExchangeOrderExecuter.REFUND_RESPONSE_HMAC_FIELDS, responseData);
        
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
    
    
    
    /*
     * 竞价发布退款回调(加密)
     */
    public void refundCallbackV_2(JSONObject responseData, ResultListener listener) {
        // Decrypts with decryptWrap and verifies before reading the status. Listeners receive the
        // decrypted object.
        if (listener == null) {
            throw new NullPointerException();
        }
        JSONObject data =  CipherWrapper.decryptWrap(responseData);
        this.verifyHmacOrder(data);
        
        String status = data.getString(Constants.STATUS);
        if (Constants.SUCCESS.equals(status)) {
            // Same mapping as refundCallback: CANCEL and FAILED both go to failure, and INIT to
            // pending.
            listener.success(data);
        } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
            listener.failure(data);
        } else if (Constants.INIT.equals(status)) {
            listener.pending(data);
        } else {
            throw new ResponseException(data);
        }
    }
    
    
    
    /*
     * 竞价发布退款查询
     */
    public void refundQuery(JSONObject requestData, ResultListener listener) {
        // There is no try block, so ResponseException and other runtime failures from
        // refundCallback propagate unwrapped.
        if (listener == null) {
            throw new NullPointerException();
        }
        LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post(ConfigurationUtils.getForeignExchangeRefundQueryUrl(), requestData.toJSONString());
        LOGGER.debug("responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        // Dispatch uses refundCallback's mapping, so CANCEL counts as failure for queried refunds.
        this.refundCallback(responseData, listener);
    }
    
    
    
    
    /*
     * 竞价发布退款查询
     */
    public void refundQueryV_2(RefundQueryBuilder builder, ResultListener listener) {
        // Unlike queryV_2, there is no catch here, so exceptions from refundCallbackV_2 reach the
        // caller unwrapped.
        if (listener == null) {
            throw new NullPointerException();
        }
        JSONObject requestData = builder.encryptBuild();
        LOGGER.debug("ForeignExchangeOrderExecuter refundVQuery_2 requestData:["+requestData+"]");
        String responseStr = HttpClientUtils.post2(ConfigurationUtils.getForeignExchangeRefundQueryUrl(), requestData);
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        // The raw parsed reply is passed on, and refundCallbackV_2 performs the decryption.
        this.refundCallbackV_2(responseData, listener);
    }
    
    
    
    
    /*
     * 询价锁汇
     */
    public void lock(JSONObject requestData, ResultListener listener) {
        // The listener is checked before the request is sent.
        if (listener == null) {
            throw new NullPointerException();
        }
        LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post(ConfigurationUtils.getForeignExchangeListpriceLockUrl(), requestData.toJSONString());
        LOGGER.debug("responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        this.verifyHmac(ForeignExchangeOrderExecuter.LISTPRICE_LOCK_RESPONSE_HMAC_FIELDS, responseData);
        
        // Only SUCCESS is accepted. There is no failure or pending path, so any other status
        // throws ResponseException.
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            listener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }
    
    
    
    /*
     * 询价锁汇(加密)
     */
    public void lockV_2(ListpriceLockBuilder builder, ResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        // The builder's encrypted body is sent through post2. No ERROR status is checked before
        // decryption.
        JSONObject requestData = builder.encryptBuild();
        LOGGER.info("ForeignExchangeOrderExecuter lockV_2 requestData:["+requestData+"]");
        String responseStr = HttpClientUtils.post2(ConfigurationUtils.getForeignExchangeListpriceLockUrl(), requestData);
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        LOGGER.info("responseStr:["+responseData+"]");
        JSONObject data = CipherWrapper.decryptWrap(responseData);
        LOGGER.info("ForeignExchangeOrderExecuter lockV_2 data:["+data+"]");
        this.verifyHmacOrder(data);
        
        // The status comes from the decrypted data. Only SUCCESS reaches the listener.
        if (Constants.SUCCESS.equals(data.getString(Constants.STATUS))) {
            listener.success(data);
        } else {
            throw new ResponseException(data);
        }
    }
    
    
    
    
    /*
     * 结汇换付
     */
    public void transferOrder(JSONObject requestData, ResultListener resultListener) {
        // Uses the transfer-order URL and ConstantsTransfer keys for both the HMAC list and the
        // status check.
        LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post(ConfigurationUtils.getForeignExchangeTransferOrderUrl(), requestData.toJSONString());
        LOGGER.debug("responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        this.verifyHmac(ForeignExchangeOrderExecuter.TRANSFER_ORDER_RESPONSE_HMAC_FIELDS, responseData);
        // Only success is reported; every other status becomes ResponseException.
        if (ConstantsTransfer.SUCCESS.equals(responseData.getString(ConstantsTransfer.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }
    
    
    
    
    /*
     * 结汇换付(加密)
     */
    public void transferOrderV_2(TransferOrderBuilder builder, ResultListener resultListener) {
        try {
            // Follows orderV_2's envelope handling but has no redirect branch, and it reads status
            // through Constants rather than ConstantsTransfer.
            JSONObject requestData = builder.encryptBuild();
            LOGGER.debug("ForeignExchangeOrderExecuter transferOrderV_2 requestData:["+requestData.toJSONString()+"],ForeignExchangeTransferOrderUrl:["+ConfigurationUtils.getForeignExchangeTransferOrderUrl()+"]");
            String responseStr = HttpClientUtils.post2(ConfigurationUtils.getForeignExchangeTransferOrderUrl(), requestData);
            
            LOGGER.debug("ForeignExchangeOrderExecuter transferOrderV_2 responseStr:["+responseStr+"]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            // An ERROR reply is rejected before decryption. Because of the catch below, callers
            // see it wrapped in UnknownException, unlike orderV_2, where it propagates as
            // ResponseException.
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            
            // Later checks read the decrypted object; the outer envelope is discarded.
            responseData =  CipherWrapper.decryptWrap(responseData);
            LOGGER.debug("responseStr:["+responseData+"]");
            this.verifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            // Catches every Exception, so the ResponseException thrown above is also wrapped.
            LOGGER.error("request transferOrderV_2 exception", e);
            throw new UnknownException(e);
        }
    }
    
    
    
    /*
     * 结汇换付查询
     */
    public void transferQuery(JSONObject requestData, ResultListener listener) {
        // The listener check happens outside the try, so a null listener produces a bare
        // NullPointerException rather than UnknownException.
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post(ConfigurationUtils.getForeignExchangeTransferQueryUrl(), requestData.toJSONString());
            LOGGER.debug("responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // transferCallback verifies and dispatches. Its ResponseException is wrapped by the
            // catch below.
            this.transferCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }
    
    
    
    /*
     * 结汇换付查询（加密）
     */
    public void transferQueryV_2(TransferQueryBuilder builder, ResultListener listener ) {
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            // Builds the encrypted body and delegates decryption and dispatch to
            // transferCallbackV_2.
            JSONObject requestData = builder.encryptBuild();
            LOGGER.debug("ForeignExchangeOrderExecuter transferQueryV_2 requestData:["+requestData+"]");
            String responseStr = HttpClientUtils.post2(ConfigurationUtils.getForeignExchangeTransferQueryUrl(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            LOGGER.debug("ForeignExchangeOrderExecuter transferQueryV_2 responseStr:["+responseStr+"]");
            this.transferCallbackV_2(responseData, listener);
        } catch (Exception e) {
            // Exceptions from building, posting and callback dispatch are all rethrown as
            // UnknownException.
            LOGGER.error("ForeignExchangeOrderExecuter transferQueryV_2 exception", e);
            throw new UnknownException(e);
        }
    }
    
    
    
    /*
     * 结汇换付查询回调
     */
    public void transferCallback(JSONObject responseData, ResultListener listener) {
        // Shared by transfer notifications and transferQuery. Verification uses
        // TRANSFER_QUERY_RESPONSE_HMAC_FIELDS.
        if (listener == null) {
            throw new NullPointerException();
        }
        this.verifyHmac(ForeignExchangeOrderExecuter.TRANSFER_QUERY_RESPONSE_HMAC_FIELDS, responseData);
        
        // The status is read through the Constants.STATUS key but compared against
        // ConstantsTransfer values.
        String status = responseData.getString(Constants.STATUS);
        if (ConstantsTransfer.SUCCESS.equals(status)) {
            listener.success(responseData);
        } else if (ConstantsTransfer.FAILED.equals(status) || ConstantsTransfer.CANCEL.equals(status)) {
            listener.failure(responseData);
        } else if (ConstantsTransfer.INIT.equals(status) 
                || ConstantsTransfer.PROCESSING.equals(status) 
                || ConstantsTransfer.PAID.equals(status) 
                || ConstantsTransfer.REMITTED.equals(status)) {
            listener.pending(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }
    
    
    
    /*
     * 结汇换付查询回调(加密)
     */
    public void transferCallbackV_2(JSONObject responseData, ResultListener listener) {
        // The raw payload is logged before the listener check. The decrypted data is what gets
        // verified and passed to the listener.
        LOGGER.info("ForeignExchangeOrderExecuter transferCallbackV_2 responseData:["+responseData+"]");
        if (listener == null) {
            throw new NullPointerException();
        }
        JSONObject data =  CipherWrapper.decryptWrap(responseData);
        LOGGER.info("ForeignExchangeOrderExecuter transferCallbackV_2 data:["+data+"]");
        this.verifyHmacOrder(data);
        
        String status = data.getString(Constants.STATUS);
        // Same seven-status mapping as transferCallback, applied to the decrypted data.
        if (ConstantsTransfer.SUCCESS.equals(status)) {
            listener.success(data);
        } else if (ConstantsTransfer.FAILED.equals(status) || ConstantsTransfer.CANCEL.equals(status)) {
            listener.failure(data);
        } else if (ConstantsTransfer.INIT.equals(status) 
                || ConstantsTransfer.PROCESSING.equals(status) 
                || ConstantsTransfer.PAID.equals(status) 
                || ConstantsTransfer.REMITTED.equals(status)) {
            listener.pending(data);
        } else {
            throw new ResponseException(data);
        }
    }
    

    
    /*
     * 竞价发布(双向加密)
     */
    public void orderV_3(OrderBuilder builder, ResultListener resultListener) {
        try {
            // Logs the serialized builder before encryption, then sends the bothEncryptBuild body
            // through post3.
            LOGGER.debug("ForeignExchangeOrderExecuter orderV_3 builder:["+JSON.toJSONString(builder) +"]");
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("ForeignExchangeOrderExecuter orderV_3 requestData:["+requestData.toJSONString()+"],ForeignExchangeOrderUrl:["+ConfigurationUtils.getForeignExchangeOrderUrl()+"]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getForeignExchangeOrderUrl(), requestData);
            
            LOGGER.debug("ForeignExchangeOrderExecuter orderV_3 responseStr:["+responseStr+"]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            // As in orderV_2, an ERROR reply is rejected before decryption is attempted. Only
            // IOException is wrapped here, so this ResponseException reaches callers directly.
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            
            // bothDecryptWrap replaces the envelope, and bothVerifyHmacOrder checks the result
            // before redirect or success dispatch.
            responseData =  CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("responseStr:["+responseData+"]");
            this.bothVerifyHmacOrder(responseData);
            if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))) {
                resultListener.redirect(responseData, responseData.getString("redirectUrl"));
            } else if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (IOException e) {
            LOGGER.error("request order exception", e);
            // Only IOException becomes UnknownException; listener and ResponseException failures
            // propagate as thrown.
            throw new UnknownException(e);
        }
    }
    
    
    
    /*
     * 询价锁汇(双向加密)
     */
    public void lockV_3(ListpriceLockBuilder builder, ResultListener listener) {
        // The listener is checked before the request is built.
        if (listener == null) {
            throw new NullPointerException();
        }
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.info("ForeignExchangeOrderExecuter lockV_3 requestData:["+requestData+"]");
        // Same as lockV_2 but with bothEncryptBuild, post3 and bothDecryptWrap. There is no raw
        // ERROR check before decryption.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getForeignExchangeListpriceLockUrl(), requestData);
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        LOGGER.info("responseStr:["+responseData+"]");
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("ForeignExchangeOrderExecuter lockV_3 data:["+data+"]");
        this.bothVerifyHmacOrder(data);
        
        // Only SUCCESS reaches the listener; any other decrypted status throws.
        if (Constants.SUCCESS.equals(data.getString(Constants.STATUS))) {
            listener.success(data);
        } else {
            throw new ResponseException(data);
        }
    }
    
    
    /*
     * 竞价发布回调(双向加密)
     */
    public void callbackV_3(JSONObject responseData, ResultListener paymentListener, ResultListener foreignExchangeListener) {
        LOGGER.info("ForeignExchangeOrderExecuter callbackV_2 responseData:["+responseData+"]");
        // Both listeners are required, as in callback and callbackV_2.
        if (paymentListener == null || foreignExchangeListener == null) {
            throw new NullPointerException();
        }
        // The decrypted object is verified with bothVerifyHmacOrder and is what the listeners
        // receive.
        JSONObject data =  CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("ForeignExchangeOrderExecuter callbackV_2 data:["+data+"]");
        this.bothVerifyHmacOrder(data);
        
        // only a successful payment goes on to the foreign exchange part
        JSONObject paymentJson = data.getJSONObject("payment");
        // Same rules as callback: payment SUCCESS continues to foreignExchange, while FAILED,
        // CANCEL and INIT return after one listener call.
        if (paymentJson != null) {
            String status = paymentJson.getString(Constants.STATUS);
            if (Constants.SUCCESS.equals(status)) {
                paymentListener.success(data);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                paymentListener.failure(data);
                return;
            } else if (Constants.INIT.equals(status)) {
                paymentListener.pending(data);
                return;
            } else {
                throw new ResponseException(data);
            }
        }


        // Reached only when payment succeeded or the payment section is absent.
        JSONObject foreignExchangeJson =  data.getJSONObject("foreignExchange");
        if (foreignExchangeJson != null) {
            String status = foreignExchangeJson.getString(Constants.STATUS);
            if (Constants.SUCCESS.equals(status)) {
                foreignExchangeListener.success(data);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                foreignExchangeListener.failure(data);
            } else if (Constants.INIT.equals(status)) {
                foreignExchangeListener.pending(data);
            } else {
                throw new ResponseException(data);
            }
        }
        
        // With neither section present, no listener runs.
        if (paymentJson == null && foreignExchangeJson == null) {
            LOGGER.info("do nothing.", responseData);
        }
    }
    
    
    /*
     * 竞价发布退款(双向加密)
     */
    public void refundV_3(RefundBuilder builder, ResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            // Same flow as refundV_2 using bothEncryptBuild, post3, bothDecryptWrap and
            // bothVerifyHmacOrder.
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.info("ForeignExchangeOrderExecuter refundV_2 requestData:["+requestData+"]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getForeignExchangeRefundUrl(), requestData);

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            LOGGER.info("responseData:["+responseData+"]");
            JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
            this.bothVerifyHmacOrder(data);
            String status = data.getString(Constants.STATUS);
            // CANCEL is not mapped here and ends in ResponseException, which the catch then wraps.
            if (Constants.SUCCESS.equals(status)) {
                listener.success(data);
            } else if (Constants.FAILED.equals(status)) {
                listener.failure(data);
            } else if (Constants.INIT.equals(status)) {
                listener.pending(data);
            } else {
                throw new ResponseException(data);
            }
        } catch (Exception e) {
            // Every Exception, including listener exceptions, is rethrown as UnknownException.
            LOGGER.error("ForeignExchangeOrderExecuter refundv_2 exception", e);
            throw new UnknownException(e);
        }
    } 
    
    
    /*
     * 竞价发布查询（双向加密）
     */
    public void queryV_3(QueryBuilder builder, ResultListener paymentListener, ResultListener foreignExchangeListener) {
        if (paymentListener == null || foreignExchangeListener == null) {
            throw new NullPointerException();
        }
        try {
            // Sends the bothEncryptBuild body through post3 and leaves decryption to callbackV_3.
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("ForeignExchangeOrderExecuter queryV_3 requestData:["+requestData+"]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getForeignExchangeQueryUrl(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            LOGGER.debug("ForeignExchangeOrderExecuter queryV_3 responseStr:["+responseStr+"]");
            this.callbackV_3(responseData, paymentListener, foreignExchangeListener);
        } catch (Exception e) {
            // Wraps failures from callbackV_3 and the listeners in UnknownException.
            LOGGER.error("ForeignExchangeOrderExecuter queryv_3 exception", e);
            throw new UnknownException(e);
        }
        
    }
    
    
    
    /*
     * 竞价发布退款回调(双向加密)
     */
    public void refundCallbackV_3(JSONObject responseData, ResultListener listener) {
        // Used by refundQueryV_3 as well as for notifications.
        if (listener == null) {
            throw new NullPointerException();
        }
        JSONObject data =  CipherWrapper.bothDecryptWrap(responseData);
        this.bothVerifyHmacOrder(data);
        
        // CANCEL counts as failure here, unlike refundV_3.
        String status = data.getString(Constants.STATUS);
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
    
    
    
    /*
     * 竞价发布退款查询(双向加密)
     */
    public void refundQueryV_3(RefundQueryBuilder builder, ResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        // There is no catch block, so exceptions from refundCallbackV_3 propagate unwrapped.
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("ForeignExchangeOrderExecuter refundVQuery_3 requestData:["+requestData+"]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getForeignExchangeRefundQueryUrl(), requestData);
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        this.refundCallbackV_3(responseData, listener);
    }
    
    
    /*
     * 结汇换付(双向加密)
     */
    public void transferOrderV_3(TransferOrderBuilder builder, ResultListener resultListener) {
        try {
            // Same structure as transferOrderV_2, with bothEncryptBuild, post3 and
            // bothDecryptWrap.
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("ForeignExchangeOrderExecuter transferOrderV_3 requestData:["+requestData.toJSONString()+"],ForeignExchangeTransferOrderUrl:["+ConfigurationUtils.getForeignExchangeTransferOrderUrl()+"]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getForeignExchangeTransferOrderUrl(), requestData);
            
            LOGGER.debug("ForeignExchangeOrderExecuter transferOrderV_3 responseStr:["+responseStr+"]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            // The ERROR check precedes decryption. The catch below turns it into UnknownException.
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            
            responseData =  CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("responseStr:["+responseData+"]");
            this.bothVerifyHmacOrder(responseData);
            // Only success is reported; other decrypted statuses throw.
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("request transferOrderV_3 exception", e);
            throw new UnknownException(e);
        }
    }
    
    
    /*
     * 结汇换付查询（双向加密）
     */
    public void transferQueryV_3(TransferQueryBuilder builder, ResultListener listener ) {
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            // Delegates decryption and seven-status dispatch to transferCallbackV_3.
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("ForeignExchangeOrderExecuter transferQueryV_3 requestData:["+requestData+"]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getForeignExchangeTransferQueryUrl(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            LOGGER.debug("ForeignExchangeOrderExecuter transferQueryV_3 responseStr:["+responseStr+"]");
            this.transferCallbackV_3(responseData, listener);
        } catch (Exception e) {
            // Wraps all failures from the call chain, listeners included.
            LOGGER.error("ForeignExchangeOrderExecuter transferQueryV_3 exception", e);
            throw new UnknownException(e);
        }
    }
    
    
    
    /*
     * 结汇换付查询回调(双向加密)
     */
    public void transferCallbackV_3(JSONObject responseData, ResultListener listener) {
        // The raw payload is logged before the listener check.
        LOGGER.info("ForeignExchangeOrderExecuter transferCallbackV_3 responseData:["+responseData+"]");
        if (listener == null) {
            throw new NullPointerException();
        }
        // Decrypted with bothDecryptWrap and verified before the status is read.
        JSONObject data =  CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("ForeignExchangeOrderExecuter transferCallbackV_3 data:["+data+"]");
        this.bothVerifyHmacOrder(data);
        
        String status = data.getString(Constants.STATUS);
        // INIT, PROCESSING, PAID and REMITTED map to pending; unknown statuses throw.
        if (ConstantsTransfer.SUCCESS.equals(status)) {
            listener.success(data);
        } else if (ConstantsTransfer.FAILED.equals(status) || ConstantsTransfer.CANCEL.equals(status)) {
            listener.failure(data);
        } else if (ConstantsTransfer.INIT.equals(status) 
                || ConstantsTransfer.PROCESSING.equals(status) 
                || ConstantsTransfer.PAID.equals(status) 
                || ConstantsTransfer.REMITTED.equals(status)) {
            listener.pending(data);
        } else {
            throw new ResponseException(data);
        }
    }
    
    /*
     *  证明材料登记
     */
    
    public void registerProofFile(RegisterProofFileBuilder builder,ResultListener resultListener) {
    	
    	// The listener check sits outside the try, so a null listener raises a bare
    	// NullPointerException.
    	if (resultListener == null) {
            throw new NullPointerException();
        }
    	 try {
             
    		 // Uses the V_3 request path: bothEncryptBuild, then post3 to the register URL.
    		 JSONObject requestData = builder.bothEncryptBuild();
            
             LOGGER.debug("ForeignExchangeOrderExecuter registerProofFile requestData : {}",requestData);
             
             String responseStr = HttpClientUtils.post3(ConfigurationUtils.getForeignExchangeRegisterUrl(), requestData);
             
             JSONObject responseData = JSONObject.parseObject(responseStr,Feature.SortFeidFastMatch);
             
             String status = responseData.getString(Constants.STATUS);
             // An ERROR reply is rejected before decryption, and the catch below wraps it in
             // UnknownException.
             if(Constants.ERROR.equals(status)){
            	 throw new ResponseException(responseData);
             }
             
             JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
             
             LOGGER.info("ForeignExchangeOrderExecuter registerProofFile data: {}",data);
             
             this.bothVerifyHmacOrder(data);
             
             // responseData has already been dereferenced above, so this block is reached with it
             // non-null and the status dispatch on the decrypted data runs.
             if (responseData != null) {
                 status = data.getString(Constants.STATUS);
                 if (Constants.SUCCESS.equals(status)) {
                     resultListener.success(data);
                 } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                     resultListener.failure(data);
                     // FAILED and CANCEL return early and skip the trailing debug log; SUCCESS and
                     // INIT reach it.
                     return;
                 } else if (Constants.INIT.equals(status)) {
                     resultListener.pending(data);
                 } else {
                     throw new ResponseException(data);
                 }
             }
             
             LOGGER.debug("ForeignExchangeOrderExecuter registerProofFile responseStr : {}", responseStr);
         } catch (Exception e) {
             // Every Exception is logged and rethrown as UnknownException.
             LOGGER.error("ForeignExchangeOrderExecuter registerProofFile error ", e);
             throw new UnknownException(e);
         }

    	
    }
    
    /*
     *  上传口岸监管信息
     */
    
    public void uploadGoodsTradeProof(UploadGoodsTradeProofBuilder builder,ResultListener resultListener ) {
    	
    	// Same flow as registerProofFile, posting to the upload-goods-trade-proof URL; the
    	// listener check is outside the try.
    	if (resultListener == null) {
            throw new NullPointerException();
        }

    	 try {
             
    		 JSONObject requestData = builder.bothEncryptBuild();
            
             LOGGER.debug("ForeignExchangeOrderExecuter UploadGoodsTradeProof requestData : {}",requestData);
             
             String responseStr = HttpClientUtils.post3(ConfigurationUtils.getForeignExchangeUploadGoodsTradeProofUrl(), requestData);
             
             JSONObject responseData = JSONObject.parseObject(responseStr,Feature.SortFeidFastMatch);
             
             String status = responseData.getString(Constants.STATUS);
             // An ERROR reply is rejected before decryption, and the catch below wraps it.
             if(Constants.ERROR.equals(status)){
            	 throw new ResponseException(responseData);
             }
             
             JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
             
             LOGGER.info("ForeignExchangeOrderExecuter UploadGoodsTradeProof data: {}",data);
             
             this.bothVerifyHmacOrder(data);
             
             // responseData was dereferenced above, so this branch runs whenever this point is
             // reached.
             if (responseData != null) {
                 status = data.getString(Constants.STATUS);
                 if (Constants.SUCCESS.equals(status)) {
                     resultListener.success(data);
                 } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                     resultListener.failure(data);
                     // The early return on failure skips the final responseStr log.
                     return;
                 } else if (Constants.INIT.equals(status)) {
                     resultListener.pending(data);
                 } else {
                     throw new ResponseException(data);
                 }
             }
             
             LOGGER.debug("ForeignExchangeOrderExecuter UploadGoodsTradeProof responseStr : {}", responseStr);
         } catch (Exception e) {
             // All exceptions, including ResponseException and listener errors, reach the caller
             // as UnknownException.
             LOGGER.error("ForeignExchangeOrderExecuter UploadGoodsTradeProof error ", e);
             throw new UnknownException(e);
         }

    	
    }
    
    

}
