/*
 * Sends requests built by builder objects to a set of virtual card endpoints, named for recharge,
 * card application, cancellation, card order service, the matching queries, and expense creation
 * and query. It also dispatches a card-application callback payload that arrives from outside.
 * Every request method runs the same blocking sequence: log the builder, let it build the request
 * body, POST that to a URL from ConfigurationUtils, parse the reply, reject an ERROR status before
 * decryption, decrypt with CipherWrapper, run the inherited bothVerifyHmacOrder check, and finally
 * require a SUCCESS status. Only a successful result reaches the ResultListener, and every other
 * outcome is thrown to the caller as ResponseException.
 */
package com.galriria.sdk.eshopping.vcc.executer;

import com.alibaba.fastjson15.JSON;
import com.alibaba.fastjson15.JSONObject;
import com.alibaba.fastjson15.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.eshopping.vcc.builder.ApplyVccCardBuilder;
import com.galriria.sdk.eshopping.vcc.builder.CancelVccCardBuilder;
import com.galriria.sdk.eshopping.vcc.builder.CancelVccCardQueryBuilder;
import com.galriria.sdk.eshopping.vcc.builder.QueryApplyVccCardBuilder;
import com.galriria.sdk.eshopping.vcc.builder.VccCardServiceBuilder;
import com.galriria.sdk.eshopping.vcc.builder.VccExpenseCreateBuilder;
import com.galriria.sdk.eshopping.vcc.builder.VccExpenseQueryBuilder;
import com.galriria.sdk.eshopping.vcc.builder.VccRechargetBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declares no fields of its own apart from the static logger; bothVerifyHmacOrder, used after
 * every decryption, comes from Executer.
 */
public class EshoppingVccExecuter extends Executer {

	/**
	 * Static, so all instances share one logger; every method logs at debug except the callback,
	 * which logs its incoming payload at info.
	 */
	static final Logger LOGGER = LoggerFactory
			.getLogger(EshoppingVccExecuter.class);

	/**
	 * Returns nothing: a good response is handed to resultListener.success, and any other result
	 * is thrown from this call, so callers must catch ResponseException rather than expect a
	 * failure callback.
	 */
	public void vccRechargeV_3(VccRechargetBuilder builder,
			ResultListener resultListener) {
		// JSON.toJSONString renders the builder's state as JSON, as it stands before
		// bothEncryptBuild runs.
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter VccRechargeV_3 builder:[")
				.append(JSON.toJSONString(builder)).append("]").toString());
		// This class does no encryption itself; whatever bothEncryptBuild returns is the exact
		// body that gets posted.
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter VccRechargeV_3 requestData:[")
				.append(requestData.toJSONString()).append("]").toString());
		// post3 takes the JSONObject body and returns the raw reply as a String, so the call waits
		// here for the server before anything below runs.
		String responseStr = HttpClientUtils.post3(
				ConfigurationUtils.getEshoppingVccRechargeUrl(), requestData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter VccRechargeV_3 responseStr:[")
				.append(responseStr).append("]").toString());
		// The reply is parsed as-is, so the status field can be read before any decryption has
		// happened.
		JSONObject responseData = JSONObject.parseObject(responseStr,
				Feature.SortFeidFastMatch);
		// First status test: an ERROR reply is thrown straight away, skipping decryption and
		// verification. A missing status gives null, ERROR.equals(null) is false, and processing
		// continues.
		String status = responseData.getString(Constants.STATUS);
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}
		// The decrypted result replaces responseData, so the second status test and the listener
		// both see the decrypted form, not the raw reply.
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter VccRechargeV_3 responseStr:[")
				.append(responseData).append("]").toString());
		// Runs on the decrypted data and before the listener, so success is only reached after
		// this check.
		bothVerifyHmacOrder(responseData);
		// Second status test: anything other than SUCCESS, including a status that is now missing
		// (SUCCESS.equals(null) is false), is thrown with the decrypted data attached.
		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}

