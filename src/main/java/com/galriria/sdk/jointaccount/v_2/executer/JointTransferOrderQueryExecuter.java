/*
 * Looks up a joint transfer order: posts the builder's encrypted query, then decrypts the reply
 * and checks it with verifyHmacOrder. It calls success on the listener only for a SUCCESS status
 * and throws ResponseException otherwise.
 */
package com.galriria.sdk.jointaccount.v_2.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.jointaccount.v_2.builder.JointTransferOrderQueryBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JointTransferOrderQueryExecuter
 */
public class JointTransferOrderQueryExecuter extends Executer {
    static final Logger LOGGER = LoggerFactory.getLogger(JointTransferOrderQueryExecuter.class);

    public void jointTransferOrderQuery(JointTransferOrderQueryBuilder jointTransferOrderQueryBuilder, ResultListener listener) {
        // Checked before the query is posted, so a null listener makes no request.
        if (listener == null) {
            throw new NullPointerException();
        }

        String responseStr = HttpClientUtils.post2(ConfigurationUtils.getJointTransferOrderQueryUrl(), jointTransferOrderQueryBuilder.encryptBuild());
        LOGGER.info("responseStr:[" + responseStr + "]");

        JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
        // The decrypted reply replaces the parsed one before verification. A reply with no status,
        // or any status other than SUCCESS, ends in ResponseException.
        responseData = CipherWrapper.decryptWrap(responseData);
        verifyHmacOrder(responseData);
        String status = responseData.getString(Constants.STATUS);
        if (Constants.SUCCESS.equals(status)) {
            listener.success(responseData);
        } else {
            throw new ResponseException(responseData);
        }
    }

}
