/*
 * Sends order and query requests and passes the replies to a ResultListener, using three pairings
 * of request form and transport. Prepared JSON goes out as a string through post and is checked
 * against a field list with verifyHmac. encryptBuild bodies go through post2, decryptWrap and
 * verifyHmacOrder. bothEncryptBuild bodies go through post3, bothDecryptWrap and
 * bothVerifyHmacOrder. Every path parses with Feature.SortFeidFastMatch and requires a non-blank
 * status before calling success.
 */
package com.galriria.sdk.rz.executer;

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
import com.galriria.sdk.rz.builder.RzOrderBuilder;
import com.galriria.sdk.rz.builder.RzQueryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RzOrderExecuter extends Executer {
  static final Logger LOGGER = LoggerFactory.getLogger(RzOrderExecuter.class);

  /**
   * Names of the reply fields handed to verifyHmac for an order reply. The query list below holds
   * the same ten names in the same order but is a separate array, so editing one leaves the other
   * unchanged.
   */
  static final String[] ORDER_RESPONSE_HMAC_FIELDS = new String[]{Constants.MERCHANT_ID,
    Constants.REQUEST_ID, Constants.SERIAL_NUMBER, Constants.AUTH_TYPE, Constants.NAME,
    Constants.ID_CARD_NUM, Constants.BANK_CARD_NUMBER, Constants.PHONE_NUMBER, Constants.STATUS,
    Constants.PHOTO};
  static final String[] QUERY_RESPONSE_HMAC_FIELDS = new String[]{Constants.MERCHANT_ID,
    Constants.REQUEST_ID, Constants.SERIAL_NUMBER, Constants.AUTH_TYPE, Constants.NAME,
    Constants.ID_CARD_NUM, Constants.BANK_CARD_NUMBER, Constants.PHONE_NUMBER, Constants.STATUS,
    Constants.PHOTO};

  /**
   * Takes an already built JSON body, such as the one RzOrderBuilder.build() returns, sends it
   * unencrypted and reads the reply as plain JSON. Parse, verification and ResponseException
   * failures reach the caller unwrapped.
   */
  public void order(JSONObject requestData, ResultListener resultListener) {
    LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
    String responseStr =
      HttpClientUtils.post(ConfigurationUtils.getRzOrderUrl(), requestData.toJSONString());
    LOGGER.debug("responseStr:[" + responseStr + "]");
    JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
    verifyHmac(ORDER_RESPONSE_HMAC_FIELDS, responseData);

    if (!StringUtils.isBlank(responseData.getString(Constants.STATUS))) {
      resultListener.success(responseData);
    } else {
      throw new ResponseException(responseData);
    }
  }

  /**
   * Follows the same path as the plain order, but uses the query URL and the query field list.
   */
  public void query(JSONObject requestData, ResultListener resultListener) {
    LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
    String responseStr =
      HttpClientUtils.post(ConfigurationUtils.getRzQueryUrl(), requestData.toJSONString());
    LOGGER.debug("responseStr:[" + responseStr + "]");
    JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
    verifyHmac(QUERY_RESPONSE_HMAC_FIELDS, responseData);

    if (!StringUtils.isBlank(responseData.getString(Constants.STATUS))) {
      resultListener.success(responseData);
    } else {
      throw new ResponseException(responseData);
    }
  }


  /**
   * The decrypt step must come before verifyHmacOrder, because verification is given the decrypted
   * object. Any failure inside the try becomes UnknownException, including a blank status or an
   * exception from success.
   */
  public void order(RzOrderBuilder builder, ResultListener resultListener) {
    try {
      JSONObject requestData = builder.encryptBuild();


      String responseStr = HttpClientUtils.post2(ConfigurationUtils.getRzOrderUrl(), requestData);
      JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
      responseData = CipherWrapper.decryptWrap(responseData);
      // Logs the decrypted reply, whereas query logs the raw response string.
      LOGGER.debug("responseStr:[" + responseData + "]");

      verifyHmacOrder(responseData);

      if (StringUtils.isBlank(responseData.getString(Constants.STATUS))) {
        throw new ResponseException(responseData);
      }
      resultListener.success(responseData);
    } catch (Exception e) {
      LOGGER.error("request order exception", e);
      throw new UnknownException(e);
    }
  }

  public void query(RzQueryBuilder builder, ResultListener resultListener) {
    try {
      JSONObject requestData = builder.encryptBuild();

      // Logs the encrypted request and the raw response before decryption.
      LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
      String responseStr = HttpClientUtils.post2(ConfigurationUtils.getRzQueryUrl(), requestData);
      LOGGER.debug("responseStr:[" + responseStr + "]");
      JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
      responseData = CipherWrapper.decryptWrap(responseData);
      verifyHmacOrder(responseData);

      if (StringUtils.isBlank(responseData.getString(Constants.STATUS))) {
        throw new ResponseException(responseData);
      }
      resultListener.success(responseData);

    } catch (Exception e) {
      LOGGER.error("request order exception", e);
      throw new UnknownException(e);
    }
  }

  /**
   * Nothing is wrapped here: decryption, verification and status failures propagate with their own
   * types, and any non-blank status counts as success.
   */
  public void bothOrder(RzOrderBuilder builder, ResultListener resultListener) {
    JSONObject requestData = builder.bothEncryptBuild();
    LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
    String responseStr = HttpClientUtils.post3(ConfigurationUtils.getRzOrderUrl(), requestData);
    LOGGER.debug("responseStr:[" + responseStr + "]");
    JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
    responseData = CipherWrapper.bothDecryptWrap(responseData);
    bothVerifyHmacOrder(responseData);

    if (!StringUtils.isBlank(responseData.getString(Constants.STATUS))) {
      resultListener.success(responseData);
    } else {
      throw new ResponseException(responseData);
    }
  }

  /**
   * Mirrors bothOrder, using the query builder and the query URL.
   */
  public void bothQuery(RzQueryBuilder builder, ResultListener resultListener) {
    JSONObject requestData = builder.bothEncryptBuild();
    LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");
    String responseStr = HttpClientUtils.post3(ConfigurationUtils.getRzQueryUrl(), requestData);
    LOGGER.debug("responseStr:[" + responseStr + "]");
    JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
    responseData = CipherWrapper.bothDecryptWrap(responseData);
    bothVerifyHmacOrder(responseData);

    if (!StringUtils.isBlank(responseData.getString(Constants.STATUS))) {
      resultListener.success(responseData);
    } else {
      throw new ResponseException(responseData);
    }
  }
}
