/*
 * Sends an encrypted preauthorization-confirm request and routes the decrypted reply to a
 * ResultListener, and also handles the matching asynchronous callback. Both paths decrypt with
 * CipherWrapper.bothDecryptWrap, run the inherited bothVerifyHmacOrder on the decrypted object,
 * and then pick a listener method from its status field. bothQuery posts to the configured
 * preauth-confirm URL and wraps every exception in UnknownException, while bothCipherCallback lets
 * its exceptions pass through unwrapped.
 */
package com.galriria.sdk.icc.v_3.executer;

import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.icc.v_3.builder.PreauthConfirmBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  预授权确认
 *
 */
public class PreauthConfirmExecuter extends Executer {

  static final Logger LOGGER = LoggerFactory.getLogger(PreauthConfirmExecuter.class);
  /**
   * bothQuery..
   * @param builder PreauthConfirmBuilder
   * @param listener ResultListener
   */
  public void bothQuery(PreauthConfirmBuilder builder, ResultListener listener) {
    // Checked before the try block, so a missing listener surfaces as a plain NullPointerException
    // instead of being wrapped in UnknownException.
    if (listener == null) {
      throw new NullPointerException();
    }
    try {
      JSONObject requestData = builder.bothEncryptBuild();
      LOGGER.info("requestData:[" + requestData + "]");
      String responseStr = HttpClientUtils
          .post3(ConfigurationUtils.getIccPreauthConfirmUrl(), requestData);
      JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
      responseData = CipherWrapper.bothDecryptWrap(responseData);
      LOGGER.info("responseStr:[" + responseData + "]");
      String status = responseData.getString(Constants.STATUS);
      // An ERROR reply is rejected before the HMAC check runs; the ResponseException is caught
      // below, so callers receive it inside an UnknownException.
      if (Constants.ERROR.equals(status)) {
        throw new ResponseException(responseData);
      } else {
        bothVerifyHmacOrder(responseData);
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
          listener.success(responseData);
        } else {
          // Any status other than SUCCESS, including a missing one, goes to failure.
          listener.failure(responseData);
        }
      }
    } catch (Exception e) {
      LOGGER.error("bothQuery order exception", e);
      throw new UnknownException(e);
    }
  }

  /**
   * 回调处理..
   * @param responseData Json
   * @param listener ResultListener
   */
  public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
    if (listener == null) {
      throw new NullPointerException();
    }
    JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
    bothVerifyHmacOrder(data);
    //1.判断状态
    String status = data.getString(Constants.STATUS);
    // A blank or missing status calls no listener method and the method returns silently.
    if (StringUtils.isNotBlank(status)) {
      if (Constants.SUCCESS.equals(status)) {
        listener.success(data);
      } else if (Constants.FAILED.equals(status)) {
        listener.failure(data);
      } else {
        //对返回警告..(签名，状态外发生的错误。)
        throw new ResponseException(data);
      }
    }
  }

}
