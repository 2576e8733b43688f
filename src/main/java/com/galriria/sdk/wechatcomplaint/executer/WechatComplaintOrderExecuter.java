/*
 * Sends three kinds of WeChat complaint request (order query, negotiation history and feedback)
 * and routes the decrypted reply to a ResultListener. Each request method encrypts its builder's
 * data with bothEncryptBuild, posts it to its configured URL and parses the reply. If the outer
 * status equals Constants.ERROR, the method throws; otherwise it hands the reply to
 * bothCipherCallback. bothCipherCallback decrypts the reply, passes it to the inherited
 * bothVerifyHmacOrder, and maps the inner status onto a listener call. Any exception inside a
 * request method's try block is logged and rethrown wrapped in UnknownException.
 */
package com.galriria.sdk.wechatcomplaint.executer;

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
import com.galriria.sdk.wechatcomplaint.builder.WechatComplaintFeedbackBuilder;
import com.galriria.sdk.wechatcomplaint.builder.WechatComplaintNegotiationHistoryBuilder;
import com.galriria.sdk.wechatcomplaint.builder.WechatComplaintOrderQueryBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 微信投诉订单执行器
 */
public class WechatComplaintOrderExecuter extends Executer {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(WechatComplaintOrderExecuter.class);

	/**
	 * 微信订单查询
	 */
	public void orderQuery(WechatComplaintOrderQueryBuilder builder,
			ResultListener listener) {
		// The check sits before the try, so a null listener reaches the caller as a bare
		// NullPointerException rather than wrapped in UnknownException.
		if (listener == null) {
			throw new NullPointerException();
		}

		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug(
					"WechatComplaintOrderExecuter orderQuery requestData:["
							+ requestData + "]");
			String responseStr = HttpClientUtils.post3(
					ConfigurationUtils.getWechatComplaintOrderQueryUrl(),
					requestData);
			// A reply with no status field gives null here, which never equals ERROR, so that
			// reply goes on to decryption.
			JSONObject responseData = JSONObject.parseObject(responseStr,
					Feature.SortFeidFastMatch);
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				LOGGER.debug(
						"WechatComplaintOrderExecuter orderQuery decrypt responseData : {}",
						responseData);
				// The catch below also catches this exception, so callers receive an
				// UnknownException with this ResponseException as its cause.
				throw new ResponseException(responseData);
			}
			LOGGER.debug(
					"WechatComplaintOrderExecuter orderQuery responseStr:["
							+ responseStr + "]");
			// The listener is called on this thread before orderQuery returns.
			bothCipherCallback(responseData, listener);
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 协商历史查询
	 */
	public void negotiationHistory(WechatComplaintNegotiationHistoryBuilder builder,
			ResultListener listener) {
		// Follows the same steps as orderQuery, but posts to the negotiation history URL.
		if (listener == null) {
			throw new NullPointerException();
		}

		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug(
					"WechatComplaintOrderExecuter negotiationHistory requestData:["
							+ requestData + "]");
			String responseStr = HttpClientUtils.post3(
					ConfigurationUtils.getWechatComplaintNegotiationHistoryUrl(),
					requestData);
			JSONObject responseData = JSONObject.parseObject(responseStr,
					Feature.SortFeidFastMatch);
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				LOGGER.debug(
						"WechatComplaintOrderExecuter negotiationHistory decrypt responseData : {}",
						responseData);
				throw new ResponseException(responseData);
			}
			LOGGER.debug(
					"WechatComplaintOrderExecuter negotiationHistory responseStr:["
							+ responseStr + "]");
			bothCipherCallback(responseData, listener);
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 微信订单反馈
	 */
	public void feedback(WechatComplaintFeedbackBuilder builder,
			ResultListener listener) {
		// Follows the same steps as orderQuery, but posts to the feedback URL.
		if (listener == null) {
			throw new NullPointerException();
		}

		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug(
					"WechatComplaintOrderExecuter feedback requestData:["
							+ requestData + "]");
			String responseStr = HttpClientUtils.post3(
					ConfigurationUtils.getWechatComplaintFeedbackUrl(),
					requestData);
			JSONObject responseData = JSONObject.parseObject(responseStr,
					Feature.SortFeidFastMatch);
			String status = responseData.getString(Constants.STATUS);
			if (Constants.ERROR.equals(status)) {
				LOGGER.debug(
						"WechatComplaintOrderExecuter feedback decrypt responseData : {}",
						responseData);
				throw new ResponseException(responseData);
			}
			LOGGER.debug(
					"WechatComplaintOrderExecuter feedback responseStr:["
							+ responseStr + "]");
			bothCipherCallback(responseData, listener);
		} catch (Exception e) {
			LOGGER.error("request order exception", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * Decrypts the reply, verifies it, then picks a listener callback from the status inside the
	 * decrypted data, not the outer status.
	 */
	public void bothCipherCallback(JSONObject responseData,
			ResultListener listener) {
		LOGGER.info("WechatComplaintOrderExecuter bothCipherCallback responseData:["
				+ responseData + "]");
		if (listener == null) {
			throw new NullPointerException();
		}
		// Decryption must come first, because the verification and status lookup below read only
		// the decrypted object.
		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug("WechatComplaintOrderExecuter bothCipherCallback data decrypted");
		this.bothVerifyHmacOrder(data);

		String status = data.getString(Constants.STATUS);
		LOGGER.info("WechatComplaintOrderExecuter bothCipherCallback status:["
				+ status + "]");
		// A null or empty status returns without calling the listener at all.
		if (status == null || status.equals("")) {
			return;
		}
		// FAILED and CANCEL both go to failure; INIT and PROCESSING both go to pending.
		if (Constants.SUCCESS.equals(status)) {
			listener.success(data);
		} else if (Constants.FAILED.equals(status)
				|| Constants.CANCEL.equals(status)) {
			listener.failure(data);
		} else if (Constants.INIT.equals(status)) {
			listener.pending(data);
		} else if (Constants.PROCESSING.equals(status)) {
			listener.pending(data);
		} else {
			// Any other status throws; when reached from a request method, this is wrapped in
			// UnknownException by that method's catch.
			throw new ResponseException(data);
		}
	}

}
