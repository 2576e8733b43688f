/*
 * Fetches list-price (rate) data over the dual-certificate channel. The builder produces a doubly
 * encrypted request, which is posted to the configured list-price URL. The reply is parsed,
 * checked for an ERROR status, decrypted, passed to bothVerifyHmacOrder and then handed to the
 * listener. An ERROR status before decryption and any non-SUCCESS status after it both throw
 * ResponseException, so the listener's success is called only for a SUCCESS reply.
 */
package com.galriria.sdk.listprice.executer;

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
import com.galriria.sdk.listprice.builder.GetListPriceBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListPriceExecuter extends Executer {

    static final Logger LOGGER = LoggerFactory.getLogger(ListPriceExecuter.class);

    /**
     * 获取费率接口
     * 
     * @param builder
     * @param resultListener
     */
    public void getListPriceV_3(GetListPriceBuilder builder, ResultListener resultListener) {
        LOGGER.debug("ListPriceExecuter getListPriceV_3 builder:[" + JSON.toJSONString(builder) + "]");

        JSONObject requestData = builder.bothEncryptBuild();
        LOGGER.debug("ListPriceExecuter getListPriceV_3 requestData:[" + requestData.toJSONString() + "]");

        String responseStr = HttpClientUtils.post3(ConfigurationUtils.getGetListPriceUrl(), requestData);

        LOGGER.debug("ListPriceExecuter getListPriceV_3 responseStr:[" + responseStr + "]");
        // SortFeidFastMatch makes fastjson match fields assuming sorted order. Status is read from
        // the raw reply first, so an ERROR reply throws before bothDecryptWrap is attempted.
        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.ERROR.equals(status)) {
            throw new ResponseException(responseData);
        }

        responseData = CipherWrapper.bothDecryptWrap(responseData);

        LOGGER.debug("ListPriceExecuter getListPriceV_3 responseStr:[" + responseData + "]");

        // The HMAC check runs on the decrypted data, so it has to stay after bothDecryptWrap.
        bothVerifyHmacOrder(responseData);

        // Status is read again from the decrypted data. Anything other than SUCCESS throws rather
        // than reaching the listener, and that includes a missing status, because equals(null) is
        // false.
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }


}
