/*
 * Posts a wallet-safe create-token request and routes the reply to a ResultListener. The builder's
 * encrypted request goes out via HttpClientUtils.post3. The reply is parsed, decrypted by
 * CipherWrapper.bothDecryptWrap, checked by status and HMAC, then handed to success, failure or
 * redirect.
 */
package com.galriria.sdk.webox.executer;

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
import com.galriria.sdk.webox.builder.WalletSafeBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WalletSafeExecuter extends Executer {

	final static Logger LOGGER = LoggerFactory.getLogger(WalletSafeExecuter.class);

	public void createToken(WalletSafeBuilder builder, ResultListener resultListener) {

		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("walletSafe create token requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxWalletSafeCreateToken(), requestData);
			LOGGER.info("walletSafe create toke responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// decrypt
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("walletSafe create toke responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}

			String status = responseData.getString(Constants.STATUS);
			// An ERROR status is rejected before the HMAC check runs, so error replies are not
			// HMAC-verified.
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}

			// hmac
			bothVerifyHmacOrder(responseData);

			if (Constants.SUCCESS.equals(status)) {

				resultListener.success(responseData);

			} else if (Constants.FAILED.equals(status)) {

				resultListener.failure(responseData);

			} else if (Constants.REDIRECT.equals(status)) {

				// The listener gets the payUrl field as a string, which is null if the reply lacks
				// it.
				resultListener.redirect(responseData, responseData.getString("payUrl"));

			} else {
				
				// Any other status, including a missing one, is treated as a bad response.
				throw new ResponseException(responseData);

			}
		} catch (Exception e) {

			LOGGER.error("walletSafe create toke error", e);

			// Any Exception raised above is rethrown wrapped, including the ResponseException from
			// the status checks and exceptions from listener callbacks.
			throw new UnknownException(e);

		}

	}

}
