/*
 * Queries the balance of a sub-merchant and passes the verified reply to a listener. query sends
 * the builder's doubly encrypted data to the sub-merchant balance URL. It decrypts the response
 * and rejects it on an ERROR status, a failed HMAC check, or any status other than SUCCESS. Only
 * after all three checks does resultListener.success receive the data.
 */
package com.galriria.sdk.serviceprovider.v3_0.declaration.executer;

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
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.SubMerchantBalanceBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能：下级商户余额
 */
public class SubMerchantBalanceExecuter extends Executer {
    final static Logger LOGGER = LoggerFactory.getLogger(SubMerchantBalanceExecuter.class);

    /**
     * Blocks on the HTTP post. The result is handed to the listener instead of being returned, and
     * any problem becomes an UnknownException.
     */
    public void query(SubMerchantBalanceBuilder builder, ResultListener resultListener) {
        try {
            JSONObject requestData = builder.bothEncryptBuild();
            LOGGER.debug("SubMerchantBalanceExecuter requestData:[" + requestData.toJSONString() + "]");
            String responseStr = HttpClientUtils.post3(ConfigurationUtils.getSubMerchantBalanceQueryUrl(), requestData);
            LOGGER.info("SubMerchantBalanceExecuter responseStr :{}", responseStr);
            JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
            // The raw reply is replaced by its decrypted form, because status and HMAC fields are
            // read from that form.
            responseData = CipherWrapper.bothDecryptWrap(responseData);
            LOGGER.info("SubMerchantBalanceExecuter responseStr:[" + responseData + "]");
            String status = responseData.getString(Constants.STATUS);
            // An ERROR status stops processing before signature verification.
            if (Constants.ERROR.equals(status)) {
                throw new ResponseException(responseData);
            }
            // Verification comes before the SUCCESS check, so an unsigned or tampered reply is
            // rejected even if its status says SUCCESS.
            bothVerifyHmacOrder(responseData);
            if (!Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
                throw new ResponseException(responseData);
            }
            resultListener.success(responseData);
        } catch (Exception e) {
            LOGGER.error("DeclarationQueryInfoExecuter request order exception", e);
            throw new UnknownException(e);
        }
    }
}
