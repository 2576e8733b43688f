/*
 * Queries sub-merchant data and reports the result to a ResultListener. bothQuery builds an
 * encrypted request, posts it and parses the reply. It rejects an ERROR status read from the reply
 * before decryption, then hands the reply to bothCipherCallback, which decrypts it, runs the
 * inherited bothVerifyHmacOrder and dispatches on status. bothCipherCallback can also be called
 * directly with a reply obtained elsewhere.
 */
package com.galriria.sdk.ert.v_3.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.ert.v_3.builder.QuerySubMerchantBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 子商户查询
 *
 */
public class TradeQuerySubMerchantExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory.getLogger(TradeQuerySubMerchantExecuter.class);

    public void bothQuery(QuerySubMerchantBuilder builder, ResultListener listener) {
        // The check sits before the try, so a null listener throws a plain NullPointerException
        // and no request is sent.
        if (listener == null) {
            throw new NullPointerException();
        }
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("requestData:[" + requestData + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getErtQuerySubMerchantUrl(), requestData); // 发请求，返回string
            // 解析返回的string，取status值（请求是否处理成功）
            JSONObject responseData = JSONObject.parseObject(responseStr,Feature.SortFeidFastMatch);
            // Status is read before decryption, so this ERROR check depends on status being
            // readable in the raw reply; all other statuses are judged only after
            // bothCipherCallback decrypts.
            String status = responseData.getString(Constants.STATUS);
            if (Constants.ERROR.equals(status)) {
                LOGGER.debug("decrypt responseData : {}", responseData);
                throw new ResponseException(responseData);
            }

            LOGGER.debug("responseStr:[" + responseStr + "]");
            // Exceptions from the callback, such as ResponseException for an unknown status, are
            // caught below and wrapped in UnknownException.
            bothCipherCallback(responseData, listener);
        } catch (Exception e) {
            LOGGER.error("querySubMerchant exception", e);
            throw new UnknownException(e);
        }
    }

    public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
        bothVerifyHmacOrder(data);
        String status = data.getString(Constants.STATUS);
        // There is no INIT branch here, so an INIT status throws ResponseException. A blank status
        // calls nothing and throws nothing.
        if (StringUtils.isNotBlank(status)) {
            if (Constants.SUCCESS.equals(status)) {
                listener.success(data);
            } else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
                listener.failure(data);
            } else {
                throw new ResponseException(data);
            }
        }
    }
}
