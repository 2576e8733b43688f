/*
 * Requests a token for wallet information protection. createToken posts the builder's encrypted
 * request, decrypts and verifies the reply, and reports it through ResultListener according to its
 * status. Any exception is logged and rethrown wrapped in UnknownException.
 */
package com.galriria.sdk.webox.executer;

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
import com.galriria.sdk.webox.builder.WalletSafeBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 钱包信息保护程序调用执行器
 *
 *
 */
public class WalletSafeExecuter extends Executer {

	static final Logger LOGGER = LoggerFactory.getLogger(WalletSafeExecuter.class);

	/**
	 * 创建令牌接口
	 * 
	 * @param builder
	 * @param resultListener
	 */
	public void createToken(WalletSafeBuilder builder, ResultListener resultListener) {
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("walletSafe create token requestData:[" + requestData.toJSONString() + "]");
			String url = ConfigurationUtils.getWeboxWalletSafeCreateToken();
			String responseStr = HttpClientUtils.post3(url, requestData);
			LOGGER.info("walletSafe create toke responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// A null decryption result or an ERROR status throws before bothVerifyHmacOrder runs;
			// both land in the catch below.
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("walletSafe create toke responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}

			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) { // 错误
				throw new ResponseException(responseData);
			}

			// 返回时的验签
			bothVerifyHmacOrder(responseData);

			// Only SUCCESS, FAILED and REDIRECT are recognized, and REDIRECT passes the payUrl
			// field. Any other or missing status throws ResponseException, which the catch wraps
			// in UnknownException.
			if (Constants.SUCCESS.equals(status)) {
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				resultListener.failure(responseData);
			} else if (Constants.REDIRECT.equals(status)) { // 页面跳转
				resultListener.redirect(responseData, responseData.getString("payUrl"));
			} else {
				throw new ResponseException(responseData);
			}

		} catch (Exception e) {
			LOGGER.error("walletSafe create toke error", e);
			throw new UnknownException(e);
		}
	}
}
