/*
 * Sends each card, transfer, balance, expense and merchant request to its own configured URL and
 * hands the checked reply to a ResultListener, plus one handler for an inbound card notification.
 * Every request method follows one fixed path: the builder encrypts its own body, the JSON is
 * posted, the plain reply's status is screened for Constants.ERROR, the reply is decrypted, the
 * decrypted object goes through the inherited bothVerifyHmacOrder, and only a decrypted status
 * equal to Constants.SUCCESS reaches resultListener.success. Any other outcome in a request method
 * is thrown as ResponseException, so those methods never call resultListener.failure. The class
 * adds no fields besides its static logger.
 */
package com.galriria.sdk.eshopping.vcc.executer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.eshopping.vcc.builder.ApplyTransferAmountBuilder;
import com.galriria.sdk.eshopping.vcc.builder.ApplyVccCardBuilder;
import com.galriria.sdk.eshopping.vcc.builder.CancelVccCardBuilder;
import com.galriria.sdk.eshopping.vcc.builder.CancelVccCardQueryBuilder;
import com.galriria.sdk.eshopping.vcc.builder.GetAvailableBalanceBuilder;
import com.galriria.sdk.eshopping.vcc.builder.GetMerchantListPriceBuilder;
import com.galriria.sdk.eshopping.vcc.builder.HistoryConsumeBuilder;
import com.galriria.sdk.eshopping.vcc.builder.MiddleMerchantApplyVccCardBuilder;
import com.galriria.sdk.eshopping.vcc.builder.MiddleMerchantQueryApplyVccCardBuilder;
import com.galriria.sdk.eshopping.vcc.builder.QueryApplyVccCardBuilder;
import com.galriria.sdk.eshopping.vcc.builder.VccCardServiceBuilder;
import com.galriria.sdk.eshopping.vcc.builder.VccExpenseCreateBuilder;
import com.galriria.sdk.eshopping.vcc.builder.VccExpenseQueryBuilder;
import com.galriria.sdk.eshopping.vcc.builder.VccRechargetBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Eshopping Vcc Executer.
 */
public class EshoppingVccExecuter extends Executer {

