/*
 * Sends encrypted prepaid-card requests (placing an order, querying its status, checking a card
 * balance, querying destroyed cards) to configured endpoints and turns each reply into a call on a
 * ResultListener. Each request body comes from a builder's encryptBuild and is posted with
 * HttpClientUtils.post2. The reply is parsed, decrypted by CipherWrapper.decryptWrap and checked
 * by verifyHmacOrder before its status picks the listener method. query hands its reply to
 * callback, so status queries and asynchronous notifications share one decrypt, verify and
 * dispatch path.
 */
package com.galriria.sdk.prepaycard.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.HmacArray;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.prepaycard.builder.BalanceQueryBuilder;
import com.galriria.sdk.prepaycard.builder.DestroyCardQueryBuilder;
import com.galriria.sdk.prepaycard.builder.OrderBuilder;
import com.galriria.sdk.prepaycard.builder.QueryBuilder;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 预付卡在线支付服务类
 */
public class PcardOnlinePayOrderExecuter extends Executer {

	static final Logger LOGGER = LoggerFactory.getLogger(PcardOnlinePayOrderExecuter.class);

	final static String[] ORDER_RESPONSE_HMAC_FIELDS = new String[] { Constants.MERCHANT_ID, Constants.REQUEST_ID, Constants.STATUS, "redirectUrl", "scanCode", "appParams" };

	/**
	 * Mixes plain field names with an HmacArray entry that pairs a nested array key with its own
	 * list of sub-fields, which is why this array is Object[] rather than String[].
	 */
	final static Object[] QUERY_RESPONSE_HMAC_FIELDS = new Object[] { Constants.MERCHANT_ID, Constants.REQUEST_ID, Constants.SERIAL_NUMBER, "currency", "amount", Constants.STATUS,
			"completeDateTime", "remark", HmacArray.create("destoryCards", new String[] { "cardNo", "resultMessage", "balanceAmount", "cardType", "tradeAmount" }) };

	final static Object[] BALANCE_CARD_QUERY_RESPONSE_HMAC_FIELDS = new Object[] { Constants.MERCHANT_ID, Constants.REQUEST_ID, "isAvailable", "amount", "status", "errorMessage" };

	final static Object[] DESTROY_CARD_QUERY_RESPONSE_HMAC_FIELD = new Object[] { Constants.MERCHANT_ID, "cardType", "cardNo", "queryResult", HmacArray.create("items", new String[] { "orderId", "status", "errorMessage",
			"createDateTime", "completeDateTime" }) };

	final static String[] REFUND_RESPONSE_HMAC_FIELDS = new String[] { Constants.MERCHANT_ID, Constants.REQUEST_ID, Constants.SERIAL_NUMBER, "orderId", Constants.STATUS, "errorMessage", "amount",
			"currency", "completeDateTime" };

