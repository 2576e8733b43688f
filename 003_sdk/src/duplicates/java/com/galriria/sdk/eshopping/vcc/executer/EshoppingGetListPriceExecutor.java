/*
 * Queries cross-border e-shopping item prices. The executor sends the builder's bothEncryptBuild
 * payload to the configured URL, parses the reply, rejects it early on an error status, then
 * decrypts and hmac-checks it. The decrypted data reaches the listener only when its own status is
 * success. Each stage is logged at debug level.
 */
package com.galriria.sdk.eshopping.vcc.executer;

import com.alibaba.fastjson15.JSON;
import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.eshopping.vcc.builder.GetListPriceBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EshoppingGetListPriceExecutor extends Executer {

  static final Logger LOGGER = LoggerFactory.getLogger(EshoppingGetListPriceExecutor.class);

  /**
   * 电商：海淘获取商品价格
   */
  public void getListPriceV_3(GetListPriceBuilder builder, ResultListener resultListener) {
    LOGGER.debug(new StringBuilder("EshoppingGetListPriceExecutor getListPriceV_3 builder:[").append(JSON.toJSONString(builder)).append("]")
        .toString());
    JSONObject requestData = builder.bothEncryptBuild();
    LOGGER.debug(new StringBuilder("EshoppingGetListPriceExecutor getListPriceV_3 requestData:[").append(requestData.toJSONString())
        .append("]").toString());
    // post3 returns the raw body text, which is parsed here before any decryption happens.
    String responseStr = HttpClientUtils
        .post3(ConfigurationUtils.getEshoppingGetListPriceUrl(), requestData);
    LOGGER.debug(new StringBuilder("EshoppingGetListPriceExecutor getListPriceV_3 responseStr:[").append(responseStr).append("]")
        .toString());
    JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
    String status = responseData.getString(Constants.STATUS);
    // The error status is read from the raw reply, so error replies throw ResponseException
    // without passing through bothDecryptWrap.
    if (Constants.ERROR.equals(status)) {
      throw new ResponseException(responseData);
    }
    responseData = CipherWrapper.bothDecryptWrap(responseData);
    LOGGER.debug(new StringBuilder("EshoppingGetListPriceExecutor getListPriceV_3 responseStr:[").append(responseData).append("]")
        .toString());
    // Verification runs on the decrypted fields before the status is trusted for the success
    // branch.
    bothVerifyHmacOrder(responseData);
    // Any status other than success, including a missing one, throws, so the listener only ever
    // receives successes.
    if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
      resultListener.success(responseData);
    } else {
      throw new ResponseException(responseData);
    }
  }

}