    /**
     * Shared by every method; all messages are at debug level except the callback's first and last
     * ones, which use info.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(EshoppingVccExecuter.class);

    /**
     * 虚拟卡充值接口.
     *
     * @param builder
     *            builder
     * @param resultListener
     *            resultListener
     */
    public void vccRechargeV_3(VccRechargetBuilder builder, ResultListener resultListener) {
        // The builder is serialized for the log before bothEncryptBuild runs, so this line shows
        // the builder's own properties rather than the body that is sent.
        LOGGER.debug("EshoppingVccExecuter VccRechargeV_3 builder:[" + JSON.toJSONString(builder) + "]");
        // bothEncryptBuild turns the builder into the request body; the same JSONObject is logged
        // on the next line and then posted, so the logged body is exactly what goes out.
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("EshoppingVccExecuter VccRechargeV_3 requestData:[" + requestData.toJSONString() + "]");
        // post3 sends the body to the URL that ConfigurationUtils returns for recharge and gives
        // back the raw reply text; the URL is fetched on every call and is not kept in this class.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getEshoppingVccRechargeUrl(), requestData);
        LOGGER.debug("EshoppingVccExecuter VccRechargeV_3 responseStr:[" + responseStr + "]");
        // The raw text is parsed with fastjson's SortFeidFastMatch feature, whose name is spelled
        // that way in the library's Feature enum.
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        // This first status check reads the reply before decryption, so an error reply is rejected
        // without any decryption. A missing status field yields null, which does not equal
        // Constants.ERROR, so such a reply goes on to decryption.
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        } else {
            // responseData is reassigned to the decrypted object, so from here on neither the
            // second status check nor the listener ever sees the outer reply.
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("EshoppingVccExecuter VccRechargeV_3 responseStr:[" + responseData + "]");
            // The decrypted object is passed to the inherited bothVerifyHmacOrder before any
            // status is read from it; any exception from that call reaches the caller before the
            // listener is touched.
            this.bothVerifyHmacOrder(responseData);
            // The success test uses the decrypted status, not the outer one. For example, an outer
            // reply without Constants.ERROR whose decrypted status is anything other than
            // Constants.SUCCESS, null included, lands in the else branch and is thrown.
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                // This exception carries the decrypted object, whereas the earlier throw carries
                // the undecrypted reply, so code catching ResponseException receives a differently
                // shaped payload depending on which check failed.
                throw new ResponseException(responseData);
            }
        }
    }

    /**
     * 发行虚拟卡接口.
     *
     * @param builder
     *            builder
     * @param resultListener
     *            resultListener
     */
    public void applyVccCardV_3(ApplyVccCardBuilder builder, ResultListener resultListener) {
        // Same sequence as the recharge method, step for step, but with an ApplyVccCardBuilder
        // body; a change to the shared flow has to be repeated in each request method, since there
        // is no common helper here.
        LOGGER.debug("EshoppingVccExecuter ApplyVccCardV_3 builder:[" + JSON.toJSONString(builder) + "]");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("EshoppingVccExecuter ApplyVccCardV_3 requestData:[" + requestData.toJSONString() + "]");
        // The endpoint comes from getEshoppingApplyVccCardUrl.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getEshoppingApplyVccCardUrl(), requestData);
        LOGGER.debug("EshoppingVccExecuter ApplyVccCardV_3 responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        } else {
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("EshoppingVccExecuter ApplyVccCardV_3 responseStr:[" + responseData + "]");
            // Here too the listener gets nothing until the decrypted reply has passed through
            // bothVerifyHmacOrder.
            this.bothVerifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        }
    }

    /**
     * 取消虚拟卡接口.
     *
     * @param builder
     *            builder
     * @param resultListener
     *            resultListener
     */
    public void cancelVccCardV_3(CancelVccCardBuilder builder, ResultListener resultListener) {
        // Posts the encrypted CancelVccCardBuilder body; reply handling is identical to the
        // recharge method.
        LOGGER.debug("EshoppingVccExecuter CancelVccCardV_3 builder:[" + JSON.toJSONString(builder) + "]");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("EshoppingVccExecuter CancelVccCardV_3 requestData:[" + requestData.toJSONString() + "]");
        // The endpoint comes from getEshoppingCancelVccCardUrl.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getEshoppingCancelVccCardUrl(), requestData);
        LOGGER.debug("EshoppingVccExecuter CancelVccCardV_3 responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        } else {
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("EshoppingVccExecuter CancelVccCardV_3 responseStr:[" + responseData + "]");
            this.bothVerifyHmacOrder(responseData);
            // Any decrypted status other than Constants.SUCCESS is raised as ResponseException, so
            // a caller learns of every non-success outcome through the exception rather than
            // through the listener.
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        }
    }

    /**
     * 外币卡查询轧卡状态接口.
     *
     * @param builder
     *            builder
     * @param resultListener
     *            resultListener
     */
    public void vccCardOrderServiceV_3(VccCardServiceBuilder builder, ResultListener resultListener) {
        // All four log messages in this method carry the CancelVccCardV_3 label, so in the logs
        // its entries look the same as those written by cancelVccCardV_3.
        LOGGER.debug("EshoppingVccExecuter CancelVccCardV_3 builder:[" + JSON.toJSONString(builder) + "]");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("EshoppingVccExecuter CancelVccCardV_3 requestData:[" + requestData.toJSONString() + "]");
        // The endpoint comes from getEshoppingVccCardOrderServiceUrl, which is what distinguishes
        // this call from the cancel method apart from the builder type.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getEshoppingVccCardOrderServiceUrl(), requestData);
        LOGGER.debug("EshoppingVccExecuter CancelVccCardV_3 responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        // As elsewhere, an outer status of Constants.ERROR stops the call before decryption and
        // hands the raw reply to the exception.
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        } else {
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("EshoppingVccExecuter CancelVccCardV_3 responseStr:[" + responseData + "]");
            this.bothVerifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        }
    }

    /**
     * 发行虚拟卡结果查询接口.
     *
     * @param builder
     *            builder
     * @param resultListener
     *            resultListener
     */
    public void queryApplyVccCardV_3(QueryApplyVccCardBuilder builder, ResultListener resultListener) {
        // Posts the encrypted QueryApplyVccCardBuilder body and follows the same encrypt, post,
        // screen, decrypt, verify, test sequence as the other request methods.
        LOGGER.debug("EshoppingVccExecuter QueryApplyVccCardV_3 builder:[" + JSON.toJSONString(builder) + "]");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("EshoppingVccExecuter QueryApplyVccCardV_3 requestData:[" + requestData.toJSONString() + "]");
        // The endpoint comes from getEshoppingQueryApplyVccCardUrl.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getEshoppingQueryApplyVccCardUrl(), requestData);
        LOGGER.debug("EshoppingVccExecuter QueryApplyVccCardV_3 responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        } else {
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("EshoppingVccExecuter QueryApplyVccCardV_3 responseStr:[" + responseData + "]");
            this.bothVerifyHmacOrder(responseData);
            // Only Constants.SUCCESS in the decrypted reply counts; the listener receives the full
            // decrypted object, not a single field from it.
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        }
    }

    /**
     * 取消虚拟卡结果查询接口.
     *
     * @param builder
     *            builder
     * @param resultListener
     *            resultListener
     */
    public void cancelVccCardOrderQueryV_3(CancelVccCardQueryBuilder builder, ResultListener resultListener) {
        // Posts the encrypted CancelVccCardQueryBuilder body; reply handling matches the other
        // request methods.
        LOGGER.debug("EshoppingVccExecuter CancelVccCardOrderQueryV_3 builder:[" + JSON.toJSONString(builder) + "]");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("EshoppingVccExecuter CancelVccCardOrderQueryV_3 requestData:[" + requestData.toJSONString() + "]");
        // The endpoint comes from getEshoppingCancelVccCardQueryUrl.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getEshoppingCancelVccCardQueryUrl(), requestData);
        LOGGER.debug("EshoppingVccExecuter CancelVccCardOrderQueryV_3 responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        } else {
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("EshoppingVccExecuter CancelVccCardOrderQueryV_3 responseStr:[" + responseData + "]");
            // Verification again precedes the success test, so a reply that bothVerifyHmacOrder
            // rejects never reaches either the listener or the second ResponseException.
            this.bothVerifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        }
    }

    /**
     * 创建报销支付订单接口.
     *
     * @param builder
     *            builder
     * @param resultListener
     *            resultListener
     */
    public void vccExpenseCreateV_3(VccExpenseCreateBuilder builder, ResultListener resultListener) {
        // Posts the encrypted VccExpenseCreateBuilder body through the shared sequence.
        LOGGER.debug("EshoppingVccExecuter VccExpenseCreateV_3 builder:[" + JSON.toJSONString(builder) + "]");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("EshoppingVccExecuter VccExpenseCreateV_3 requestData:[" + requestData.toJSONString() + "]");
        // The endpoint comes from getEshoppingVccExpenseCreateUrl.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getEshoppingVccExpenseCreateUrl(), requestData);
        LOGGER.debug("EshoppingVccExecuter VccExpenseCreateV_3 responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        } else {
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("EshoppingVccExecuter VccExpenseCreateV_3 responseStr:[" + responseData + "]");
            this.bothVerifyHmacOrder(responseData);
            // On success the listener receives the decrypted reply; on any other decrypted status
            // the same object is thrown instead.
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        }
    }

    /**
     * 查询对账单接口.
     *
     * @param builder
     *            builder
     * @param resultListener
     *            resultListener
     */
    public void vccExpenseQueryV_3(VccExpenseQueryBuilder builder, ResultListener resultListener) {
        // Posts the encrypted VccExpenseQueryBuilder body through the shared sequence.
        LOGGER.debug("EshoppingVccExecuter VccExpenseQueryV_3 builder:[" + JSON.toJSONString(builder) + "]");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("EshoppingVccExecuter VccExpenseQueryV_3 requestData:[" + requestData.toJSONString() + "]");
        // The endpoint comes from getEshoppingVccExpenseQueryUrl.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getEshoppingVccExpenseQueryUrl(), requestData);
        LOGGER.debug("EshoppingVccExecuter VccExpenseQueryV_3 responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        } else {
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("EshoppingVccExecuter VccExpenseQueryV_3 responseStr:[" + responseData + "]");
            this.bothVerifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        }
    }

    /**
     * 外币卡轧卡响应回调（异步回调）.
     *
     * @param responseData
     *            responseData
     * @param listener
     *            listener
     */
    public void applyVccCardCallbackV_3(JSONObject responseData, ResultListener listener) {
        // Handles a payload the caller already holds instead of posting a request; the payload is
        // logged at info in its received form before anything else.
        LOGGER.info("EshoppingVccExecuter applyVccCardCallbackV_3 responseData:[" + responseData + "]");
        // The listener is checked first, so a missing listener fails with NullPointerException
        // before any decryption or verification work is done.
        if (listener == null) {
            throw new NullPointerException();
        }
        // Unlike the request methods, there is no outer status check here; the whole payload goes
        // straight to bothDecryptWrap and only the decrypted result is examined.
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.debug("EshoppingVccExecuter applyVccCardCallbackV_3 data:[" + data + "]");
        // Verification runs on the decrypted object before its status is read, matching the order
        // used by the request methods.
        this.bothVerifyHmacOrder(data);
        // Only a non-null decryption result is dispatched; a null result is logged and the method
        // returns without calling the listener.
        if (data != null) {
            String status = data.getString(Constants.STATUS);
            // Three outcomes: Constants.NORMAL goes to listener.success, Constants.CANCEL goes to
            // listener.failure, and any other status, a missing one included, is thrown as
            // ResponseException. For example, a decrypted status equal to Constants.CANCEL ends in
            // failure(data) with no exception, which no request method in this class does.
            if (Constants.NORMAL.equals(status)) {
                listener.success(data);
            } else if (Constants.CANCEL.equals(status)) {
                listener.failure(data);
            } else {
                throw new ResponseException(data);
            }
        } else {
            // Nothing is passed to the listener on this path, so the caller gets neither callback
            // nor exception.
            LOGGER.info("EshoppingExecuter applyVccCardCallbackV_3 do nothing.", data);
        }
    }

    /**
     * 转账接口.
     *
     * @param builder
     *            builder
     * @param resultListener
     *            resultListener
     */
    public void transferAmountV_3(ApplyTransferAmountBuilder builder, ResultListener resultListener) {
        // Posts the encrypted ApplyTransferAmountBuilder body through the shared sequence.
        LOGGER.debug("EshoppingVccExecuter transferAmountV_3 builder:[" + JSON.toJSONString(builder) + "]");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("EshoppingVccExecuter transferAmountV_3 requestData:[" + requestData.toJSONString() + "]");
        // The endpoint comes from getEshoppingTransferAmountUrl.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getEshoppingTransferAmountUrl(), requestData);
        LOGGER.debug("EshoppingVccExecuter transferAmountV_3 responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        } else {
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("EshoppingVccExecuter transferAmountV_3 responseStr:[" + responseData + "]");
            this.bothVerifyHmacOrder(responseData);
            // As in the other request methods, the listener is called at most once, and only after
            // a decrypted status of Constants.SUCCESS.
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        }
    }

    /**
     * 获取用户历史消费接口.
     *
     * @param builder
     *            builder
     * @param resultListener
     *            resultListener
     */
    public void getHistoryConsumeV_3(HistoryConsumeBuilder builder, ResultListener resultListener) {
        // Posts the encrypted HistoryConsumeBuilder body through the shared sequence.
        LOGGER.debug("EshoppingVccExecuter getHistoryConsumeV_3 builder:[" + JSON.toJSONString(builder) + "]");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("EshoppingVccExecuter getHistoryConsumeV_3 requestData:[" + requestData.toJSONString() + "]");
        // The endpoint comes from getEshoppingHistoryConsumeUrl.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getEshoppingHistoryConsumeUrl(), requestData);
        LOGGER.debug("EshoppingVccExecuter getHistoryConsumeV_3 responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        } else {
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("EshoppingVccExecuter getHistoryConsumeV_3 responseStr:[" + responseData + "]");
            this.bothVerifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        }
    }

    /**
     * 获取用户余额接口.
     *
     * @param builder
     *            builder
     * @param resultListener
     *            resultListener
     */
    public void getAvailableBalanceV_3(GetAvailableBalanceBuilder builder, ResultListener resultListener) {
        // Posts the encrypted GetAvailableBalanceBuilder body through the shared sequence.
        LOGGER.debug("EshoppingVccExecuter getAvailableBalanceV_3 builder:[" + JSON.toJSONString(builder) + "]");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("EshoppingVccExecuter getAvailableBalanceV_3 requestData:[" + requestData.toJSONString() + "]");
        // The endpoint comes from getEshoppingAvailableBalanceUrl.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getEshoppingAvailableBalanceUrl(), requestData);
        LOGGER.debug("EshoppingVccExecuter getAvailableBalanceV_3 responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        } else {
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("EshoppingVccExecuter getAvailableBalanceV_3 responseStr:[" + responseData + "]");
            this.bothVerifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        }
    }

    /**
     * 获取商户列表以及定价规则接口.
     *
     * @param builder
     *            builder
     * @param resultListener
     *            resultListener
     */
    public void getMerchantListPriceV_3(GetMerchantListPriceBuilder builder, ResultListener resultListener) {
        // Posts the encrypted GetMerchantListPriceBuilder body through the shared sequence.
        LOGGER.debug("EshoppingVccExecuter getMerchantListPriceV_3 builder:[" + JSON.toJSONString(builder) + "]");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("EshoppingVccExecuter getMerchantListPriceV_3 requestData:[" + requestData.toJSONString() + "]");
        // The endpoint comes from getEshoppingMerchantListPriceUrl.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getEshoppingMerchantListPriceUrl(), requestData);
        LOGGER.debug("EshoppingVccExecuter getMerchantListPriceV_3 responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        } else {
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("EshoppingVccExecuter getMerchantListPriceV_3 responseStr:[" + responseData + "]");
            this.bothVerifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        }
    }

    /**
     * 中间商轧卡接口.
     *
     * @param builder
     *            builder
     * @param resultListener
     *            resultListener
     */
    public void applyCardMiddleMerchantV_3(MiddleMerchantApplyVccCardBuilder builder, ResultListener resultListener) {
        // Posts the encrypted MiddleMerchantApplyVccCardBuilder body through the shared sequence.
        LOGGER.debug("EshoppingVccExecuter ApplyCardMiddleMerchantV_3 builder:[" + JSON.toJSONString(builder) + "]");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("EshoppingVccExecuter ApplyCardMiddleMerchantV_3 requestData:["
                + requestData.toJSONString() + "]");
        // The endpoint comes from getEshoppingMiddleMerchantApplyCardUrl.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getEshoppingMiddleMerchantApplyCardUrl(), requestData);
        LOGGER.debug("EshoppingVccExecuter ApplyCardMiddleMerchantV_3 responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        // An outer Constants.ERROR status is thrown with the undecrypted reply, before
        // bothDecryptWrap is reached.
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        } else {
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("EshoppingVccExecuter ApplyCardMiddleMerchantV_3 responseStr:[" + responseData + "]");
            this.bothVerifyHmacOrder(responseData);
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        }
    }

    /**
     * 查询中间商轧卡是否成功接口.
     *
     * @param builder
     *            builder
     * @param resultListener
     *            resultListener
     */
    public void queryMiddleMerchantApplyCardV_3(MiddleMerchantQueryApplyVccCardBuilder builder, ResultListener resultListener) {
        // Posts the encrypted MiddleMerchantQueryApplyVccCardBuilder body through the shared
        // sequence.
        LOGGER.debug("EshoppingVccExecuter QueryMiddleMerchantApplyCardV_3 builder:[" + JSON.toJSONString(builder) + "]");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("EshoppingVccExecuter QueryMiddleMerchantApplyCardV_3 requestData:["
                + requestData.toJSONString() + "]");
        // The endpoint comes from getEshoppingQueryMiddleMerchantApplyCardUrl.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getEshoppingQueryMiddleMerchantApplyCardUrl(), requestData);
        LOGGER.debug("EshoppingVccExecuter QueryMiddleMerchantApplyCardV_3 responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        } else {
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.debug("EshoppingVccExecuter QueryMiddleMerchantApplyCardV_3 responseStr:[" + responseData + "]");
            this.bothVerifyHmacOrder(responseData);
            // A decrypted status other than Constants.SUCCESS is thrown rather than passed to the
            // listener, the same rule every request method in this class applies.
            if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                resultListener.success(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        }
    }
}
