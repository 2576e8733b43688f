/*
 * Sends transfer orders, status queries and voucher requests to the configured URLs, reports the
 * outcomes to a ResultListener, and also handles asynchronous transfer callbacks. Each request
 * method builds its payload with the builder's bothEncryptBuild, posts it with
 * HttpClientUtils.post3 and parses the reply, rejecting a plain ERROR status before any
 * decryption. The reply is then decrypted with CipherWrapper.bothDecryptWrap and passed through
 * the inherited bothVerifyHmacOrder before its status is read. Order and query pass only SUCCESS
 * to the listener, while the voucher methods delegate to bothCipherCallback, which can also report
 * failure or pending.
 */
package com.galriria.sdk.transferaccount.executer;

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
import com.galriria.sdk.transferaccount.builder.GenerateSubTransferVoucherBuilder;
import com.galriria.sdk.transferaccount.builder.GenerateTransferVoucherBuilder;
import com.galriria.sdk.transferaccount.builder.OrderBuilder;
import com.galriria.sdk.transferaccount.builder.QueryBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 转账执行器
 *
 */
public class TransferAccountOrderExecuter extends Executer {
	static final Logger LOGGER = LoggerFactory.getLogger(TransferAccountOrderExecuter.class);
	/**
	 * 转账下单V_3版
	 * @param builder
	 * @param resultListener
	 */
	public void bothOrder(OrderBuilder builder, ResultListener resultListener) {
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug("TransferAccountOrderExecuter orderV_3 requestData:[" + requestData.toJSONString() + "],transferAccountOrderUrl:["
				+ ConfigurationUtils.getTransferAccountOrderUrl() + "]");
		String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferAccountOrderUrl(), requestData);
		LOGGER.debug("TransferAccountOrderExecuter orderV_3 responseStr:[" + responseStr + "]");
		JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
		String status = responseData.getString(Constants.STATUS);
		// The status is read from the undecrypted reply, so an error reply is rejected here
		// without being decrypted or verified.
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug("responseStr:[" + responseData + "]");
		// Verification runs on the decrypted data, before its status decides the outcome.
		bothVerifyHmacOrder(responseData);

		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}

	/**
	 * 转账状态查询V_3版
	 * @param builder
	 * @param listener
	 */
	public void bothQuery(QueryBuilder builder, ResultListener listener) {
		// The listener is checked before any request is built or sent.
		if (listener == null) {
			throw new NullPointerException();
		}

		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("TransferAccountOrderExecuter queryV_3 requestData:[" + requestData + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferAccountQueryUrl(), requestData);
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}
			LOGGER.debug("TransferAccountOrderExecuter queryV_3 responseStr:[" + responseStr + "]");
			responseData = CipherWrapper.bothDecryptWrap(responseData);

			bothVerifyHmacOrder(responseData);

			if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
				listener.success(responseData);
			} else {
				throw new ResponseException(responseData);
			}

		} catch (Exception e) {
			// Every exception in the block ends up wrapped in UnknownException, including the
			// ResponseException thrown above for ERROR or non-SUCCESS replies, so callers of
			// bothQuery see only that type.
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}
	/**
	 * 转帐异步回调V_3版
	 * @param responseData
	 * @param listener
	 */
	public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
		LOGGER.info("TransferAccountOrderExecuter bothCipherCallback responseData:["+responseData+"]");
		if (listener == null) {
			throw new NullPointerException();
		}
		// The callback payload arrives encrypted, so it is decrypted first and the hmac is checked
		// on the decrypted data before the status is read.
		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.info("TransferAccountOrderExecuter bothCipherCallback data:["+data+"]");
		bothVerifyHmacOrder(data);
		String status = data.getString(Constants.STATUS);
		LOGGER.info("TransferAccountOrderExecuter bothCipherCallback status:["+status+"]");
		// A null or empty status calls no listener method and returns normally.
		if(status!=null && !status.equals("")){
			// SUCCESS goes to success, FAILED or CANCEL to failure, and INIT or "PROCESSING" to
			// pending; any other non-empty status throws ResponseException carrying the decrypted
			// data.
			if (Constants.SUCCESS.equals(status)) {
				listener.success(data);
			} else if (Constants.FAILED.equals(status)||Constants.CANCEL.equals(status)) {
				listener.failure(data);
			} else if(Constants.INIT.equals(status)){
				listener.pending(data);
			} else if ("PROCESSING".equals(status)) {
				listener.pending(data);
			}else{
				throw new ResponseException(data);
			}
		}
	}
	/**
	 * 生成转账凭证V_3版
	 * @param builder
	 * @param listener
	 */
	public void bothGenerateTransferVoucher(GenerateTransferVoucherBuilder builder, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("TransferAccountOrderExecuter generateTransferVoucherV_3 requestData:["+requestData+"]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferAccountGenerateTransferVoucherUrl(),
					requestData);
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				LOGGER.debug("TransferAccountOrderExecuter generateTransferVoucherV_3 decrypt responseData : {}", responseData);
				throw new ResponseException(responseData);
			}
			LOGGER.debug("TransferAccountOrderExecuter generateTransferVoucherV_3 responseStr:["+responseStr+"]");
			// The response is passed on still encrypted, and bothCipherCallback decrypts, verifies
			// and dispatches it. A failed or pending voucher therefore reaches the listener
			// instead of throwing, and the ResponseException for an unknown status is wrapped
			// below in UnknownException.
			bothCipherCallback(responseData, listener);
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 生成二级商户充值凭证V_3版
	 * @param builder
	 * @param listener
	 */
	public void bothGenerateSubTransferVoucher(GenerateSubTransferVoucherBuilder builder, ResultListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("TransferAccountOrderExecuter generateSubTransferVoucherV_3 requestData:["+requestData+"]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferAccountGenerateSubTransferVoucherUrl(),
					requestData);
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				LOGGER.debug("TransferAccountOrderExecuter generateSubTransferVoucherV_3 decrypt responseData : {}", responseData);
				throw new ResponseException(responseData);
			}
			LOGGER.debug("TransferAccountOrderExecuter generateSubTransferVoucherV_3 responseStr:["+responseStr+"]");
			// Follows the same flow as bothGenerateTransferVoucher but with the sub-merchant
			// voucher URL; decryption, verification and status dispatch all happen inside
			// bothCipherCallback.
			bothCipherCallback(responseData, listener);
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}
}
