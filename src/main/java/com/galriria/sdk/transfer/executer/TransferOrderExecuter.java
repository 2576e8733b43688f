/*
 * Sends transfer order, query and price-lock requests, then passes the decrypted replies to result
 * listeners. Each public method turns its builder into an encrypted request with bothEncryptBuild
 * and posts it with HttpClientUtils.post3 to a URL read from ConfigurationUtils. The reply is
 * parsed with fastjson, unwrapped by CipherWrapper.bothDecryptWrap and handed to the inherited
 * bothVerifyHmacOrder, and only then is its status read. bothOrder and bothLock accept only
 * SUCCESS and throw ResponseException for anything else. bothQuery hands the parsed reply to
 * bothCipherCallback, which maps several statuses to success, failure or pending on two listeners
 * and can also be called directly with a received message.
 */
package com.galriria.sdk.transfer.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.transfer.ConstantsTransfer;
import com.galriria.sdk.foreignexchange.builder.ListpriceLockBuilder;
import com.galriria.sdk.transfer.builder.OrderBuilder;
import com.galriria.sdk.foreignexchange.builder.QueryBuilder;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transfer order request executer.
 */
public class TransferOrderExecuter extends Executer {
	static final Logger LOGGER = LoggerFactory.getLogger(TransferOrderExecuter.class);


	/**
	 * Any status other than SUCCESS, including in-progress ones that bothCipherCallback would
	 * report as pending, ends in ResponseException, so the caller gets either a success callback
	 * or an exception.
	 */
	public void bothOrder(OrderBuilder builder, ResultListener  resultListener) {
		LOGGER.debug("TransferOrderExecuter bothOrder " + " data:["+ToStringBuilder.reflectionToString(builder)+"]");
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug("TransferOrderExecuter bothOrder " + " requestData:["
				+ requestData.toJSONString() + "],"
				+ "TransferOrderUrl:[" + ConfigurationUtils.getTransferOrderUrl()
				+ "]");
		String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferOrderUrl(), requestData);
		LOGGER.debug("TransferOrderExecuter bothOrder responseStr:[" + responseStr + "]");
		// The parsed object, not the raw string, is what bothDecryptWrap receives, and its result
		// replaces responseData for every later step.
		JSONObject responseData = JSONObject.parseObject(responseStr,Feature.SortFeidFastMatch);
		responseData=CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug("responseStr:[" + responseData + "]");
		// Verification comes before the status is read, so the listener is reached only after
		// bothVerifyHmacOrder has returned for this data.
		this.bothVerifyHmacOrder(responseData);
		if(ConstantsTransfer.SUCCESS.equals(responseData.getString(ConstantsTransfer.STATUS))) {
			resultListener.success(responseData);
		}else{
			throw new ResponseException(responseData);
		}
	}

	
	
	/**
	 * Both listeners are required even when the reply has no foreign-exchange part, and the null
	 * check runs before any decryption. When a foreignExchangeResponse object is present, its
	 * status decides first: SUCCESS notifies the foreign-exchange listener and falls through to
	 * the transfer status, while FAILED, CANCEL and INIT notify it and return without calling the
	 * transfer listener. For example, a nested SUCCESS with an outer PROCESSING gives
	 * foreignExchangeListener.success and then transferListener.pending, and both receive the
	 * whole decrypted object.
	 */
	public void bothCipherCallback(JSONObject responseData,ResultListener  foreignExchangeListener, ResultListener  transferListener) {
		if(foreignExchangeListener==null || transferListener==null){
       	 throw new NullPointerException();
        }
		
		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.info("TransferOrderExecuter bothCipherCallback data:[" + data + "]");
		// verify hmac
		bothVerifyHmacOrder(data);
		if(data!=null){
			JSONObject foreignExchangeJson=data.getJSONObject("foreignExchangeResponse");
			// Without a nested foreign-exchange object, the transfer status alone decides the
			// callback.
			if(foreignExchangeJson!=null){
				String status=foreignExchangeJson.getString(Constants.STATUS);
				if (Constants.SUCCESS.equals(status)) {
					foreignExchangeListener.success(data);
				}else if (Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)) {
					foreignExchangeListener.failure(data);
					return;
				}else if (Constants.INIT.equals(status)) {
					foreignExchangeListener.pending(data);
					return;
				}else{
					// An unrecognised nested status, including a missing one, throws before the
					// transfer listener is touched.
					throw new ResponseException(data);
				}
			}
			// These statuses come from ConstantsTransfer, while the nested ones come from
			// Constants. INIT, PROCESSING, PAID and REMITTED all count as pending, and a missing
			// status matches no branch and throws.
			String status=data.getString(ConstantsTransfer.STATUS);
			if (ConstantsTransfer.SUCCESS.equals(status)) {
				transferListener.success(data);
			}else if (ConstantsTransfer.FAILED.equals(status) || ConstantsTransfer.CANCEL.equals(status)) {
				transferListener.failure(data);
			}else if (ConstantsTransfer.INIT.equals(status) || ConstantsTransfer.PROCESSING.equals(status)
					|| ConstantsTransfer.PAID.equals(status) || ConstantsTransfer.REMITTED.equals(status)) {
				transferListener.pending(data);
			}else{
				throw new ResponseException(data);
			}
		}else{
			// A null decryption result ends the call without any callback or exception.
			LOGGER.info("do nothing.",data);
		}
	}
	/**
	 * The listeners are checked before the request is built, so no network call is made without
	 * them. The reply is not decrypted here because bothCipherCallback does that step.
	 */
	public void bothQuery(QueryBuilder builder, ResultListener  foreignExchangeListener, ResultListener  transferListener) {
		if(foreignExchangeListener==null || transferListener==null){
		   	 throw new NullPointerException();
		}
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug("TransferOrderExecuter bothQuery requestData:[" + requestData+ "]," + "transferQueryUrl:["
				+ ConfigurationUtils.getTransferQueryUrl()+ "]");
		String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferQueryUrl(), requestData);
		LOGGER.debug("responseStr:[" + responseStr + "]");
		JSONObject responseData = JSONObject.parseObject(responseStr,Feature.SortFeidFastMatch); 
		this.bothCipherCallback(responseData, foreignExchangeListener, transferListener);
	}


	/**
	 * Takes a foreign-exchange ListpriceLockBuilder but posts to the transfer list-price-lock URL.
	 * Only the SUCCESS status reaches the listener, and every other status throws
	 * ResponseException.
	 */
	public void bothLock(ListpriceLockBuilder builder, ResultListener listener) {
		
		if(listener==null){
			throw new NullPointerException();
		}
		
		JSONObject requestData=builder.bothEncryptBuild();
		
		LOGGER.info("TransferOrderExecuter bothLock requestData:[" + requestData+ "]," + "transferListpriceLockUrl:["
				+ ConfigurationUtils.getTransferListpriceLockUrl()+ "]");
		
		String responseStr=HttpClientUtils.post3(ConfigurationUtils.getTransferListpriceLockUrl(), requestData);
		JSONObject responseData=JSONObject.parseObject(responseStr,Feature.SortFeidFastMatch);
		
		LOGGER.debug("TransferOrderExecuter bothLock responseStr:[" + responseStr + "]");
		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
		bothVerifyHmacOrder(data);
		
		if(ConstantsTransfer.SUCCESS.equals(data.getString(ConstantsTransfer.STATUS))){
			listener.success(data);
		}else{
			throw new ResponseException(data);
		}

	}

}
