/*
 * Queries a prepaid sell order and reports its current state. query() posts the request JSON to
 * the configured sell-query URL and parses the response. It verifies the hmac over the same fields
 * as the sell order, including each card's cardNo and password, then rebuilds "card" with
 * decrypted values. The decryption uses the private key of the merchant named in the request.
 * SUCCESS calls success, INIT calls failure, and any other status throws ResponseException.
 */
package com.galriria.sdk.prepay.executer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.PrepayConfigurationUtils;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.HmacArray;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SellQueryExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(SellQueryExecuter.class);

    /**
     * The scalar fields are followed by the "card" array entry built with HmacArray.create. These
     * fields are checked before any card value is decrypted.
     */
    static final Object[] QUERY_RESPONSE_HMAC_FIELDS = {Constants.MERCHANT_ID, Constants.REQUEST_ID, "status",
                                                        "serialNumber", "completeDateTime", "amount",
                                                        HmacArray.create("card", "cardNo", "password")};

    public void query(JSONObject requestData, ResultListener resultListener) {
        LOGGER.debug(
            "requestData:[" + requestData.toJSONString() + "],prepaySellOrderURl:["
                + ConfigurationUtils.getPrepaySellQueryURl() + "]");

        String responseStr = HttpClientUtils.post(ConfigurationUtils.getPrepaySellQueryURl(),
            requestData.toJSONString());
        LOGGER.debug("responseStr:[" + responseStr + "]");

        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

        verifyHmac(QUERY_RESPONSE_HMAC_FIELDS, responseData);

        JSONArray array = responseData.getJSONArray("card");
        // A reply without "card" gets an empty array here, so the loop runs zero times and the
        // reply still carries an empty "card" array.
        if (array == null) {
            array = new JSONArray();
        }
        // The private key is chosen by the merchantId of the request, not of the response.
        String privateKey = PrepayConfigurationUtils.getPrivateKey(requestData.getString("merchantId"));
        JSONArray cardArray = new JSONArray();
        for (Object obj: array){
            // Each non-null element must be a JSON object or the cast throws ClassCastException. A
            // null element is logged and dropped from the rebuilt array.
            JSONObject json = (JSONObject) obj;
            if (json != null){                
                String cardNo = json.getString("cardNo");
                String password = json.getString("password");
                // A failed decryption is logged at info level, and the original encrypted string
                // is written back. Callers can therefore receive ciphertext in cardNo or password
                // without any error being raised.
                try {
                    cardNo = RSAUtils.decreptData(cardNo, privateKey);
                } catch (Exception e) {
                    LOGGER.info("cardNo decrypt failure", e);
                }
                try {
                    password = RSAUtils.decreptData(password, privateKey);
                } catch (Exception e) {
                    LOGGER.info("password decrypt failure", e);
                }
                json.put("cardNo", cardNo);
                json.put("password", password);
                cardArray.add(json);
            }
            else{
                LOGGER.info("do nothing.",json);
            }
        }
        responseData.put("card", cardArray);

        // A missing status matches neither constant and so throws ResponseException. Both
        // callbacks receive the reply with its rebuilt card array.
        if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
            resultListener.success(responseData);
        } else if (Constants.INIT.equals(responseData.getString(Constants.STATUS))) {
            resultListener.failure(responseData);
        } else {
            throw new ResponseException(responseData);
        }

    }
}
