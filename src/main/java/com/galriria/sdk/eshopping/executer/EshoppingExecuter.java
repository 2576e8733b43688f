/*
 * Sends the e-shopping policy, order, payment and query requests, and routes decrypted, verified
 * replies to a ResultListener. Each request method builds its body with bothEncryptBuild, posts it
 * to a URL from ConfigurationUtils and parses the reply. It rejects a plain ERROR status before
 * decrypting, then decrypts with CipherWrapper.bothDecryptWrap and checks the result with the
 * inherited bothVerifyHmacOrder. callbackV_3 dispatches on the status inside ticketOrderVO, and
 * queryV_3 feeds its raw reply through callbackV_3. Failures surface as ResponseException or
 * UnknownException, both unchecked, since no method declares them.
 */
package com.galriria.sdk.eshopping.executer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.eshopping.builder.GetPolicyBuilder;
import com.galriria.sdk.eshopping.builder.OrderBuilder;
import com.galriria.sdk.eshopping.builder.PayBuilder;
import com.galriria.sdk.eshopping.builder.QueryBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EshoppingExecuter extends Executer {
	final static Logger LOGGER = LoggerFactory.getLogger(EshoppingExecuter.class);
	/**
	 * 查询政策
	 * @param builder
	 * @param resultListener
	 */
	public void getPolicyV_3(GetPolicyBuilder builder,
			ResultListener resultListener) { 
		LOGGER.debug("EshoppingExecuter getPolicyV_3 builder:[" + JSON.toJSONString(builder) + "]");
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug("EshoppingExecuter getPolicyV_3 requestData:[" + requestData.toJSONString() + "]");
		String responseStr = HttpClientUtils.post3(
				ConfigurationUtils.getEshoppingGetPolicyUrl(), requestData);
		LOGGER.debug("EshoppingExecuter getPolicyV_3 responseStr:[" + responseStr + "]");
		JSONObject responseData = JSONObject.parseObject(responseStr,
				Feature.SortFeidFastMatch);
		String status = responseData.getString(Constants.STATUS);
		// This ERROR check runs on the raw reply before decryption. Because equals is called on
		// the constant, a reply with no status passes on to decryption instead of failing here.
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug("EshoppingExecuter getPolicyV_3 responseStr:[" + responseData + "]");
		// Verification sits between decryption and the status read, so resultListener.success is
		// reached only after bothVerifyHmacOrder returns normally.
		super.bothVerifyHmacOrder(responseData);
		
		// After decryption, any status other than SUCCESS, including a missing one, becomes a
		// ResponseException; success is the only listener call made here.
		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}
	
	/**
	 * 下单
	 * @param builder
	 * @param resultListener
	 */
	public void orderV_3(OrderBuilder builder,
			ResultListener resultListener) { 
		LOGGER.debug("EshoppingExecuter orderV_3 builder:[" + JSON.toJSONString(builder) + "]");
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug("EshoppingExecuter orderV_3 requestData:[" + requestData.toJSONString() + "]");
		// Follows the same post, ERROR check, decrypt, verify and status sequence as getPolicyV_3,
		// against the order URL.
		String responseStr = HttpClientUtils.post3(
				ConfigurationUtils.getEshoppingOrderUrl(), requestData);
		LOGGER.debug("EshoppingExecuter orderV_3 responseStr:[" + responseStr + "]");
		JSONObject responseData = JSONObject.parseObject(responseStr,
				Feature.SortFeidFastMatch);
		String status = responseData.getString(Constants.STATUS);
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug("responseStr:[" + responseData + "]");
		super.bothVerifyHmacOrder(responseData);
		
		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}
	
	/**
	 * 支付
	 * @param builder
	 * @param resultListener
	 */
	public void payV_3(PayBuilder builder,
			ResultListener resultListener) { 
		LOGGER.debug("EshoppingExecuter payV_3 builder:[" + JSON.toJSONString(builder) + "]");
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug("EshoppingExecuter payV_3 requestData:[" + requestData.toJSONString() + "]");
		// Follows the same sequence as getPolicyV_3, against the payment URL.
		String responseStr = HttpClientUtils.post3(
				ConfigurationUtils.getEshoppingPayUrl(), requestData);
		LOGGER.debug("EshoppingExecuter payV_3 responseStr:[" + responseStr + "]");
		JSONObject responseData = JSONObject.parseObject(responseStr,
				Feature.SortFeidFastMatch);
		String status = responseData.getString(Constants.STATUS);
		if (Constants.ERROR.equals(status)) {
			throw new ResponseException(responseData);
		}
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug("EshoppingExecuter payV_3 responseStr:[" + responseData + "]");
		super.bothVerifyHmacOrder(responseData);
		
		if (Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))) {
			resultListener.success(responseData);
		} else {
			throw new ResponseException(responseData);
		}
	}
	
	/**
	 * 解密并校验回调数据，按订单状态通知监听器
	 * @param responseData
	 * @param listener
	 */
	public void callbackV_3(JSONObject responseData, ResultListener listener) {
		LOGGER.info("EshoppingExecuter callbackV_3 responseData:[" + responseData + "]");
		// Checked before any decryption, so a null listener fails at once.
		if (listener == null) {
			throw new NullPointerException();
		}
		// Expects the still-encrypted reply; queryV_3 depends on this by passing its parsed
		// response without decrypting it.
		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.info("EshoppingExecuter callbackV_3 data:[" + data + "]");
		super.bothVerifyHmacOrder(data);
		
		
		// Dispatch reads the status of the nested ticketOrderVO object, not the top-level status,
		// yet each listener call receives the full decrypted data.
		JSONObject paymentJson = data.getJSONObject("ticketOrderVO");

		if (paymentJson != null) {
			// Maps SUCCESS to success, both FAILED and CANCEL to failure, and INIT to pending. For
			// example, an INIT status calls pending(data), while a null or unrecognised status
			// throws ResponseException.
			String status = paymentJson.getString(Constants.STATUS);
			if (Constants.SUCCESS.equals(status)) {
				listener.success(data);
			} else if(Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)){
				listener.failure(data);
			} else if(Constants.INIT.equals(status)){
				listener.pending(data);
			}else{
				throw new ResponseException(data);
			}
		}
		
		// When ticketOrderVO is absent, no listener method runs and the call returns normally
		// after logging.
		if (paymentJson == null ) {
			LOGGER.info("EshoppingExecuter callbackV_3 do nothing.", responseData);
		}
	}
	
	public void queryV_3(QueryBuilder builder, ResultListener listener){
		// This check is outside the try, so a null listener surfaces as a plain
		// NullPointerException rather than wrapped in UnknownException.
		if (listener == null) {
			throw new NullPointerException();
		}
		try {
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("EshoppingExecuter queryV_3 requestData:[" + requestData + "]");
			String responseStr = HttpClientUtils.post3(
					ConfigurationUtils.getEshoppingQueryUrl(), requestData);
			JSONObject responseData = JSONObject.parseObject(responseStr,
					Feature.SortFeidFastMatch);
			
			LOGGER.debug("EshoppingExecuter queryV_3 responseStr:[" + responseStr + "]");
			// An ERROR reply stops here, before callbackV_3 would try to decrypt it.
			if (Constants.ERROR.equals(responseData.getString(Constants.STATUS))) {
				throw new ResponseException(responseData);
			}
			// Reuses the callback path, so query results reach the listener through the same
			// ticketOrderVO status mapping.
			callbackV_3(responseData, listener);
		} catch (Exception e) {
			// Catches everything thrown inside the try, including ResponseException from the
			// checks above and from callbackV_3, so callers of queryV_3 receive it wrapped in
			// UnknownException.
			LOGGER.error("EshoppingExecuter queryv_3 exception", e);
			throw new UnknownException(e);
		}
	}
}
