/*
 * Sends trade-record requests to their configured URLs: recharge/withdraw record queries, period
 * and time-range statistics, red-packet statistics, record hiding, and bill summary, bill detail
 * and red-packet bill queries. All eight methods share one pipeline. builder.bothEncryptBuild
 * produces the body, HttpClientUtils.post3 sends it, fastjson parses the reply,
 * CipherWrapper.bothDecryptWrap decrypts it, the inherited bothVerifyHmacOrder checks it, and the
 * status field chooses success, failure or an exception. The methods differ only in builder type,
 * target URL and log labels. Any Exception raised inside a method leaves it wrapped in
 * UnknownException.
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
import com.galriria.sdk.webox.builder.BillDetailQueryBuilder;
import com.galriria.sdk.webox.builder.BillQueryBuilder;
import com.galriria.sdk.webox.builder.RedPacketBillQueryBuilder;
import com.galriria.sdk.webox.builder.TradeDeleteBuilder;
import com.galriria.sdk.webox.builder.TradeRecordBuilder;
import com.galriria.sdk.webox.builder.TradeStatBuilder;
import com.galriria.sdk.webox.builder.TradeStatisBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declares only a static logger, so calls share no mutable state in this class; the verification
 * logic lives in Executer.
 */
public class TradeRecordExecuter extends Executer {
	
static final Logger LOGGER = LoggerFactory.getLogger(TradeRecordExecuter.class);
	/**
	 * 充值/提现记录查询
	 * @param builder
	 * @param resultListener
	 */
	public void bothQuery(TradeRecordBuilder builder,ResultListener resultListener){
		// The steps run in a fixed order: parse, decrypt, null check, ERROR check, signature
		// check, dispatch. Moving the dispatch above bothVerifyHmacOrder would let a listener act
		// on an unverified reply.
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("bothQuery requestData:[" + requestData.toJSONString() + "]");
			// The URL comes from ConfigurationUtils on each call, so a configuration change is
			// picked up by the next request.
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxTradeRecordQueryUrl(), requestData);
			LOGGER.info("bothQuery responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			// Decryption yielding null is reported as a ResponseException, which the catch below
			// then wraps.
			if (null == responseData) {
				throw new ResponseException(responseData);
			}
			String status = responseData.getString(Constants.STATUS);
			// ERROR replies are thrown before signature checking, so their contents are never
			// passed to a listener.
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}

