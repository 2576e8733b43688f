/*
 * Sends red-packet requests (create, query, grab, grab history, timeout return) to remote
 * endpoints, and also handles encrypted callbacks pushed back by the server. Each request method
 * follows one fixed path: the builder produces the JSON body, HttpClientUtils.post3 posts it to a
 * URL from ConfigurationUtils, fastjson parses the reply, CipherWrapper.bothDecryptWrap decrypts
 * it, the inherited bothVerifyHmacOrder checks it, and its status field selects the listener call.
 * Request methods convert any Exception into UnknownException, while the callback method lets its
 * exceptions propagate unchanged.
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
import com.galriria.sdk.executer.ResultListenerAdpater;
import com.galriria.sdk.webox.builder.RedPacketBuilder;
import com.galriria.sdk.webox.builder.RedPacketGrabBuilder;
import com.galriria.sdk.webox.builder.RedPacketGrabHistoryBuilder;
import com.galriria.sdk.webox.builder.RedPacketQueryBuilder;
import com.galriria.sdk.webox.builder.RedPacketTimeoutReturnBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declares only a static logger, so separate calls share no mutable state in this class;
 * verification comes from Executer.
 */
public class RedPacketExecuter extends Executer {
	
static final Logger LOGGER = LoggerFactory.getLogger(RedPacketExecuter.class);

	/**
	 * 红包生成
	 * @param builder
	 * @param resultListener
	 */
	public void bothCreate(RedPacketBuilder builder,ResultListener resultListener){
		try {
			// The builder must be fully populated before this call, because its output is posted
			// as is and this method adds nothing to the body.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("RedPacket requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxRedPacketUrl(), requestData);
			LOGGER.info("RedPacket responseStr:[" + responseStr + "]");
			// The raw reply is parsed into a JSONObject before decryption because bothDecryptWrap
			// takes and returns a JSONObject, not a string.
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			LOGGER.info("responseStr:[" + responseData + "]");
			// A null result from decryption becomes a ResponseException that carries null.
			if (null == responseData) {
				throw new ResponseException(responseData);
			}
			String status = responseData.getString(Constants.STATUS);
			// An ERROR status is rejected here, before bothVerifyHmacOrder runs, so only non-ERROR
			// replies reach the signature check.
			if (Constants.ERROR.equals(status)) {
				throw new ResponseException(responseData);
			}

			// Verification runs before any listener call, so a listener is reached only after this
			// check returns; anything it throws is wrapped by the catch below.
			bothVerifyHmacOrder(responseData);
			// Status dispatch: SUCCESS calls success and FAILED calls failure. Any other value,
			// including a missing status (getString returns null), throws a ResponseException.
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
			// Every Exception, including the ResponseException thrown above, is logged and
			// rethrown inside UnknownException, so callers see only UnknownException from this
			// method.
			LOGGER.error("bothRecharge error", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 红包查询
	 * @param builder
	 * @param resultListener
	 */
	public void bothQuery(RedPacketQueryBuilder builder,ResultListener resultListener){
		try {
			// Same pipeline as bothCreate, but posted to the red-packet query URL, and the request
			// is logged at info rather than debug level.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.info("bothRedPacketQuery requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxRedPacketQueryUrl(), requestData);
			LOGGER.info("bothRedPacketQuery responseStr:[" + responseStr + "]");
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
			LOGGER.error("bothRechargeQuery error", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 抢红包
	 * @param builder
	 * @param resultListener
	 */
	public void bothGrab(RedPacketGrabBuilder builder,ResultListener resultListener){
		try {
			// Same pipeline against the grab URL; a grab reply is either success or failure, with
			// no pending outcome here.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.info("bothRedPacketGrab requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxRedPacketGrabUrl(), requestData);
			LOGGER.info("bothRedPacketGrab responseStr:[" + responseStr + "]");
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
			LOGGER.error("bothRedPacketGrab error", e);
			throw new UnknownException(e);
		}
	}

	/**
	 * 抢红包历史
	 * @param builder
	 * @param resultListener
	 */
	public void bothGrabHistory(RedPacketGrabHistoryBuilder builder,ResultListener resultListener){
		try {
			// Same pipeline against the grab-history URL.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.info("bothGrabHistory requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxRedPacketGrabHistoryUrl(), requestData);
			LOGGER.info("bothGrabHistory responseStr:[" + responseStr + "]");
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
			LOGGER.error("bothGrabHistory error", e);
			throw new UnknownException(e);
		}
	}
	
	/**
	 * 解密回调数据并校验签名，按状态通知监听器
	 * 
	 * @param responseData
	 *            回调返回的加密数据
	 * @param listener
	 *            结果监听器，不能为空
	 */
	public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
		// The listener is checked first, so a null listener fails with NullPointerException before
		// any decryption or verification work is done.
		if (listener == null) {
			throw new NullPointerException();
		}

		// Unlike the request methods, nothing here is inside try/catch, so failures from
		// decryption, verification or the status switch reach the caller unwrapped.
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		// The signature is verified before the status is read, for every status, including ERROR.
		this.bothVerifyHmacOrder(responseData);
		String status = responseData.getString(Constants.STATUS);
		// A blank or missing status returns without calling the listener, so the caller gets no
		// notification for such a payload.
		if (StringUtils.isNotBlank(status)) {
			// Callbacks accept more statuses than request replies do. CANCEL is reported through
			// failure, and INIT through pending; a payload with status INIT calls only
			// listener.pending.
			if (Constants.SUCCESS.equals(status)) {
				// 处理结果为成功
				listener.success(responseData);
			} else if(Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
				// 处理结果为失败
				listener.failure(responseData);
			} else if(Constants.INIT.equals(status)){
				listener.pending(responseData);
			} else {
				// 对于其他的状态，一律认为报文错误，返回错误信息
				throw new ResponseException(responseData);
			}
		}
	}
	
	
	/**
	 * 超时退回未领取红包
	 * @param builder
	 * @param resultListener
	 */
	public void bothTimeoutReturn(RedPacketTimeoutReturnBuilder builder,ResultListenerAdpater resultListener){
		try {
			// Same pipeline as bothCreate against the timeout-return URL, but the listener is
			// typed as ResultListenerAdpater, so callers must pass that type or a subclass of it.
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("RedPacket requestData:[" + requestData.toJSONString() + "]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getWeboxRedPacketTimeoutReturnUrl(), requestData);
			LOGGER.info("RedPacket responseStr:[" + responseStr + "]");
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
			LOGGER.error("bothRecharge error", e);
			throw new UnknownException(e);
		}
	}
}
