/*
 * Creates merchant recharge orders and queries them. bothMerchantRecharge and
 * bothMerchantRechargeQuery run the same sequence against different configured URLs. Each one
 * encrypt-builds the request, posts it, parses and decrypts the reply, rejects ERROR, verifies the
 * HMAC, and passes SUCCESS or FAILED to the listener. Neither method has a redirect branch, so any
 * other status becomes an UnknownException.
 */
package com.galriria.sdk.webox.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.webox.builder.MerchantRechargeBuilder;
import com.galriria.sdk.webox.builder.MerchantRechargeQueryBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MerchantRechargeExecuter extends Executer {
	/* 日志对象 */
	static final Logger LOGGER = LoggerFactory.getLogger(MerchantRechargeExecuter.class);

	/**
	 * 创建代发订单
	 * 
	 * @param builder
	 * @param resultListener
	 */
	public void bothMerchantRecharge(MerchantRechargeBuilder builder, ResultListener resultListener) {
		try {

			// 加密参数生成请求数据
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("merchantRecharge requestData:[" + requestData.toJSONString() + "]");
			// 发起请求
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxMerchantRechargeUrl(), requestData);
			LOGGER.info("merchantRecharge responseStr:[" + responseStr + "]");
			// The reply is parsed with SortFeidFastMatch and then replaced by CipherWrapper's
			// decrypted object, so every later check reads decrypted fields.
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// 持卡人信息，验证信息加解密
			responseData = CipherWrapper.bothDecryptWrap(responseData);

			LOGGER.info("responseStr:[" + responseData + "]");

			if (null == responseData) {
				throw new ResponseException(responseData);
			}

			// 通信状态判定
			String status = responseData.getString(Constants.STATUS);
			// ERROR is thrown before bothVerifyHmacOrder runs, so error replies are not
			// signature-checked.
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}
			// 验签
			bothVerifyHmacOrder(responseData);

			// 业务状态划分
			if (Constants.SUCCESS.equals(status)) {
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				resultListener.failure(responseData);
			} else {
				// A REDIRECT or missing status falls through to here, because this method accepts
				// only SUCCESS and FAILED.
				throw new ResponseException(responseData);
			}
		} catch (Exception e) {
			// Catching Exception also catches the ResponseExceptions thrown above, so callers
			// receive them wrapped in UnknownException.
			LOGGER.error("bothRecharge error", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 交易查询
	 * 
	 * @param builder
	 * @param resultListener
	 */
	public void bothMerchantRechargeQuery(MerchantRechargeQueryBuilder builder, ResultListener resultListener) {
		try {
			// 加密参数生成请求数据
			JSONObject requestData = builder.bothEncryptBuild();
			// Unlike bothMerchantRecharge, this method logs the request at info level rather than
			// debug.
			LOGGER.info("bothMerchantRechargeQuery requestData:[" + requestData.toJSONString() + "]");
			// 发起请求
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxMerchantRechargeQueryUrl(), requestData);
			LOGGER.info("bothMerchantRechargeQuery responseStr:[" + responseStr + "]");
			// Apart from the logging, the steps match bothMerchantRecharge; only the query URL
			// from ConfigurationUtils differs.
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			
			///持卡人信息，验证信息加解密
			responseData=CipherWrapper.bothDecryptWrap(responseData);
			
			LOGGER.info("responseStr:[" + responseData + "]");

			if (null == responseData) {
				throw new ResponseException(responseData);
			}

			// 通信状态判定
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}
			// 验签
			bothVerifyHmacOrder(responseData);

			// 业务状态划分
			if (Constants.SUCCESS.equals(status)) {
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				resultListener.failure(responseData);
			} else {
				// A status other than SUCCESS or FAILED has already passed verification and is
				// rejected here.
				throw new ResponseException(responseData);
			}
		} catch (Exception e) {
			LOGGER.error("bothMerchantRechargeQuery error", e);
			// Listener exceptions and the ResponseExceptions above are wrapped here as well.
			throw new UnknownException(e);
		}
	}
}
