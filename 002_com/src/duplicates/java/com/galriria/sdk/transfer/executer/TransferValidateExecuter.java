/*
 * Runs enterprise account validation against the transfer service. bothValidate submits a request
 * and accepts only an immediate SUCCESS, while bothValidateQuery fetches the current result and
 * hands it to bothCipherCallback. Every reply is parsed, decrypted with
 * CipherWrapper.bothDecryptWrap and checked with the inherited bothVerifyHmacOrder before its
 * status is read. bothCipherCallback can also take a pushed result directly and maps its status
 * onto a single listener.
 */
package com.galriria.sdk.transfer.executer;

import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.transfer.ConstantsTransfer;
import com.galriria.sdk.transfer.builder.ValidateBuilder;
import com.galriria.sdk.transfer.builder.ValidateQueryBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferValidateExecuter extends Executer {

    private static final Logger LOGGER = LoggerFactory.getLogger(TransferValidateExecuter.class);

    /**
     *
     * 企业账户认证
     * @param validateBuilder
     * @param resultListener
     */
    public void bothValidate(ValidateBuilder validateBuilder, ResultListener resultListener) {
        JSONObject requestData = validateBuilder.bothEncryptBuild();
        LOGGER.debug("TransferValidateExecuter bothValidate requestData:[" + requestData.toJSONString() + "],TransferOrderUrl:[" + ConfigurationUtils.getTransferOrderUrl() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferValidateUrl(), requestData);
        LOGGER.debug("TransferValidateExecuter bothValidate responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        // Decryption replaces responseData, so the HMAC check and the status read both work on the
        // plaintext fields.
        responseData = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.debug("responseStr:[" + responseData + "]");
        bothVerifyHmacOrder(responseData);
        // Any status other than SUCCESS, or a missing status, is thrown as a ResponseException
        // holding the decrypted reply; no failure or pending path exists here.
        if (ConstantsTransfer.SUCCESS.equals(responseData.getString(ConstantsTransfer.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     *
     * 企业账户认证结果处理
     * @param responseData
     * @param transferListener
     */
    public void bothCipherCallback(JSONObject responseData,ResultListener transferListener) {
        // The listener is checked before decrypting, so a null listener fails before the reply is
        // touched.
        if (transferListener == null) {
            throw new NullPointerException();
        }
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        LOGGER.info("TransferValidateExecuter bothCipherCallback data:[" + data + "]");
        bothVerifyHmacOrder(data);

        // SUCCESS maps to success; FAILED or CANCEL maps to failure; INIT, PROCESSING, PAID or
        // REMITTED maps to pending. For example, PAID calls pending once. Exactly one listener
        // method runs, or an exception is thrown for any other value.
        String status = data.getString(ConstantsTransfer.STATUS);
        if (ConstantsTransfer.SUCCESS.equals(status)) {
            transferListener.success(data);
        } else if (ConstantsTransfer.FAILED.equals(status) || ConstantsTransfer.CANCEL.equals(status)) {
            transferListener.failure(data);
        } else if (ConstantsTransfer.INIT.equals(status) || ConstantsTransfer.PROCESSING.equals(status)
                || ConstantsTransfer.PAID.equals(status) || ConstantsTransfer.REMITTED.equals(status)) {
            transferListener.pending(data);
        } else {
            throw new ResponseException(data);
        }
    }

    /**
     * 企业账户认证查询
     * @param validateQueryBuilder
     * @param transferListener
     */
    public void bothValidateQuery(ValidateQueryBuilder validateQueryBuilder, ResultListener transferListener) {
        if (transferListener == null) {
            throw new NullPointerException();
        }
        JSONObject requestData = validateQueryBuilder.bothEncryptBuild();

        LOGGER.debug("TransferValidateExecuter bothValidateQuery requestData:[" + requestData.toJSONString() + "],TransferValidateQueryUrl:[" + ConfigurationUtils.getTransferValidateQueryUrl() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferValidateQueryUrl(), requestData);
        LOGGER.debug("TransferValidateExecuter bothValidateQuery responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        // The parsed reply is passed on still encrypted, because bothCipherCallback performs
        // decryption and verification itself.
        bothCipherCallback(responseData, transferListener);
    }

}