	/**
	 * 下单接口
	 */
	public void order(OrderBuilder builder, ResultListener resultListener) {
		try {
			JSONObject requestData = builder.encryptBuild();
			LOGGER.debug("requestData:[" + requestData.toJSONString() + "]");

			String responseStr = HttpClientUtils.post2(ConfigurationUtils.getPcardOnlinePayOrderUrl(), requestData);
			LOGGER.debug("responseStr:[" + responseStr + "]");

			// Parses with SortFeidFastMatch so that matching is tuned for keys that arrive in
			// sorted order.
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			String status = responseData.getString(Constants.STATUS);
			// An error reply is thrown as it arrived, before any decryption or verification is
			// tried.
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}
			// The decrypted object replaces the raw one, so the status and redirectUrl read below
			// come from the decrypted content and only after verifyHmacOrder has passed.
			responseData = CipherWrapper.decryptWrap(responseData);
			LOGGER.debug("responseStr:[" + responseData + "]");
			verifyHmacOrder(responseData);

			// REDIRECT goes to redirect with the reply's redirectUrl and SUCCESS goes to success.
			// Any other status, including a failure status, is thrown as a ResponseException.
			if (Constants.REDIRECT.equals(responseData.getString(Constants.STATUS))) {
				resultListener.redirect(responseData, responseData.getString("redirectUrl"));
			} else if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
				resultListener.success(responseData);
			} else {
				throw new ResponseException(responseData);
			}

		} catch (IOException e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 回调接口
	 * 
	 * @param responseData
	 * @param listener
	 */
	public void callback(JSONObject responseData, ResultListener listener) {
		// A null listener fails fast, before any decryption or verification work is done.
		if (listener == null)
			throw new NullPointerException();

		JSONObject data = CipherWrapper.decryptWrap(responseData);
		verifyHmacOrder(data);
		String status = data.getString(Constants.STATUS);

		// A null or empty status returns silently without calling the listener. For example, a
		// decrypted reply with no status key triggers no callback at all.
		if (status != null && !status.equals("")) {
			if (Constants.SUCCESS.equals(status)) {
				listener.success(data);
			} else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
				listener.failure(data);
			} else if (Constants.INIT.equals(status)) {
				listener.pending(data);
			} else if (Constants.PROCESSING.equals(status)) {
				listener.processing(data);
			} else {
				throw new ResponseException(data);
			}
		}
	}

	/**
	 * 查询接口
	 */
	public void query(QueryBuilder builder, ResultListener listener) {
		if (listener == null)
			throw new NullPointerException();

		try {
			JSONObject requestData = builder.encryptBuild();
			LOGGER.debug("requestData:[" + requestData + "]");

			String responseStr = HttpClientUtils.post2(ConfigurationUtils.getPcardOnlinePayQueryUrl(), requestData);
			// The reply is not decrypted here, because callback decrypts and verifies it.
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				LOGGER.debug("decrypt responseData : {}", responseData);
				throw new ResponseException(responseData);
			}

			LOGGER.debug("responseStr:[" + responseStr + "]");
			callback(responseData, listener);

		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 余额卡查询接口
	 */
	public void balanceCardQuery(BalanceQueryBuilder builder, ResultListener listener) {
		if (listener == null)
			throw new NullPointerException();
		try {
			JSONObject requestData = builder.encryptBuild();
			LOGGER.debug("requestData:[" + requestData + "]");

			String responseStr = HttpClientUtils.post2(ConfigurationUtils.getPcardBalanceCardQueryUrl(), requestData);
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			// Unlike order and query, no error-status check is made on the raw reply; it is
			// decrypted right away.
			responseData = CipherWrapper.decryptWrap(responseData);

			String status = responseData.getString(Constants.STATUS);
			LOGGER.debug("responseData:[" + responseData + "]");

			// The status was read before verification, but a failed verification stops the method
			// before any listener call.
			verifyHmacOrder(responseData);

			// Only SUCCESS and FAILED are dispatched. Any other status is thrown and then wrapped
			// in UnknownException by the catch below.
			if (Constants.SUCCESS.equals(status)) {
				listener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				listener.failure(responseData);
			} else {
				throw new ResponseException(responseData);
			}
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 销毁卡查询接口
	 */
	public void destroyCardQuery(DestroyCardQueryBuilder builder, ResultListener listener) {
		if (listener == null)
			throw new NullPointerException();
		try {
			JSONObject requestData = builder.encryptBuild();
			LOGGER.debug("requestData:[" + requestData + "]");

			String responseStr = HttpClientUtils.post2(ConfigurationUtils.getPcardDestroyCardQueryUrl(), requestData);
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

			responseData = CipherWrapper.decryptWrap(responseData);

			String status = responseData.getString(Constants.STATUS);
			LOGGER.debug("responseData:[" + responseData + "]");

			verifyHmacOrder(responseData);
			String realCardNo = responseData.getString("cardNo");
			responseData.put("cardNo", realCardNo);

			// Dispatch follows the same rules as balanceCardQuery: SUCCESS goes to success, FAILED
			// to failure, and anything else ends in UnknownException.
			if (Constants.SUCCESS.equals(status)) {
				listener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				listener.failure(responseData);
			} else {
				throw new ResponseException(responseData);
			}
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}

}
