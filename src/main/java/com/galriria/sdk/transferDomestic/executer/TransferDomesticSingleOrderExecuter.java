/*
 * Sends single domestic transfer orders and queries to the configured URLs and passes verified
 * results to a ResultListener. Three sets of calls sit side by side: plain JSON sent with post and
 * checked by verifyHmac over named fields; builder requests sent with post2, opened with
 * decryptWrap and checked by verifyHmacOrder; and two-party requests sent with post3, opened with
 * bothDecryptWrap and checked by bothVerifyHmacOrder. Each query hands its response to the
 * matching callback method, which maps the status onto success, failure or pending. In every path
 * the listener is reached only after the verification call returns.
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
import com.galriria.sdk.transferDomestic.builder.QueryBuilder;
import com.galriria.sdk.transferDomestic.builder.SingleOrderBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferDomesticSingleOrderExecuter extends Executer {

    static final Logger       LOGGER                      = LoggerFactory
            .getLogger(TransferDomesticSingleOrderExecuter.class);
    
    /**
     * Response fields whose values the inherited verifyHmac checks for a plain order.
     */
    static final String[] ORDER_RESPONSE_HMAC_FIELDS   = new String[] { Constants.MERCHANT_ID,
            Constants.REQUEST_ID, Constants.STATUS };

    /**
     * Fields checked for plain query responses and callbacks; besides the order keys they cover
     * amount, currency, completion time and remark.
     */
    static final Object[] QUERY_RESPONSE_HMAC_FIELDS   = new Object[] { Constants.MERCHANT_ID,
            Constants.REQUEST_ID, Constants.SERIAL_NUMBER, "amount", "currency", Constants.STATUS,
            "completeDateTime", "remark" };

    /**
     * 下单
     * 
     * @param requestData
     * @param resultListener
     */
    public void order(JSONObject requestData, ResultListener resultListener) {
        LOGGER.debug("requestData:["+requestData.toJSONString()+"],transferDomesticSingleOrderUrl:["+ConfigurationUtils.getTransferDomesticSingleOrderUrl()+"]");
        //发送post请求
        String responseStr = HttpClientUtils.post(
                ConfigurationUtils.getTransferDomesticSingleOrderUrl(), requestData.toJSONString());
        LOGGER.debug("responseStr:["+responseStr+"]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        // The status is read only after verifyHmac returns normally.
        this.verifyHmac(ORDER_RESPONSE_HMAC_FIELDS, responseData);

        // Only SUCCESS is accepted; every other status, including INIT or REMITING, throws
        // ResponseException instead of reaching the listener.
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * 异步回调
     * 
     * @param responseData
     * @param listener
     */
    public void callback(JSONObject responseData, ResultListener listener) {
        // Rejects a null listener before the response is verified.
        if (listener == null)
            throw new NullPointerException();

        this.verifyHmac(QUERY_RESPONSE_HMAC_FIELDS, responseData);

        String status = responseData.getString(Constants.STATUS);

        // A missing or empty status ends the call quietly: no listener method runs and nothing is
        // thrown.
        if (status == null || status.equals("")) {
            return;
        }

        // SUCCESS goes to success, FAILED or CANCEL to failure, INIT or REMITING to pending; any
        // other value throws ResponseException carrying the response.
        if (Constants.SUCCESS.equals(status)) {
            listener.success(responseData);
        } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
            listener.failure(responseData);
        } else if (Constants.INIT.equals(status) || "REMITING".equals(status)) {
            listener.pending(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * 查询
     * 
     * @param requestData
     * @param listener
     */
    public void query(JSONObject requestData, ResultListener listener) {
        if (listener == null)
            throw new NullPointerException();
        // Every exception inside, including a ResponseException from callback, is logged and
        // rethrown as UnknownException, unlike the plain order method, which lets
        // ResponseException through.
        try {
            LOGGER.debug("requestData:["+requestData.toJSONString()+"]");
            String responseStr = HttpClientUtils.post(
                    ConfigurationUtils.getTransferDomesticSingleQueryUrl(),
                    requestData.toJSONString());
            LOGGER.debug("responseStr:["+responseStr+"]");
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // The query response is handled exactly like an asynchronous callback, using the query
            // field list.
            this.callback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }
    
    /**
     * 单笔下单接口 版本2
     *
     * @param builder
     * @param resultListener
     */
    public void order(SingleOrderBuilder builder, ResultListener resultListener) {
        // encryptBuild signs and wraps the request; post2 takes the wrapped JSON object rather
        // than a string.
        JSONObject requestData = builder.encryptBuild();
        LOGGER.debug("TransferDomesticSingleOrderExecuter orderV_2 requestData:["+requestData.toJSONString()+"],transferDomesticSingleOrderUrl:["+ConfigurationUtils.getTransferDomesticSingleOrderUrl()+"]");
        //发送post请求
        String responseStr = HttpClientUtils.post2(
                ConfigurationUtils.getTransferDomesticSingleOrderUrl(), requestData);
        LOGGER.debug("TransferDomesticSingleOrderExecuter orderV_2 responseStr:["+responseStr+"]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        // ERROR is checked on the raw response, so error replies are thrown without decryption or
        // verification.
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }
        // From here on, status checks, verification and the listener all use the decrypted object.
        responseData=CipherWrapper.decryptWrap(responseData);
        LOGGER.debug("TransferDomesticSingleOrderExecuter orderV_2 responseStr:["+responseData+"]");
        // Unlike verifyHmac in the plain flow, this check takes no field list.
        this.verifyHmacOrder(responseData);

        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }


    /**
     * 单笔查询接口 版本2
     * @param builder
     * @param listener
     */
    public void query(QueryBuilder builder, ResultListener listener) {
        if (listener == null)
            throw new NullPointerException();
        try {
            // Built inside the try, so a failure while signing or wrapping also comes out as
            // UnknownException.
            JSONObject requestData=builder.encryptBuild();
            LOGGER.debug("TransferDomesticSingleOrderExecuter queryV_2 requestData:["+requestData+"]");
            String responseStr = HttpClientUtils.post2(
                    ConfigurationUtils.getTransferDomesticSingleQueryUrl(),
                    requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            // The ResponseException thrown here is caught below and rethrown wrapped in
            // UnknownException.
            if(Constants.ERROR.equals(status)){
                LOGGER.debug("TransferDomesticSingleOrderExecuter queryV_2 decrypt responseData : {}",responseData);
                throw new ResponseException(responseData);
            }
            LOGGER.debug("TransferDomesticSingleOrderExecuter queryV_2 responseStr:["+responseStr+"]");
            // The response is passed on still wrapped, because cipherCallback decrypts it itself.
            this.cipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * 单笔异步回调接口 版本2
     * @param responseData
     * @param listener
     */
    public void cipherCallback(JSONObject responseData, ResultListener listener) {
        if (listener == null)
            throw new NullPointerException();
        // Decrypting here lets the same method serve asynchronous notifications and query
        // responses, both of which arrive wrapped.
        JSONObject data = CipherWrapper.decryptWrap(responseData);
        this.verifyHmacOrder(data);
        // The status comes from the decrypted data, and that decrypted object is what the listener
        // receives.
        String status = data.getString(Constants.STATUS);

        if (status == null || status.equals("")) {
            return;
        }

        if (Constants.SUCCESS.equals(status)) {
            listener.success(data);
        } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
            listener.failure(data);
        } else if (Constants.INIT.equals(status) || "REMITING".equals(status)) {
            listener.pending(data);
        } else {
            throw new ResponseException(data);
        }
    }
    /**
     * 单笔下单接口 版本3
     *
     * @param builder
     * @param resultListener
     */
    public void bothOrder(SingleOrderBuilder builder, ResultListener resultListener) {
        // Two-party counterpart of the version 2 order: bothEncryptBuild to sign and wrap, post3
        // to send; the remaining steps match.
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("TransferDomesticSingleOrderExecuter orderV_3 requestData:["+requestData.toJSONString()+"],transferDomesticSingleOrderUrl:["+ConfigurationUtils.getTransferDomesticSingleOrderUrl()+"]");
        //发送post请求
        String responseStr = HttpClientUtils.post3(
                ConfigurationUtils.getTransferDomesticSingleOrderUrl(), requestData);
        LOGGER.debug("TransferDomesticSingleOrderExecuter orderV_3 responseStr:["+responseStr+"]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }
        // Opening and verifying use the two-party counterparts of the version 2 calls.
        responseData=CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.debug("TransferDomesticSingleOrderExecuter orderV_3 responseStr:["+responseData+"]");
        this.bothVerifyHmacOrder(responseData);

        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }


    /**
     * 单笔查询接口 版本3
     * @param builder
     * @param listener
     */
    public void bothQuery(QueryBuilder builder, ResultListener listener) {
        if (listener == null)
            throw new NullPointerException();
        try {
            // Built inside the try, so signing or wrapping failures are also rethrown as
            // UnknownException.
            JSONObject requestData=builder.bothEncryptBuild();
            LOGGER.debug("TransferDomesticSingleOrderExecuter queryV_3 requestData:["+requestData+"]");
            String responseStr = HttpClientUtils.post3(
                    ConfigurationUtils.getTransferDomesticSingleQueryUrl(),
                    requestData);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            String status = responseData.getString(Constants.STATUS);
            if(Constants.ERROR.equals(status)){
                LOGGER.debug("TransferDomesticSingleOrderExecuter queryV_3 decrypt responseData : {}",responseData);
                throw new ResponseException(responseData);
            }
            LOGGER.debug("TransferDomesticSingleOrderExecuter queryV_3 responseStr:["+responseStr+"]");
            // The still-wrapped response goes to bothCipherCallback for decryption and
            // verification.
            this.bothCipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("request order exception", e);
            throw new UnknownException(e);
        }
    }

    /**
     * 单笔异步回调接口 版本3
     * @param responseData
     * @param listener
     */
    public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
        if (listener == null)
            throw new NullPointerException();
        // Same flow as cipherCallback but with bothDecryptWrap and bothVerifyHmacOrder; the status
        // mapping is identical.
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        this.bothVerifyHmacOrder(data);
        String status = data.getString(Constants.STATUS);

        if (status == null || status.equals("")) {
            return;
        }

        if (Constants.SUCCESS.equals(status)) {
            listener.success(data);
        } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
            listener.failure(data);
        } else if (Constants.INIT.equals(status) || "REMITING".equals(status)) {
            listener.pending(data);
        } else {
            throw new ResponseException(data);
        }
    }
}
