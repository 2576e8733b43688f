/*
 * Sends wallet withdrawals, withdrawal queries and voucher-generation requests built by the
 * builders, and turns each reply into a call on a ResultListener. Each request path builds a
 * doubly encrypted payload, posts it with HttpClientUtils.post3 to a URL from ConfigurationUtils,
 * and parses the reply with fastjson. Withdraw and query decrypt the reply themselves, reject
 * ERROR, verify the HMAC, then report success or failure. The two voucher methods reject ERROR on
 * the raw reply and pass it to bothCipherCallback, which decrypts, verifies and can also report
 * pending. Exceptions on request paths, ResponseException included, are logged and rethrown as
 * UnknownException.
 */
package com.galriria.sdk.wallet.executer;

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
import com.galriria.sdk.wallet.builder.GenerateWithdrawVoucherBuilder;
import com.galriria.sdk.wallet.builder.WithdrawBuilder;
import com.galriria.sdk.wallet.builder.WithdrawPartnerVoucherBuilder;
import com.galriria.sdk.wallet.builder.WithdrawQueryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WithdrawExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(WithdrawExecuter.class);

    public void bothWithdraw(WithdrawBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("withdraw requestData:[{}]", requestData);

            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWalletWithdrawUrl(), requestData);
            LOGGER.info("withdraw responseStr:[{}]", responseStr);

            JSONObject responseData = JSONObject.parseObject(responseStr, new Feature[]{Feature.SortFeidFastMatch});
            // The status below is read from the decrypted object, so decryption must come before
            // any status check.
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("responseStr:[{}]", responseData);

            String status = responseData.getString(Constants.STATUS);
            // ERROR is rejected before the HMAC check, so error replies reach the caller without
            // being verified.
            if(Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            } else {
                // Verification runs before either listener callback, so no result is reported for
                // a reply that has not passed bothVerifyHmacOrder.
                bothVerifyHmacOrder(responseData);
                if(Constants.SUCCESS.equals(status)) {
                    resultListener.success(responseData);
                } else {
                    // Only SUCCESS and FAILED lead to a listener call; any other status, including
                    // a missing one, ends in ResponseException after verification.
                    if(!Constants.FAILED.equals(status)) {
                        throw new ResponseException(responseData);
                    }
                    resultListener.failure(responseData);
                }
            }
        } catch (Exception e) {
            // This catch also catches the ResponseException thrown above, so callers only ever see
            // UnknownException from this method.
            LOGGER.error("bothWithdraw error", e);
            throw new UnknownException(e);
        }
    }
    /**
     * The flow matches bothWithdraw, but the request goes to the wallet withdraw-query URL.
     */
    public void bothWithdrawQuery(WithdrawQueryBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.info("bothWithdrawQuery requestData:[{}]", requestData);

            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWalletWithdrawQueryUrl(), requestData);
            LOGGER.info("bothWithdrawQuery responseStr:[{}]", responseStr);

            JSONObject responseData = JSONObject.parseObject(responseStr, new Feature[]{Feature.SortFeidFastMatch});
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("responseStr:[{}]", responseData);

            String status = responseData.getString(Constants.STATUS);
            if(Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            } else {
                bothVerifyHmacOrder(responseData);
                if(Constants.SUCCESS.equals(status)) {
                    resultListener.success(responseData);
                } else {
                    if(!Constants.FAILED.equals(status)) {
                        throw new ResponseException(responseData);
                    }
                    resultListener.failure(responseData);
                }
            }
        } catch (Exception e) {
            LOGGER.error("bothWithdrawQuery error", e);
            throw new UnknownException(e);
        }
    }
    /**
     * Decrypts and verifies an encrypted reply, then maps its status: SUCCESS to success, FAILED
     * or CANCEL to failure, INIT to pending, and any other non-blank value to ResponseException.
     * There is no catch here, so exceptions reach the caller unwrapped unless the caller wraps
     * them.
     */
    public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
        // A null listener is rejected before any decryption or verification is done.
        if(listener == null) {
            throw new NullPointerException();
        } else {
            JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("解密之后的数据:{}", data);
            bothVerifyHmacOrder(data);
            String status = data.getString(Constants.STATUS);
            // A blank or missing status makes no listener call and throws nothing, so the method
            // just returns.
            if(StringUtils.isNotBlank(status)) {
                if(Constants.SUCCESS.equals(status)) {
                    listener.success(data);
                } else if(Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                    listener.failure(data);
                } else {
                    if(!Constants.INIT.equals(status)) {
                        throw new ResponseException(data);
                    }
                    listener.pending(data);
                }

            }
        }
    }

    /**
     * Requests a withdrawal voucher; a null listener is rejected before any request is sent.
     */
    public void generateWithdraw(GenerateWithdrawVoucherBuilder builder, ResultListener listener){
        if(listener == null) {
            throw new NullPointerException();
        } else {
            try {
                JSONObject requestData = builder.bothEncryptBuild();
                LOGGER.info("WithdrawExecuter generateTransferVoucherV_3 requestData:[{}]", requestData);
                String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWalletWithdrawCertificateUrl(), requestData);
                LOGGER.info("WithdrawExecuter generateTransferVoucherV_3 decrypt responseData : {}", responseStr);
                JSONObject responseData = JSONObject.parseObject(responseStr, new Feature[]{Feature.SortFeidFastMatch});
                // The status is read from the raw, still-encrypted reply, so only an ERROR visible
                // at that level is rejected here.
                String status = responseData.getString(Constants.STATUS);
                if(Constants.ERROR.equals(status)) {
                    throw new ResponseException(responseData);
                } else {
                    LOGGER.info("WithdrawExecuter generateTransferVoucherV_3 responseStr:[{}]", responseStr);
                    // The raw reply is passed on as it is, and bothCipherCallback does the
                    // decryption, HMAC check and dispatch; its exceptions are wrapped by the catch
                    // below.
                    this.bothCipherCallback(responseData, listener);
                }
            } catch (Exception e) {
                LOGGER.error("request order exception", e);
                throw new UnknownException(e);
            }
        }
    }

    /**
     * Works like generateWithdraw, but takes the partner builder and posts to the partner
     * certificate URL.
     */
    public void generateWithdrawPartner(WithdrawPartnerVoucherBuilder builder, ResultListener listener){
        if(listener == null) {
            throw new NullPointerException();
        } else {
            try {
                JSONObject requestData = builder.bothEncryptBuild();
                LOGGER.info("WithdrawExecuter generateTransferVoucherV_3 partner requestData:[{}]", requestData);
                String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWalletWithdrawCertificatePartnerUrl(), requestData);
                LOGGER.info("WithdrawExecuter generateTransferVoucherV_3 partner decrypt responseData : {}", responseStr);
                JSONObject responseData = JSONObject.parseObject(responseStr, new Feature[]{Feature.SortFeidFastMatch});
                String status = responseData.getString(Constants.STATUS);
                if(Constants.ERROR.equals(status)) {
                    throw new ResponseException(responseData);
                } else {
                    LOGGER.info("WithdrawExecuter generateTransferVoucherV_3 partner responseStr:[{}]", responseStr);
                    this.bothCipherCallback(responseData, listener);
                }
            } catch (Exception e) {
                LOGGER.error("request order exception", e);
                throw new UnknownException(e);
            }
        }
    }

}
