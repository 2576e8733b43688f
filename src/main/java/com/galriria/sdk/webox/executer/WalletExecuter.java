/*
 * Sends wallet requests and passes each decrypted, verified reply to a ResultListener. Seven
 * public methods each post one encrypted request, and they differ only in builder type and in the
 * ConfigurationUtils URL getter they call. Every method builds the request, posts it with
 * HttpClientUtils.post3, parses the reply, and decrypts it with CipherWrapper.bothDecryptWrap. It
 * then rejects ERROR, runs the inherited bothVerifyHmacOrder, and sends SUCCESS to success() and
 * FAILED to failure(). Any other status throws, and every failure leaves the method as
 * UnknownException.
 */
package com.galriria.sdk.webox.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.webox.builder.UserQuotaQueryBuilder;
import com.galriria.sdk.webox.builder.WalletBaseInfoQueryBuilder;
import com.galriria.sdk.webox.builder.WalletCreateBuilder;
import com.galriria.sdk.webox.builder.WalletQueryBuilder;
import com.galriria.sdk.webox.builder.WalletQuotaQueryBuilder;
import com.galriria.sdk.webox.builder.WalletUpdateMobileBuilder;
import com.galriria.sdk.webox.builder.WalletUpdateWalletInfoBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WalletExecuter extends Executer {

    /**
     * Static logger shared by all instances; request bodies are logged at debug level, and raw and
     * decrypted replies are logged at info level.
     */
    final static Logger LOGGER = LoggerFactory.getLogger(WalletExecuter.class);

    /**
     * 商户钱包创建
     */
    public void bothCreate(WalletCreateBuilder builder, ResultListener resultListener) {
        // The catch at the end also catches the ResponseExceptions thrown inside this block, so
        // callers receive UnknownException whether the problem was the network, parsing,
        // decryption, verification or an unexpected status.
        try {
            // The builder's encrypted output is posted exactly as returned, with no fields added
            // or changed here.
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.debug("walletCreate requestData:[" + requestData.toJSONString() + "]");
            // post3 returns the raw reply body, which is only parsed after it has been logged, so
            // a reply that fails to parse still appears in the log.
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxWalletCreateGrabUrl(), requestData);
            LOGGER.info("walletCreate responseStr:[" + responseStr + "]");

            // A reply that is not valid JSON makes parseObject throw at this point, and the catch
            // below turns that into UnknownException.
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);

            LOGGER.info("responseStr:[" + responseData + "]");
            // The decrypted object replaces the parsed one, so every later status check and
            // listener call works on decrypted data.
            if (null == responseData) {
                throw new ResponseException(responseData);
            }
            String status = responseData.getString(Constants.STATUS);

            // For example, a reply whose status equals Constants.FAILED passes this check, is
            // verified, and then goes to failure(), while Constants.ERROR stops here without
            // verification.
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            // Verification runs after the ERROR check and before dispatch, so success() and
            // failure() only ever receive data that has passed bothVerifyHmacOrder without
            // throwing.
            bothVerifyHmacOrder(responseData);

            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("wallet bothCreate error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * 商户钱包修改手机号
     */
    public void bothUpdateMobile(WalletUpdateMobileBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.debug("bothUpdateMobile requestData:[" + requestData.toJSONString() + "]");
            // Same flow as bothCreate; only the builder type and the endpoint getter differ.
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxWalletUpdateMobileUrl(), requestData);
            LOGGER.info("bothUpdateMobile responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);

            LOGGER.info("responseStr:[" + responseData + "]");

            if (null == responseData) {
                throw new ResponseException(responseData);
            }
            String status = responseData.getString(Constants.STATUS);

            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            // If this verification throws, no listener method is called for the reply.
            bothVerifyHmacOrder(responseData);

            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("wallet bothCreate error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * 商户钱包查询
     */
    public void bothQUery(WalletQueryBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.debug("walletQuery requestData:[" + requestData.toJSONString() + "]");
            // Uses its own query endpoint getter; the rest of the flow is the same as bothCreate.
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxWalletQueryGrabUrl(), requestData);
            LOGGER.info("walletQuery responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);

            LOGGER.info("responseStr:[" + responseData + "]");
            if (null == responseData) {
                throw new ResponseException(responseData);
            }
            String status = responseData.getString(Constants.STATUS);

            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            bothVerifyHmacOrder(responseData);

            // Only SUCCESS and FAILED reach the listener; a listener is never told about an ERROR
            // reply and learns of failures only through the thrown UnknownException.
            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("wallet bothQUery error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * 钱包限额查询
     */
    public void bothWalletQuotaQuery(WalletQuotaQueryBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.debug("bothWalletQuotaQuery requestData:[" + requestData.toJSONString() + "]");
            // Posts to the wallet quota query endpoint with the same encrypt, post, decrypt and
            // verify sequence.
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxWalletQuotaQueryUrl(), requestData);
            LOGGER.info("bothWalletQuotaQuery responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);

            LOGGER.info("responseStr:[" + responseData + "]");
            if (null == responseData) {
                throw new ResponseException(responseData);
            }
            String status = responseData.getString(Constants.STATUS);

            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            bothVerifyHmacOrder(responseData);

            // Whatever fields the server returned are passed in the decrypted data itself, because
            // the listener receives the whole object.
            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("wallet bothWalletQuotaQuery error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * 用户限额查询
     */
    public void bothUserQuotaQuery(UserQuotaQueryBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.debug("bothUserQuotaQuery requestData:[" + requestData.toJSONString() + "]");
            // Posts to the user quota endpoint; the reply handling that follows is identical to
            // the wallet quota query.
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxUserQuotaQueryUrl(), requestData);
            LOGGER.info("bothUserQuotaQuery responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);

            LOGGER.info("responseStr:[" + responseData + "]");
            if (null == responseData) {
                throw new ResponseException(responseData);
            }
            String status = responseData.getString(Constants.STATUS);

            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            bothVerifyHmacOrder(responseData);

            // A FAILED status is delivered as a normal callback rather than an exception, so
            // callers must handle it in failure().
            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("wallet bothUserQuotaQuery error", e);
            throw new UnknownException(e);
        }
    }

    /**
     * 商户钱包基础信息查询
     */
    public void bothBaseInfoQuery(WalletBaseInfoQueryBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.debug("bothBaseInfoQuery requestData:[" + requestData.toJSONString() + "]");
            // Posts to the endpoint returned by getWeboxWalletBaseInfoQuery.
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxWalletBaseInfoQuery(), requestData);
            LOGGER.info("bothBaseInfoQuery responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);

            LOGGER.info("responseStr:[" + responseData + "]");
            if (null == responseData) {
                throw new ResponseException(responseData);
            }
            String status = responseData.getString(Constants.STATUS);

            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            bothVerifyHmacOrder(responseData);

            // As in the other methods, the status is read once before verification and that same
            // value drives dispatch.
            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("wallet bothQUery error", e);
            throw new UnknownException(e);
        }
    }
    /**
     * 商户钱包数据更新
     */
    public void bothUpdateWalletInfo(WalletUpdateWalletInfoBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();

            LOGGER.debug("bothUpdateWalletInfo requestData:[" + requestData.toJSONString() + "]");
            // Posts the wallet-info update to its own endpoint and follows the same reply
            // handling.
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxWalletUpdateWalletInfoUrl(), requestData);
            LOGGER.info("bothUpdateWalletInfo responseStr:[" + responseStr + "]");

            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            responseData = CipherWrapper.bothDecryptWrap(responseData);

            LOGGER.info("responseStr:[" + responseData + "]");

            // Here a null decryption result reaches getString directly; the resulting
            // NullPointerException is caught below and rethrown inside UnknownException, just as a
            // ResponseException would be in the other methods.
            String status = responseData.getString(Constants.STATUS);

            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            bothVerifyHmacOrder(responseData);

            if (Constants.SUCCESS.equals(status)) {
                resultListener.success(responseData);
            } else if (Constants.FAILED.equals(status)) {
                resultListener.failure(responseData);
            } else {
                // Any status other than SUCCESS or FAILED, such as a pending value, is turned into
                // an exception instead of a listener call.
                throw new ResponseException(responseData);
            }
        } catch (Exception e) {
            LOGGER.error("wallet bothUpdateWalletInfo error", e);
            throw new UnknownException(e);
        }
    }

}