	/**
	 * Follows the recharge sequence step for step; only the builder type and the apply-card URL
	 * from ConfigurationUtils differ.
	 */
	public void applyVccCardV_3(ApplyVccCardBuilder builder,
			ResultListener resultListener) {
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter ApplyVccCardV_3 builder:[")
				.append(JSON.toJSONString(builder)).append("]").toString());
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter ApplyVccCardV_3 requestData:[")
				.append(requestData.toJSONString()).append("]").toString());
		// The endpoint comes from configuration at each call, so a changed setting takes effect
		// without touching this method.
		String responseStr = HttpClientUtils.post3(
				ConfigurationUtils.getEshoppingApplyVccCardUrl(), requestData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter ApplyVccCardV_3 responseStr:[")
				.append(responseStr).append("]").toString());
		JSONObject responseData = JSONObject.parseObject(responseStr,
				Feature.SortFeidFastMatch);
		String status = responseData.getString(Constants.STATUS);
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter ApplyVccCardV_3 responseStr:[")
				.append(responseData).append("]").toString());
		bothVerifyHmacOrder(responseData);
		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}

	/**
	 * Same two-stage status handling as above, posting to the cancel-card URL.
	 */
	public void cancelVccCardV_3(CancelVccCardBuilder builder,
			ResultListener resultListener) {
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter CancelVccCardV_3 builder:[")
				.append(JSON.toJSONString(builder)).append("]").toString());
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter CancelVccCardV_3 requestData:[")
				.append(requestData.toJSONString()).append("]").toString());
		String responseStr = HttpClientUtils.post3(
				ConfigurationUtils.getEshoppingCancelVccCardUrl(), requestData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter CancelVccCardV_3 responseStr:[")
				.append(responseStr).append("]").toString());
		JSONObject responseData = JSONObject.parseObject(responseStr,
				Feature.SortFeidFastMatch);
		String status = responseData.getString(Constants.STATUS);
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter CancelVccCardV_3 responseStr:[")
				.append(responseData).append("]").toString());
		bothVerifyHmacOrder(responseData);
		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}

	/**
	 * Posts to the card order service URL with the shared sequence. Its log messages are labelled
	 * CancelVccCardV_3, so its entries appear under that label in the logs.
	 */
	public void vccCardOrderServiceV_3(VccCardServiceBuilder builder,
			ResultListener resultListener) {
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter CancelVccCardV_3 builder:[")
				.append(JSON.toJSONString(builder)).append("]").toString());
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter CancelVccCardV_3 requestData:[")
				.append(requestData.toJSONString()).append("]").toString());
		// The URL getter and the builder type are the only differences from the other request
		// methods.
		String responseStr = HttpClientUtils.post3(
				ConfigurationUtils.getEshoppingVccCardOrderServiceUrl(),
				requestData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter CancelVccCardV_3 responseStr:[")
				.append(responseStr).append("]").toString());
		JSONObject responseData = JSONObject.parseObject(responseStr,
				Feature.SortFeidFastMatch);
		String status = responseData.getString(Constants.STATUS);
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter CancelVccCardV_3 responseStr:[")
				.append(responseData).append("]").toString());
		bothVerifyHmacOrder(responseData);
		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}

	/**
	 * Queries a card application with the same sequence; the listener receives the decrypted,
	 * verified query result.
	 */
	public void queryApplyVccCardV_3(QueryApplyVccCardBuilder builder,
			ResultListener resultListener) {
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter QueryApplyVccCardV_3 builder:[")
				.append(JSON.toJSONString(builder)).append("]").toString());
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter QueryApplyVccCardV_3 requestData:[")
				.append(requestData.toJSONString()).append("]").toString());
		// The query URL is read through its own ConfigurationUtils getter, separate from the apply
		// URL used by applyVccCardV_3.
		String responseStr = HttpClientUtils.post3(
				ConfigurationUtils.getEshoppingQueryApplyVccCardUrl(),
				requestData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter QueryApplyVccCardV_3 responseStr:[")
				.append(responseStr).append("]").toString());
		JSONObject responseData = JSONObject.parseObject(responseStr,
				Feature.SortFeidFastMatch);
		String status = responseData.getString(Constants.STATUS);
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter QueryApplyVccCardV_3 responseStr:[")
				.append(responseData).append("]").toString());
		bothVerifyHmacOrder(responseData);
		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}

	/**
	 * Sends a cancellation query built by CancelVccCardQueryBuilder to the cancel-query URL,
	 * handled the same way as the other requests.
	 */
	public void cancelVccCardOrderQueryV_3(CancelVccCardQueryBuilder builder,
			ResultListener resultListener) {
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter CancelVccCardOrderQueryV_3 builder:[")
				.append(JSON.toJSONString(builder)).append("]").toString());
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter CancelVccCardOrderQueryV_3 requestData:[")
				.append(requestData.toJSONString()).append("]").toString());
		String responseStr = HttpClientUtils.post3(
				ConfigurationUtils.getEshoppingCancelVccCardQueryUrl(),
				requestData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter CancelVccCardOrderQueryV_3 responseStr:[")
				.append(responseStr).append("]").toString());
		JSONObject responseData = JSONObject.parseObject(responseStr,
				Feature.SortFeidFastMatch);
		String status = responseData.getString(Constants.STATUS);
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter CancelVccCardOrderQueryV_3 responseStr:[")
				.append(responseData).append("]").toString());
		bothVerifyHmacOrder(responseData);
		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}

	/**
	 * Creates an expense through the expense-create URL; a reply whose decrypted status is not
	 * SUCCESS is thrown instead of passed to the listener.
	 */
	public void vccExpenseCreateV_3(VccExpenseCreateBuilder builder,
			ResultListener resultListener) {
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter VccExpenseCreateV_3 builder:[")
				.append(JSON.toJSONString(builder)).append("]").toString());
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter VccExpenseCreateV_3 requestData:[")
				.append(requestData.toJSONString()).append("]").toString());
		String responseStr = HttpClientUtils.post3(
				ConfigurationUtils.getEshoppingVccExpenseCreateUrl(),
				requestData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter VccExpenseCreateV_3 responseStr:[")
				.append(responseStr).append("]").toString());
		JSONObject responseData = JSONObject.parseObject(responseStr,
				Feature.SortFeidFastMatch);
		String status = responseData.getString(Constants.STATUS);
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter VccExpenseCreateV_3 responseStr:[")
				.append(responseData).append("]").toString());
		bothVerifyHmacOrder(responseData);
		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}

	/**
	 * Queries expenses through the expense-query URL with the same blocking request, decrypt,
	 * verify and status sequence.
	 */
	public void vccExpenseQueryV_3(VccExpenseQueryBuilder builder,
			ResultListener resultListener) {
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter VccExpenseQueryV_3 builder:[")
				.append(JSON.toJSONString(builder)).append("]").toString());
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter VccExpenseQueryV_3 requestData:[")
				.append(requestData.toJSONString()).append("]").toString());
		String responseStr = HttpClientUtils.post3(
				ConfigurationUtils.getEshoppingVccExpenseQueryUrl(),
				requestData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter VccExpenseQueryV_3 responseStr:[")
				.append(responseStr).append("]").toString());
		JSONObject responseData = JSONObject.parseObject(responseStr,
				Feature.SortFeidFastMatch);
		String status = responseData.getString(Constants.STATUS);
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter VccExpenseQueryV_3 responseStr:[")
				.append(responseData).append("]").toString());
		// As in the other methods, the check runs on decrypted data before the final SUCCESS test.
		bothVerifyHmacOrder(responseData);
		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}

	/**
	 * Handles a payload that was received elsewhere, so there is no HTTP call and no ERROR test
	 * before decryption; the status is read only after decrypting and verifying.
	 */
	public void applyVccCardCallbackV_3(JSONObject responseData,
			ResultListener listener) {
		LOGGER.info(new StringBuilder()
				.append("EshoppingVccExecuter applyVccCardCallbackV_3 responseData:[")
				.append(responseData).append("]").toString());
		// The listener is checked first, so a missing listener fails with NullPointerException
		// before any decryption is attempted.
		if (listener == null) {
			throw new NullPointerException();
		}
		// The decrypted form goes into a new local, leaving the responseData argument as the
		// caller passed it.
		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug(new StringBuilder()
				.append("EshoppingVccExecuter applyVccCardCallbackV_3 data:[")
				.append(data).append("]").toString());
		bothVerifyHmacOrder(data);
		// When decryption yields null, nothing is dispatched and only an info line is logged, so
		// the listener is not called at all.
		if (data != null) {
			String status = data.getString(Constants.STATUS);
			// The callback uses NORMAL and CANCEL instead of SUCCESS. NORMAL goes to success, and
			// CANCEL goes to failure, the only failure call in this class. Any other status is
			// thrown as ResponseException with the decrypted data.
			if (Constants.NORMAL.equals(status)) {
				listener.success(data);
			} else if (Constants.CANCEL.equals(status)) {
				listener.failure(data);
			} else {
				throw new ResponseException(data);
			}
		} else {
			LOGGER.info(
					"EshoppingExecuter applyVccCardCallbackV_3 do nothing.",
					data);
		}
	}
}
