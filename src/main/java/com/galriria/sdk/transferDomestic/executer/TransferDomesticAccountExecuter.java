/*
 * Queries the domestic transfer available balance in three forms that all use the same configured
 * URL: a plain JSON request checked against a fixed field list, an encrypted V_2 request, and a
 * both-ways encrypted V_3 request. Each form posts the request, parses the reply and runs its own
 * check. It then calls the listener's success only when status equals SUCCESS, and throws
 * ResponseException for any other status. Callers therefore receive a non-success balance reply as
 * an exception, never as a listener failure or pending call.
 */
package com.galriria.sdk.transferDomestic.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.transferDomestic.builder.AccountBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferDomesticAccountExecuter extends Executer {
    final static Logger LOGGER = LoggerFactory.getLogger(TransferDomesticAccountExecuter.class);

    /**
     * Reply fields handed to the inherited verifyHmac for the plain request; they are passed in
     * this order.
     */
    final static Object[] QUERY_RESPONSE_HMAC_FIELDS = new Object[]{Constants.MERCHANT_ID, Constants.REQUEST_ID, "availableTransferBalance", "dateTime",Constants.STATUS};

    public void availableTransferBalance(JSONObject requestData, ResultListener resultListener) {
        LOGGER.debug("requestData:[" + requestData.toJSONString() + "],availableTransferBalance:[" + ConfigurationUtils.getTransferDomesticAccountAvailableBalanceUrl() + "]");

        String responseStr = HttpClientUtils.post(ConfigurationUtils.getTransferDomesticAccountAvailableBalanceUrl(), requestData.toJSONString());
        LOGGER.debug("responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        // The check runs before the status test, so the listener is reached only after verifyHmac
        // returns.
        verifyHmac(QUERY_RESPONSE_HMAC_FIELDS, responseData);

        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * 密文余额查询接口
     * @param builder
     * @param resultListener
     */
    public void availableTransferBalance(AccountBuilder builder, ResultListener resultListener) {

        // encryptBuild produces the body, and post2 takes it as a JSONObject, unlike the plain
        // form, which posts a string.
        JSONObject requestData = builder.encryptBuild();

        LOGGER.debug("V_2 requestData:[" + requestData.toJSONString() + "],transferDomesticOrderUrl:[" + ConfigurationUtils.getTransferDomesticAccountAvailableBalanceUrl() + "]");
        String responseStr = HttpClientUtils.post2(ConfigurationUtils.getTransferDomesticAccountAvailableBalanceUrl(), requestData);
        LOGGER.debug("V_2 responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        // An ERROR reply is thrown as received, before decryption, so its fields stay readable in
        // the exception.
        if(Constants.ERROR.equals(status)){   //返回错误时不解密,直接抛出错误信息
            throw new ResponseException(responseData);
        }
        responseData = CipherWrapper.decryptWrap(responseData);
        LOGGER.debug("responseStr:[" + responseData + "]");

        // After decryption the check goes through verifyHmacOrder, not a field list like the plain
        // form.
        verifyHmacOrder(responseData);

        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

    /**
     * V_3版余额查询接口（双向加密）
     * @param builder 请求数据
     * @param resultListener
     */
    public void bothAvailableTransferBalance(AccountBuilder builder, ResultListener resultListener) {

        // Each V_3 step uses the both* counterpart of the V_2 step: bothEncryptBuild, post3,
        // bothDecryptWrap, then bothVerifyHmacOrder.
        JSONObject requestData = builder.bothEncryptBuild();

        LOGGER.debug("V_3 requestData:[" + requestData.toJSONString() + "],transferDomesticOrderUrl:[" + ConfigurationUtils.getTransferDomesticAccountAvailableBalanceUrl() + "]");
        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferDomesticAccountAvailableBalanceUrl(), requestData);
        LOGGER.debug("V_3 responseStr:[" + responseStr + "]");
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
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
}
