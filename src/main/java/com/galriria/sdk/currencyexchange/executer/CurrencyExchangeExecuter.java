/*
 * Sends currency-exchange requests to remote endpoints and hands back verified replies. Each
 * request method asks its builder for an encrypted JSON body and posts it to a URL supplied by
 * ConfigurationUtils. It parses the reply with fastjson and raises a ResponseException straight
 * away when the raw status is ERROR. Otherwise it decrypts the reply through CipherWrapper, runs
 * the inherited bothVerifyHmacOrder on it, and calls the listener only when the decrypted status
 * is SUCCESS. bothOceCallback applies the same decrypt-and-verify steps to a payload the caller
 * already holds, and the static logger is the only state the methods share.
 */
package com.galriria.sdk.currencyexchange.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.currencyexchange.builder.CalculateFeeBuilder;
import com.galriria.sdk.currencyexchange.builder.ExchangeConfirmBuilder;
import com.galriria.sdk.currencyexchange.builder.ExchangeOrderBuilder;
import com.galriria.sdk.currencyexchange.builder.PaymentAccountBuilder;
import com.galriria.sdk.currencyexchange.builder.PaymentOrderAuditBuilder;
import com.galriria.sdk.currencyexchange.builder.PaymentServiceFeeBuilder;
import com.galriria.sdk.currencyexchange.builder.QueryAccountBalanceBuilder;
import com.galriria.sdk.currencyexchange.builder.QueryAccountFlowBuilder;
import com.galriria.sdk.currencyexchange.builder.QueryAccountInfoBuilder;
import com.galriria.sdk.currencyexchange.builder.QueryExchangeInfoBuilder;
import com.galriria.sdk.currencyexchange.builder.QueryQuotaBuilder;
import com.galriria.sdk.currencyexchange.builder.QuerySettleDayBuilder;
import com.galriria.sdk.currencyexchange.builder.WithdrawPayBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every method runs synchronously on the caller's thread. The listener's success callback runs
 * before the method returns, and each failure reaches the caller as a thrown ResponseException.
 * Because no method declares a throws clause, ResponseException must be unchecked, so callers are
 * not forced by the compiler to catch it.
 */
public class CurrencyExchangeExecuter extends Executer {

    /**
     * Shared by all instances because it is static; each request logs the outgoing body, the raw
     * reply and the decrypted status under the method's label.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(CurrencyExchangeExecuter.class);

    /**
     * Requests a quote built by ExchangeOrderBuilder. The other request methods below repeat this
     * exact sequence and differ only in builder type, endpoint getter and log label, so a change
     * to the checking order here should be mirrored in all of them.
     */
    public void queryQuote(ExchangeOrderBuilder builder, ResultListener resultListener) {

        LOGGER.info("CurrencyExchangeExecuter queryQuote start");
        // The builder does the encryption, so this executer never handles plain request fields;
        // whatever bothEncryptBuild returns is posted unchanged.
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.info("CurrencyExchangeExecuter queryQuote requestData:[" + requestData.toJSONString() + "]");
        // The endpoint URL is looked up on every call rather than cached, so a configuration
        // change is picked up by the next request.
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOceExchangeQueryQuote(), requestData);

        LOGGER.info("CurrencyExchangeExecuter queryQuote responseStr:[" + responseStr + "]");
        // The whole reply text is parsed into one JSONObject with a fastjson parse option, and the
        // same object is then read for status, decrypted and passed on.
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        // This status is read from the raw, still-encrypted reply, before any decryption.
        String status = responseData.getString(Constants.STATUS);
        // Checking for ERROR first means an error reply is raised from the raw JSON, and neither
        // decryption nor the HMAC check is attempted on it. A missing status yields null here,
        // does not equal ERROR, and so falls through to decryption.
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        // The decrypted object replaces the raw one, so the status check, the HMAC check and the
        // listener below all see decrypted data.
        responseData = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("CurrencyExchangeExecuter queryQuote status:[" + responseData.getString(Constants.STATUS) + "]");

