/*
 * Sends domestic transfer orders and batch orders, queries order status and re-requests transfer
 * vouchers, and turns replies or incoming notifications into listener calls. Three request schemes
 * run side by side. The plain scheme posts a JSON string and checks fixed field lists. V_2 uses
 * encryptBuild, post2, decryptWrap and verifyHmacOrder, and V_3 uses the both* versions of those
 * steps. Order methods report only SUCCESS to the listener and throw ResponseException otherwise.
 * Query and voucher methods pass the reply to a callback that maps SUCCESS to success, FAILED or
 * CANCEL to failure, and INIT or REMITING to pending. Those methods rethrow every exception from
 * their body wrapped in UnknownException.
 */
package com.galriria.sdk.transferDomestic.executer;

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
import com.galriria.sdk.transferDomestic.builder.BatchOrderBuilder;
import com.galriria.sdk.transferDomestic.builder.GenerateTransferVoucherBuilder;
import com.galriria.sdk.transferDomestic.builder.OrderBuilder;
import com.galriria.sdk.transferDomestic.builder.QueryBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferDomesticOrderExecuter extends Executer {

    final static Logger LOGGER = LoggerFactory.getLogger(TransferDomesticOrderExecuter.class);

    /**
     * Fields of a plain order reply passed to verifyHmac; an order reply carries only merchant id,
     * request id and status here.
     */
    final static String[] ORDER_RESPONSE_HMAC_FIELDS = new String[]{Constants.MERCHANT_ID, Constants.REQUEST_ID, Constants.STATUS};

    /**
     * Fields checked for plain query replies and for notifications handled by callback; they
     * include the remittance details, not just the status.
     */
    final static Object[] QUERY_RESPONSE_HMAC_FIELDS = new Object[]{Constants.MERCHANT_ID, Constants.REQUEST_ID, "remitRequestId", Constants.SERIAL_NUMBER, "amount", "currency", Constants.STATUS, "completeDateTime", "remark"};

    public void order(JSONObject requestData, ResultListener resultListener) {
        LOGGER.debug("requestData:[" + requestData.toJSONString() + "],transferDomesticOrderUrl:[" + ConfigurationUtils.getTransferDomesticOrderUrl() + "]");

        String responseStr = HttpClientUtils.post(ConfigurationUtils.getTransferDomesticOrderUrl(), requestData.toJSONString());
        LOGGER.debug("responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        // The check precedes the status branch, so the listener sees a reply only after verifyHmac
        // returns.
        verifyHmac(ORDER_RESPONSE_HMAC_FIELDS, responseData);

        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Shared by query and by direct handling of incoming notifications, so both paths apply the
     * same check and status mapping.
     */
    public void callback(JSONObject responseData, ResultListener listener) {
        // The null listener is rejected before any check, so a missing listener fails fast even
        // for a reply with no status.
        if (listener == null) {
            throw new NullPointerException();
        }

        verifyHmac(QUERY_RESPONSE_HMAC_FIELDS, responseData);

        String status = responseData.getString(Constants.STATUS);

        // A null or empty status returns without calling the listener and without throwing, so the
        // caller gets no signal at all in that case.
        if (status != null && !status.equals("")) {
            if (Constants.SUCCESS.equals(status)) {
                listener.success(responseData);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                listener.failure(responseData);
            } else if (Constants.INIT.equals(status)) {
                listener.pending(responseData);
            } else if ("REMITING".equals(status)) {
                listener.pending(responseData);
            } else {
                // Any status outside the known set becomes an exception instead of a listener
                // call.
                throw new ResponseException(responseData);
            }
        }
    }

    public void query(JSONObject requestData, ResultListener listener) {
        // This check sits outside the try, so its NullPointerException reaches the caller
        // unwrapped.
        if (listener == null) {
            throw new NullPointerException();
        }
        // Everything inside, including the ResponseException that callback throws for an unknown
        // status, is rethrown as UnknownException.
        try {
            LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");

            String responseStr = HttpClientUtils.post(ConfigurationUtils.getTransferDomesticQueryUrl(), requestData.toJSONString());

            LOGGER.debug("responseStr:[" + responseStr + "]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

            // query has no status logic of its own; callback delivers the result.
            callback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * V_2版下单接口
     * @param builder
     * @param resultListener
     */
    public void order(OrderBuilder builder, ResultListener resultListener) {
        // V_2 order: encrypt, post2, decrypt, verify, and then report success only for SUCCESS.
        JSONObject requestData = builder.encryptBuild();

        LOGGER.debug("TransferDomesticOrderExecuter orderV_2 requestData:[" + requestData.toJSONString() + "],transferDomesticOrderUrl:[" + ConfigurationUtils.getTransferDomesticOrderUrl() + "]");
        String responseStr = HttpClientUtils.post2(ConfigurationUtils.getTransferDomesticOrderUrl(), requestData);
        LOGGER.debug("TransferDomesticOrderExecuter orderV_2 responseStr:[" + responseStr + "]");

        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        // ERROR is thrown before decryption and without a check, since the reply is used as
        // received.
        if(Constants.ERROR.equals(status)){   //返回错误时不解密,直接抛出错误信息
            throw new ResponseException(responseData);
        }
        responseData = CipherWrapper.decryptWrap(responseData);

        LOGGER.debug("responseStr:[" + responseData + "]");
        // Verification uses the decrypted data; the listener receives that decrypted object.
        verifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }

    }

    /**
     * V_2版订单查询接口
     * @param builder
     * @param listener
     */
    public void query(QueryBuilder builder, ResultListener listener) {
        // Kept outside the try so a null listener is not wrapped in UnknownException.
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            // Built inside the try, so a failure while encrypting the request also surfaces as
            // UnknownException.
            JSONObject requestData = builder.encryptBuild();

            LOGGER.debug("TransferDomesticOrderExecuter queryV_2 requestData:[" + requestData + "]");

            String responseStr = HttpClientUtils.post2(ConfigurationUtils.getTransferDomesticQueryUrl(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            // The ResponseException thrown here is caught below and rethrown as UnknownException,
            // so the ERROR reply reaches the caller only as its cause.
            if(Constants.ERROR.equals(status)){
                LOGGER.debug("TransferDomesticOrderExecuter queryV_2 decrypt responseData : {}",responseData);
                throw new ResponseException(responseData);
            }
            LOGGER.debug("TransferDomesticOrderExecuter queryV_2 responseStr:[" + responseStr + "]");
            // The reply is passed still encrypted; cipherCallback does the decrypting and
            // verifying.
            cipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * V_2版订单查询通知接口(需进行解析并且验签)
     * @param responseData
     * @param listener
     */
    public void cipherCallback(JSONObject responseData, ResultListener listener) {
        // The raw notification is logged before the listener check, so even a rejected call leaves
        // a log line.
        LOGGER.info("TransferDomesticOrderExecuter cipherCallback responseData:[" + responseData + "]");

        if (listener == null) {
            throw new NullPointerException();
        }

        // From here on, only the decrypted data is checked and handed to the listener.
        JSONObject data = CipherWrapper.decryptWrap(responseData);
        LOGGER.info("TransferDomesticOrderExecuter cipherCallback data:[" + data + "]");

        // Verification happens before the status is read, so no listener call can precede it.
        verifyHmacOrder(data);

        String status = data.getString(Constants.STATUS);
        LOGGER.info("TransferDomesticOrderExecuter cipherCallback status:[" + status + "]");
        // As in callback, a null or empty status returns with no listener call and no exception.
        if (status != null && !status.equals("")) {
            if (Constants.SUCCESS.equals(status)) {
                listener.success(data);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                listener.failure(data);
            } else if (Constants.INIT.equals(status)) {
                listener.pending(data);
            } else if ("REMITING".equals(status)) {
                listener.pending(data);
            } else {
                // Unknown statuses throw with the decrypted data, not the raw notification.
                throw new ResponseException(data);
            }
        }
    }

    /**
     * 双向加密请求v_3
     * @param builder 下单实体
     * @param resultListener 结果监听器
     */
    public void bothOrder(OrderBuilder builder, ResultListener resultListener) {
        // V_3 counterpart of the V_2 order, using the both* step at each stage.
        JSONObject requestData = builder.bothEncryptBuild();

        LOGGER.debug("TransferDomesticOrderExecuter orderV_3 requestData:[" + requestData.toJSONString() + "],transferDomesticOrderUrl:[" + ConfigurationUtils.getTransferDomesticOrderUrl() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferDomesticOrderUrl(), requestData);
        LOGGER.debug("TransferDomesticOrderExecuter orderV_3 responseStr:[" + responseStr + "]");

        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        // ERROR replies are thrown before bothDecryptWrap runs, so they are never decrypted.
        if(Constants.ERROR.equals(status)){   //返回错误时不解密,直接抛出错误信息
            throw new ResponseException(responseData);
        }
        responseData = CipherWrapper.bothDecryptWrap(responseData);

        LOGGER.debug("responseStr:[" + responseData + "]");
        bothVerifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }

    }

    /**
     * 双向加密请求v_3版批量下单
     * @param builder 下单实体
     * @param resultListener 结果监听器
     */
    public void batchBothOrder(BatchOrderBuilder builder, ResultListener resultListener) {
        // The same reply handling as bothOrder, but the request is posted to the batch order URL.
        JSONObject requestData = builder.bothEncryptBuild();

        LOGGER.debug("TransferDomesticOrderExecuter orderV_3 requestData:[" + requestData.toJSONString() + "],transferDomesticOrderUrl:[" + ConfigurationUtils.getTransferDomesticOrderUrl() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferDomesticBatchOrderUrl(), requestData);
        LOGGER.debug("TransferDomesticOrderExecuter orderV_3 responseStr:[" + responseStr + "]");

        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if(Constants.ERROR.equals(status)){   //返回错误时不解密,直接抛出错误信息
            throw new ResponseException(responseData);
        }
        // The batch reply is decrypted and verified as a whole; only its top-level status decides
        // success or exception.
        responseData = CipherWrapper.bothDecryptWrap(responseData);

        LOGGER.debug("responseStr:[" + responseData + "]");
        bothVerifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }

    }

    /**
     * V_3版订单查询接口（双向加密）
     * @param builder 查询请求实体
     * @param listener 结果集监听器
     */
    public void bothQuery(QueryBuilder builder, ResultListener listener) {
        // Outside the try, matching the V_2 query, so this NullPointerException is not wrapped.
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.debug("TransferDomesticOrderExecuter queryV_3 requestData:[" + requestData + "]");

            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferDomesticQueryUrl(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            // The ResponseException thrown for ERROR is caught below and rethrown as
            // UnknownException.
            if(Constants.ERROR.equals(status)){
                LOGGER.debug("TransferDomesticOrderExecuter queryV_3 decrypt responseData : {}",responseData);
                throw new ResponseException(responseData);
            }
            LOGGER.debug("TransferDomesticOrderExecuter queryV_3 responseStr:[" + responseStr + "]");
            // bothCipherCallback decrypts, verifies and maps the status; bothQuery passes the
            // reply still encrypted.
            bothCipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }


    /**
     * V_3重新获取凭证 接口（双向加密）
     * @param builder 凭证请求实体
     * @param listener 结果集监听器
     */
    public void bothGenerateTransferVoucher(GenerateTransferVoucherBuilder builder, ResultListener listener) {
        // The voucher request follows the bothQuery flow against the voucher URL. Its reply goes
        // through bothCipherCallback, so its status maps onto success, failure or pending like a
        // query result.
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.debug("TransferDomesticOrderExecuter generateTransferVoucherV_3 requestData:[" + requestData + "]");

            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferDomesticGenerateTransferVoucherUrl(), requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            if(Constants.ERROR.equals(status)){
                LOGGER.debug("TransferDomesticOrderExecuter generateTransferVoucherV_3 decrypt responseData : {}",responseData);
                throw new ResponseException(responseData);
            }
            LOGGER.debug("TransferDomesticOrderExecuter generateTransferVoucherV_3 responseStr:[" + responseStr + "]");
            // An unknown status in the voucher reply makes bothCipherCallback throw
            // ResponseException, which the catch below turns into UnknownException.
            bothCipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }


    /**
     * V_3版订单查询通知接口（双向加密，需进行解析并且验签）
     * @param responseData
     * @param listener
     */
    public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
        // The raw notification is logged before the listener check.
        LOGGER.info("TransferDomesticOrderExecuter bothCipherCallback responseData:[" + responseData + "]");

        if (listener == null) {
            throw new NullPointerException();
        }

        // Listeners receive the output of bothDecryptWrap, not the received object.
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("TransferDomesticOrderExecuter bothCipherCallback data:[" + data + "]");

        // bothVerifyHmacOrder runs on the decrypted data before its status is read.
        bothVerifyHmacOrder(data);

        String status = data.getString(Constants.STATUS);
        LOGGER.info("TransferDomesticOrderExecuter bothCipherCallback status:[" + status + "]");
        // A null or empty status leaves the method with no listener call and no exception.
        if (status != null && !status.equals("")) {
            if (Constants.SUCCESS.equals(status)) {
                listener.success(data);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                listener.failure(data);
            } else if (Constants.INIT.equals(status)) {
                listener.pending(data);
            } else if ("REMITING".equals(status)) {
                listener.pending(data);
            } else {
                // Unknown statuses throw with the decrypted data attached.
                throw new ResponseException(data);
            }
        }
    }




}
