/*
 * Sends a destroy-order request and reports the reply. order() posts the request JSON to the
 * configured destroy-order URL and parses the response. It checks the response's hmac over the
 * listed fields, then replaces "cardNo" with its RSA-decrypted value. The private key comes from
 * the merchant named in the response. The listener's success is called only when status equals
 * Constants.SUCCESS.
 */
package com.galriria.sdk.prepay.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.PrepayConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrepayDestroyOrderExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(PrepayDestroyOrderExecuter.class);
    /**
     * These are the fields given to the inherited verifyHmac. Verification runs before decryption,
     * so the signature check sees the card number still encrypted.
     */
    static final String[] ORDER_RESPONSE_HMAC_FIELDS = {Constants.MERCHANT_ID, Constants.REQUEST_ID, Constants.STATUS,
                                                        Constants.SERIAL_NUMBER, "cardNo"};
               
    public void order(JSONObject requestData, ResultListener resultListener)
        throws Exception {
        LOGGER.debug(
            "requestData:[" + requestData.toJSONString() + "],destroyOrderUrl:["
                + ConfigurationUtils.getDestroyOrderUrl() + "]");

        String responseStr = HttpClientUtils.post(ConfigurationUtils.getDestroyOrderUrl(), requestData.toJSONString());
        LOGGER.debug("responseStr:[" + responseStr + "]");

        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        verifyHmac(ORDER_RESPONSE_HMAC_FIELDS, responseData);
        
        String cardNo = (String)responseData.get("cardNo");        
        String merchantId = (String)responseData.get("merchantId");
        // The key is looked up from the response's merchantId rather than the request's. If
        // decryption throws, the exception leaves order() before any callback.
        String decrepCardNo = RSAUtils.decreptData(cardNo, PrepayConfigurationUtils.getPrivateKey(merchantId));
        
        responseData.put("cardNo", decrepCardNo);

        // Any other status, including a missing one, raises ResponseException carrying the reply
        // with the decrypted card number.
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }

    }
}