        // Verification runs before the success branch. If it throws, the exception leaves this
        // method and the listener is never called, so callers only receive replies that passed
        // this check.
        bothVerifyHmacOrder(responseData);
        // Any status other than SUCCESS, including a missing one, takes the else branch. For
        // example, a raw status of PENDING passes the ERROR check above, is decrypted and
        // verified, and then ends in the ResponseException below rather than reaching the
        // listener.
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            // The exception carries the decrypted reply, unlike the early ERROR branch, which
            // carries the raw one; handlers should not assume which form they get.
            throw new ResponseException(responseData);
        }
    }

    /**
     * Confirms an exchange using ExchangeConfirmBuilder, posting to getOceExchangeConfirm(). The
     * flow follows queryQuote: raw ERROR check, decrypt, verify, then a SUCCESS-only callback.
     */
    public void quoteConfirm(ExchangeConfirmBuilder builder, ResultListener resultListener) {
        LOGGER.info("CurrencyExchangeExecuter quoteConfirm start");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.info("CurrencyExchangeExecuter quoteConfirm requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOceExchangeConfirm(), requestData);
        LOGGER.info("CurrencyExchangeExecuter quoteConfirm responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        // As in queryQuote, the ERROR check above is deliberately made before this decryption, so
        // error replies never need to decrypt.
        responseData = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("CurrencyExchangeExecuter quoteConfirm status:[" + responseData.getString(Constants.STATUS) + "]");

        bothVerifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Fetches exchange details built by QueryExchangeInfoBuilder from getOceQuoteInfo(). It
     * returns nothing itself; the caller receives the decrypted reply only through
     * resultListener.success.
     */
    public void quoteInfo(QueryExchangeInfoBuilder builder, ResultListener resultListener) {
        LOGGER.info("CurrencyExchangeExecuter quoteInfo start");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.info("CurrencyExchangeExecuter quoteInfo requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOceQuoteInfo(), requestData);
        LOGGER.info("CurrencyExchangeExecuter quoteInfo responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        responseData = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("CurrencyExchangeExecuter quoteInfo status:[" + responseData.getString(Constants.STATUS) + "]");

        bothVerifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Registers a payment account from PaymentAccountBuilder at getOceAddPaymentAccount(). A
     * non-SUCCESS decrypted status throws rather than calling the listener, so the caller sees a
     * failed registration as an exception.
     */
    public void addPaymentAccount(PaymentAccountBuilder builder, ResultListener resultListener) {
        LOGGER.info("CurrencyExchangeExecuter addPaymentAccount start");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.info("CurrencyExchangeExecuter addPaymentAccount requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOceAddPaymentAccount(), requestData);
        LOGGER.info("CurrencyExchangeExecuter addPaymentAccount responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        responseData = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("CurrencyExchangeExecuter addPaymentAccount status:[" + responseData.getString(Constants.STATUS) + "]");

        bothVerifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Reads payment-account details with QueryAccountInfoBuilder from getOcePaymentAccountInfo(),
     * using the same ERROR-then-decrypt-then-verify order as the methods above.
     */
    public void queryPaymentAccountInfo(QueryAccountInfoBuilder builder, ResultListener resultListener) {
        LOGGER.info("CurrencyExchangeExecuter queryPaymentAccountInfo start");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.info("CurrencyExchangeExecuter queryPaymentAccountInfo requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOcePaymentAccountInfo(), requestData);
        LOGGER.info("CurrencyExchangeExecuter queryPaymentAccountInfo responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        responseData = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("CurrencyExchangeExecuter queryPaymentAccountInfo status:[" + responseData.getString(Constants.STATUS) + "]");

        bothVerifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Asks for a fee calculation built by CalculateFeeBuilder from getOceCalculateFee(). Any
     * figures are read by the listener from the decrypted reply; this method does not inspect
     * them.
     */
    public void calculateFee(CalculateFeeBuilder builder, ResultListener resultListener) {
        LOGGER.info("CurrencyExchangeExecuter calculateFee start");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.info("CurrencyExchangeExecuter calculateFee requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOceCalculateFee(), requestData);
        LOGGER.info("CurrencyExchangeExecuter calculateFee responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        responseData = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("CurrencyExchangeExecuter calculateFee status:[" + responseData.getString(Constants.STATUS) + "]");

        bothVerifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Queries an account balance through QueryAccountBalanceBuilder and getOceAccountBalance().
     * The listener receives the decrypted object, not the raw reply that was logged.
     */
    public void queryAccountBalance(QueryAccountBalanceBuilder builder, ResultListener resultListener) {
        LOGGER.info("CurrencyExchangeExecuter queryAccountBalance start");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.info("CurrencyExchangeExecuter queryAccountBalance requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOceAccountBalance(), requestData);
        LOGGER.info("CurrencyExchangeExecuter queryAccountBalance responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        responseData = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("CurrencyExchangeExecuter queryAccountBalance status:[" + responseData.getString(Constants.STATUS) + "]");

        bothVerifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Fetches account flow records via QueryAccountFlowBuilder from getOceAccountFlow(), with the
     * same single success callback or exception outcome.
     */
    public void queryAccountFlow(QueryAccountFlowBuilder builder, ResultListener resultListener) {
        LOGGER.info("CurrencyExchangeExecuter queryAccountFlow start");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.info("CurrencyExchangeExecuter queryAccountFlow requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOceAccountFlow(), requestData);
        LOGGER.info("CurrencyExchangeExecuter queryAccountFlow responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        responseData = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("CurrencyExchangeExecuter queryAccountFlow status:[" + responseData.getString(Constants.STATUS) + "]");

        bothVerifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Queries an account quota using QueryQuotaBuilder at getOceAccountQuota(), following the
     * shared request sequence.
     */
    public void queryAccountQuota(QueryQuotaBuilder builder, ResultListener resultListener) {
        LOGGER.info("CurrencyExchangeExecuter queryAccountQuota start");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.info("CurrencyExchangeExecuter queryAccountQuota requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOceAccountQuota(), requestData);
        LOGGER.info("CurrencyExchangeExecuter queryAccountQuota responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        responseData = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("CurrencyExchangeExecuter queryAccountQuota status:[" + responseData.getString(Constants.STATUS) + "]");

        bothVerifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Submits a withdrawal payment built by WithdrawPayBuilder to getOceWithdrawPay(). As
     * everywhere here, the listener is only called after the HMAC check returns and the decrypted
     * status is SUCCESS.
     */
    public void withdrawPay(WithdrawPayBuilder builder, ResultListener resultListener) {
        LOGGER.info("CurrencyExchangeExecuter withdrawPay start");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.info("CurrencyExchangeExecuter withdrawPay requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOceWithdrawPay(), requestData);
        LOGGER.info("CurrencyExchangeExecuter withdrawPay responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        responseData = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("CurrencyExchangeExecuter withdrawPay status:[" + responseData.getString(Constants.STATUS) + "]");

        bothVerifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Queries settlement-day information with QuerySettleDayBuilder from getOceSettleDay(),
     * following the shared sequence.
     */
    public void settleDay(QuerySettleDayBuilder builder, ResultListener resultListener) {
        LOGGER.info("CurrencyExchangeExecuter holiday start");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.info("CurrencyExchangeExecuter holiday requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOceSettleDay(), requestData);
        LOGGER.info("CurrencyExchangeExecuter holiday responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        responseData = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("CurrencyExchangeExecuter holiday status:[" + responseData.getString(Constants.STATUS) + "]");

        bothVerifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Requests a payment service fee through PaymentServiceFeeBuilder at
     * getOcePaymentServiceFee(), following the shared sequence.
     */
    public void paymentServiceFee(PaymentServiceFeeBuilder builder, ResultListener resultListener) {
        LOGGER.info("CurrencyExchangeExecuter paymentServiceFee start");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.info("CurrencyExchangeExecuter paymentServiceFee requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOcePaymentServiceFee(), requestData);
        LOGGER.info("CurrencyExchangeExecuter paymentServiceFee responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        responseData = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("CurrencyExchangeExecuter paymentServiceFee status:[" + responseData.getString(Constants.STATUS) + "]");

        bothVerifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Submits a payment order audit from PaymentOrderAuditBuilder to getOcePaymentOrderAuditUrl(),
     * following the shared sequence.
     */
    public void paymentOrderAudit(PaymentOrderAuditBuilder builder, ResultListener resultListener) {
        LOGGER.info("CurrencyExchangeExecuter paymentServiceFee start");
        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.info("CurrencyExchangeExecuter paymentServiceFee requestData:[" + requestData.toJSONString() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getOcePaymentOrderAuditUrl(), requestData);
        LOGGER.info("CurrencyExchangeExecuter paymentServiceFee responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        responseData = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("CurrencyExchangeExecuter paymentServiceFee status:[" + responseData.getString(Constants.STATUS) + "]");

        bothVerifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * Handles a payload the caller already holds instead of fetching one. It has no status checks,
     * so the listener receives the decrypted data whatever status it holds, as long as
     * bothVerifyHmacOrder returns normally.
     */
    public void bothOceCallback(JSONObject responseData, ResultListener listener) {
        // The null listener is rejected before any decryption, so a missing listener fails fast
        // without work being done on the payload.
        if (listener == null) {
            throw new NullPointerException();
        }

        // The decrypted result goes into a new variable; the responseData parameter itself is not
        // reassigned.
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        // As in the request methods, verification comes before the callback, so an exception here
        // stops the listener from seeing the data.
        bothVerifyHmacOrder(data);
        listener.success(data);
    }

}