			// If the signature check throws, neither listener method is called for this reply.
			bothVerifyHmacOrder(responseData);
			// For example, status SUCCESS reaches resultListener.success and FAILED reaches
			// failure. A reply whose status is, say, INIT throws here, because this method has no
			// pending branch.
			if (Constants.SUCCESS.equals(status)) {
				// 处理结果为成功
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				// 处理结果为失败
				resultListener.failure(responseData);
			} else {
				// 对于其他的状态，一律认为报文错误，返回错误信息
				throw new ResponseException(responseData);
			}

		} catch (Exception e) {
			// The ResponseException thrown above is also caught here, so callers must unwrap
			// UnknownException to learn whether the server reply or the transport failed.
			LOGGER.error("bothQuery error", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 充值提现统计(周/月/季)
	 * @param builder
	 * @param resultListener
	 */
	public void bothStat(TradeStatBuilder builder,ResultListener resultListener){
		try {
			// bothStat and bothStatRedpacket both take a TradeStatBuilder, so one builder shape
			// serves both statistics endpoints.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("bothStatis requestData:[" + requestData.toJSONString() + "]");
			// This endpoint returns the weekly, monthly or quarterly totals; parsing and dispatch
			// match bothQuery step for step.
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxTradeStatUrl(), requestData);
			LOGGER.info("bothStatis responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}

			// Verified before dispatch, as in every method of this class.
			bothVerifyHmacOrder(responseData);
			if (Constants.SUCCESS.equals(status)) {
				// 处理结果为成功
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				// 处理结果为失败
				resultListener.failure(responseData);
			} else {
				// 对于其他的状态，一律认为报文错误，返回错误信息
				throw new ResponseException(responseData);
			}

		} catch (Exception e) {
			LOGGER.error("bothStatis error", e);
			throw new UnknownException(e);
		}
	}
	
	
	/**
	 * 红包交易统计
	 * @param builder
	 * @param resultListener
	 */
	public void bothStatRedpacket(TradeStatBuilder builder,ResultListener resultListener){
		try {
			// Only the target differs from bothStat: getWeboxRedpacketTradeStatUrl instead of
			// getWeboxTradeStatUrl. The builder, parsing, verification and dispatch are identical.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("bothStatis requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxRedpacketTradeStatUrl(), requestData);
			LOGGER.info("bothStatis responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}

			// A red-packet statistics reply must also pass bothVerifyHmacOrder before a listener
			// sees it.
			bothVerifyHmacOrder(responseData);
			if (Constants.SUCCESS.equals(status)) {
				// 处理结果为成功
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				// 处理结果为失败
				resultListener.failure(responseData);
			} else {
				// 对于其他的状态，一律认为报文错误，返回错误信息
				throw new ResponseException(responseData);
			}

		} catch (Exception e) {
			LOGGER.error("bothStatis error", e);
			throw new UnknownException(e);
		}
	}
	
	
	/**
	 * 充值提现统计(时间段)
	 * @param builder
	 * @param resultListener
	 */
	public void bothStatis(TradeStatisBuilder builder,ResultListener resultListener){
		try {
			// Takes a TradeStatisBuilder rather than a TradeStatBuilder and posts to
			// getWeboxTradeStatisUrl; everything after the post matches the other statistics
			// methods.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("bothStatis requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxTradeStatisUrl(), requestData);
			LOGGER.info("bothStatis responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}

			// Verification and dispatch follow the same SUCCESS/FAILED/other rule as above.
			bothVerifyHmacOrder(responseData);
			if (Constants.SUCCESS.equals(status)) {
				// 处理结果为成功
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				// 处理结果为失败
				resultListener.failure(responseData);
			} else {
				// 对于其他的状态，一律认为报文错误，返回错误信息
				throw new ResponseException(responseData);
			}

		} catch (Exception e) {
			LOGGER.error("bothStatis error", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 充值/提现状态影藏
	 * @param builder
	 * @param resultListener
	 */
	public void bothDelete(TradeDeleteBuilder builder,ResultListener resultListener){
		try {
			// Posts to the record-delete URL. Although this call changes a record rather than
			// reading one, its reply is dispatched exactly like a query reply.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("bothDelete requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxTradeRecordDeleteUrl(), requestData);
			LOGGER.info("bothDelete responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}

			// A FAILED reply to a hide request goes to failure rather than raising an exception,
			// so callers must check that path to know the record was not hidden.
			bothVerifyHmacOrder(responseData);
			if (Constants.SUCCESS.equals(status)) {
				// 处理结果为成功
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				// 处理结果为失败
				resultListener.failure(responseData);
			} else {
				// 对于其他的状态，一律认为报文错误，返回错误信息
				throw new ResponseException(responseData);
			}

		} catch (Exception e) {
			LOGGER.error("bothDelete error", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 账单汇总查询
	 * @param builder
	 * @param resultListener
	 */
	public void bothBillQuery(BillQueryBuilder builder,ResultListener resultListener){
		try {
			// Posts a BillQueryBuilder body to the bill summary URL; results arrive only through
			// the listener, since the method returns nothing.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("bothBillQuery requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxBillQueryUrl(), requestData);
			LOGGER.info("bothBillQuery responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}

			// Same ordering rule: an ERROR reply has already been thrown before this check.
			bothVerifyHmacOrder(responseData);
			if (Constants.SUCCESS.equals(status)) {
				// 处理结果为成功
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				// 处理结果为失败
				resultListener.failure(responseData);
			} else {
				// 对于其他的状态，一律认为报文错误，返回错误信息
				throw new ResponseException(responseData);
			}

		} catch (Exception e) {
			LOGGER.error("bothBillQuery error", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 账单明细查询
	 * @param builder
	 * @param resultListener
	 */
	public void bothDetailQuery(BillDetailQueryBuilder builder,ResultListener resultListener){
		try {
			// Posts a BillDetailQueryBuilder body to the bill detail URL, with the same reply
			// handling as the summary query.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("bothDetailQuery requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxBillDetailQueryUrl(), requestData);
			LOGGER.info("bothDetailQuery responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}

			// A detail reply that fails verification never reaches the listener.
			bothVerifyHmacOrder(responseData);
			if (Constants.SUCCESS.equals(status)) {
				// 处理结果为成功
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				// 处理结果为失败
				resultListener.failure(responseData);
			} else {
				// 对于其他的状态，一律认为报文错误，返回错误信息
				throw new ResponseException(responseData);
			}

		} catch (Exception e) {
			LOGGER.error("bothDetailQuery error", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 红包账单查询
	 * @param builder
	 * @param resultListener
	 */
	public void bothRedPacketQuery(RedPacketBillQueryBuilder builder,ResultListener resultListener){
		try {
			// Posts a RedPacketBillQueryBuilder body to the red-packet bill URL; it is the last of
			// the eight methods sharing this pipeline.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("bothRedpacketQuery requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxRedPacketBillQueryUrl(), requestData);
			LOGGER.info("bothRedpacketQuery responseStr:[" + responseStr + "]");
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			if (null == responseData) {
				throw new ResponseException(responseData);
			}
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}

			bothVerifyHmacOrder(responseData);
			// Any status other than SUCCESS or FAILED, such as an empty string, ends in a
			// ResponseException that the catch wraps in UnknownException.
			if (Constants.SUCCESS.equals(status)) {
				// 处理结果为成功
				resultListener.success(responseData);
			} else if (Constants.FAILED.equals(status)) {
				// 处理结果为失败
				resultListener.failure(responseData);
			} else {
				// 对于其他的状态，一律认为报文错误，返回错误信息
				throw new ResponseException(responseData);
			}

		} catch (Exception e) {
			// Logs under the bothRedpacketQuery label before rethrowing, so log searches must use
			// that spelling for this method.
			LOGGER.error("bothRedpacketQuery error", e);
			throw new UnknownException(e);
		}
	}
}
