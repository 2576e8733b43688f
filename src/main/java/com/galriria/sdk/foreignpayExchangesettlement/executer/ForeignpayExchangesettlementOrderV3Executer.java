/*
 * Runs the encrypted order and query calls. Each builder produces an encrypted request through
 * bothEncryptBuild, HttpClientUtils.post3 sends it, and CipherWrapper.bothDecryptWrap turns the
 * parsed response back into plain data before the status is read. Only a SUCCESS response goes
 * through bothVerifyHmacOrder and then success; any other status goes straight to failure without
 * that check. bothCipherCallback runs the same decrypt-then-verify path on callback data the
 * caller already holds, and the class keeps no state besides its logger.
 */
package com.galriria.sdk.foreignpayExchangesettlement.executer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.foreignpayExchangesettlement.builder.ForeignpayExchangesettlementOrderV3Builder;
import com.galriria.sdk.foreignpayExchangesettlement.builder.ForeignpayExchangesettlementQueryV3Builder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForeignpayExchangesettlementOrderV3Executer extends Executer {

    private static final Logger log = LoggerFactory.getLogger(ForeignpayExchangesettlementOrderV3Executer.class);

    /**
     * 下单
     *
     * @param foreignpayExchangesettlementOrderV3Builder
     * @param resultListener
     */
    public void createOrder(ForeignpayExchangesettlementOrderV3Builder foreignpayExchangesettlementOrderV3Builder, ResultListener resultListener) {
        log.info("ForeignpayExchangesettlementOrderV3Executer createOrder builder: {}", JSON.toJSONString(foreignpayExchangesettlementOrderV3Builder));
        // Encryption happens inside the builder, so what is logged and posted from here on is the
        // encrypted form, not the plain builder logged above.
        JSONObject jsonObject = foreignpayExchangesettlementOrderV3Builder.bothEncryptBuild();
        log.info("ForeignpayExchangesettlementOrderV3Executer createOrder requestData: {}", jsonObject);
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getForeignpayV3OrderUrl(), jsonObject);
        log.info("ForeignpayExchangesettlementOrderV3Executer createOrder responseStr: {}, requestData: {}", responseStr, jsonObject);
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        // Decrypt before reading the status; the parsed response is replaced, so the later log and
        // the listener see the decrypted data.
        responseData = CipherWrapper.bothDecryptWrap(responseData);
        log.info("ForeignpayExchangesettlementOrderV3Executer createOrder responseData: {}, requestData: {}", responseData, jsonObject);
        String status =  responseData.getString(Constants.STATUS);
        // For example, status SUCCESS runs bothVerifyHmacOrder and then calls success, while
        // FAILED or a null status skips the check and calls failure with the unverified data.
        if (Constants.SUCCESS.equals(status)) {
            bothVerifyHmacOrder(responseData);
            resultListener.success(responseData);
        } else {
            resultListener.failure(responseData);
        }
    }

    /**
     * 查询
     *
     * @param foreignpayExchangesettlementQueryV3Builder
     * @param resultListener
     */
    public void query(ForeignpayExchangesettlementQueryV3Builder foreignpayExchangesettlementQueryV3Builder, ResultListener resultListener) {
        log.info("ForeignpayExchangesettlementOrderV3Executer query builder: {}", JSON.toJSONString(foreignpayExchangesettlementQueryV3Builder));
        // Same flow as createOrder, using the query builder and the query URL.
        JSONObject jsonObject = foreignpayExchangesettlementQueryV3Builder.bothEncryptBuild();
        log.info("ForeignpayExchangesettlementOrderV3Executer query requestData: {}", jsonObject);
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getForeignpayV3QueryUrl(), jsonObject);
        log.info("ForeignpayExchangesettlementOrderV3Executer query responseStr: {}, requestData: {}", responseStr, jsonObject);
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        responseData = CipherWrapper.bothDecryptWrap(responseData);
        log.info("ForeignpayExchangesettlementOrderV3Executer query responseData: {}, requestData: {}", responseData, jsonObject);
        String status =  responseData.getString(Constants.STATUS);
        // Only a SUCCESS response is verified; every other status reaches failure without
        // bothVerifyHmacOrder.
        if (Constants.SUCCESS.equals(status)) {
            bothVerifyHmacOrder(responseData);
            resultListener.success(responseData);
        } else {
            resultListener.failure(responseData);
        }
    }

    /**
     * callback
     *
     * @param responseData
     * @param resultListener
     */
    public void bothCipherCallback(JSONObject responseData, final ResultListener resultListener) {

        // Checked first, so a missing listener fails before any decryption or verification is
        // done.
        if (resultListener == null)
            throw new NullPointerException();
        // Unlike createOrder and query, verification here runs before the status check, for every
        // status.
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(data);

        String status = data.getString(Constants.STATUS);

        // Only SUCCESS and FAILED are mapped, with no cancel or pending branch as in
        // ForeignpayExchangesettlementOrderExecuter.callback. Any other non-blank status throws
        // ResponseException, and a blank status returns with no listener call.
        if (StringUtils.isNotBlank(status)) {
            if (Constants.SUCCESS.equals(status)) { // 成功
                resultListener.success(data);
            } else if (Constants.FAILED.equals(status)) { // 失败
                resultListener.failure(data);
            } else {
                throw new ResponseException(data);
            }
        }
    }

}
