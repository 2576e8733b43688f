/*
 * Sends encrypted transfer-order requests (create, confirm, send SMS, query, voucher) to
 * configured URLs and hands verified replies to a ResultListener. Each request method follows the
 * same order. It builds the envelope with the builder's bothEncryptBuild, posts it with
 * HttpClientUtils.post3 and parses the reply with fastjson. It then rejects an ERROR status on the
 * raw envelope, decrypts with CipherWrapper.bothDecryptWrap, passes the result to the inherited
 * bothVerifyHmacOrder, and calls success only for SUCCESS. bothCipherCallback takes an already
 * received payload instead, skips the raw check, and maps more statuses onto success, failure or
 * pending.
 */
package com.galriria.sdk.sjtTransfer.executer;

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
import com.galriria.sdk.sjtTransfer.builder.OrderBuilder;
import com.galriria.sdk.sjtTransfer.builder.OrderConfirmBuilder;
import com.galriria.sdk.sjtTransfer.builder.OrderQueryBuilder;
import com.galriria.sdk.sjtTransfer.builder.OrderSendSmsBuilder;
import com.galriria.sdk.sjtTransfer.builder.OrderVoucherBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SJTTransferOrderExecuter extends Executer  {
	static final Logger LOGGER = LoggerFactory.getLogger(SJTTransferOrderExecuter.class);



	/**
	 * The listener is not checked for null here, so a null listener surfaces only as a
	 * NullPointerException at the success call, after the request has already been sent.
	 */
	public void bothOrder(OrderBuilder builder , ResultListener resultListener) {


		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug("SJTTransferOrderExecuter bothOrder requestData:["+requestData.toJSONString()+"],orderUrl:["+ConfigurationUtils.getSJTTransferOrderUrl()+"]");
		String responseStr = HttpClientUtils.post3(ConfigurationUtils.getSJTTransferOrderUrl(),requestData);
		LOGGER.debug("SJTTransferOrderExecuter bothOrder responseStr:["+responseStr+"]");

		JSONObject responseData = JSONObject.parseObject(responseStr,Feature.SortFeidFastMatch);

		String status = responseData.getString(Constants.STATUS);

		// The status is read from the still-encrypted envelope, so an ERROR reply is thrown as a
		// ResponseException carrying the undecrypted JSON and never reaches bothDecryptWrap.
		if( Constants.ERROR.equals(status)){
			throw new ResponseException(responseData);

		}

		// The decrypted object replaces responseData, so the verification and the status test
		// below read decrypted fields, not the envelope's.
		responseData = CipherWrapper.bothDecryptWrap(responseData);

		LOGGER.debug("responseStr:{}",responseData);


		// Verification runs before the status is read, so success is only reported for data that
		// has got through this call.
		bothVerifyHmacOrder(responseData);
		// Only an exact SUCCESS reaches the listener; any other value, including a missing status
		// (equals(null) is false), is thrown as a ResponseException with the decrypted data.
		if(Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))){
			resultListener.success(responseData);
		}else{
			throw new ResponseException(responseData);
		}

	}

	/**
	 * Same sequence as bothOrder, against the order-confirm URL.
	 */
	public void bothOrderConfirm(OrderConfirmBuilder builder, final ResultListener resultListener) {
		JSONObject requestData = builder.bothEncryptBuild();

		LOGGER.debug("SJTTransferOrderExecuter bothOrderConfirm requestData:["+requestData.toJSONString()+"],orderConfirmUrl:["+ConfigurationUtils.getSJTTransferOrderConfirmUrl()+"]");
		String responseStr = HttpClientUtils.post3(ConfigurationUtils.getSJTTransferOrderConfirmUrl(),requestData);
		LOGGER.debug("SJTTransferOrderExecuter bothOrderConfirm responseStr:["+responseStr+"]");

		JSONObject responseData = JSONObject.parseObject(responseStr,Feature.SortFeidFastMatch);
		String status = responseData.getString(Constants.STATUS);
		if(Constants.ERROR.equals(status)){
			throw new ResponseException(responseData);
		}

		responseData=CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug("responseStr:["+responseData+"]");

		bothVerifyHmacOrder(responseData);
		if(Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))){
			resultListener.success(responseData);
		}else{
			throw new ResponseException(responseData);
		}
	}

	/**
	 * Same sequence as bothOrder, against the send-SMS URL.
	 */
	public void bothOrderSendSms(OrderSendSmsBuilder builder, final ResultListener resultListener) {
		JSONObject requestData = builder.bothEncryptBuild();

		LOGGER.debug("SJTTransferOrderExecuter bothOrderSendSms requestData:["+requestData.toJSONString()+"],orderSendSmsUrl:["+ConfigurationUtils.getSJTTransferOrderSendSmsUrl()+"]");
		String responseStr = HttpClientUtils.post3(ConfigurationUtils.getSJTTransferOrderSendSmsUrl(),requestData);
		LOGGER.debug("SJTTransferOrderExecuter bothOrderSendSms responseStr:["+responseStr+"]");

		JSONObject responseData = JSONObject.parseObject(responseStr,Feature.SortFeidFastMatch);
		String status = responseData.getString(Constants.STATUS);
		if(Constants.ERROR.equals(status)){
			throw new ResponseException(responseData);
		}

		responseData=CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug("responseStr:["+responseData+"]");

		bothVerifyHmacOrder(responseData);

		if(Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))){
			resultListener.success(responseData);
		}else{
			throw new ResponseException(responseData);
		}
	}
	
	public void bothOrderQuery(OrderQueryBuilder builder, final ResultListener listener) {
		
		// A null listener is rejected before any request is built or sent.
		if(listener == null){
			
			throw new NullPointerException();
		}
		
		// Everything runs inside this try. Any exception is logged and rethrown as
		// UnknownException, including the ResponseException thrown for ERROR or non-SUCCESS and
		// anything thrown by listener.success. Callers of this method therefore never receive a
		// ResponseException directly.
		try {
			
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("SJTTransferOrderExecuter bothOrderQuery requestData:["+requestData.toJSONString()+"],orderQueryUrl:["+ConfigurationUtils.getSJTTransferOrderQueryUrl()+"]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getSJTTransferOrderQueryUrl(),requestData);
			JSONObject responseData = JSONObject.parseObject(responseStr,Feature.SortFeidFastMatch);
			String status = responseData.getString(Constants.STATUS);

			if(Constants.ERROR.equals(status)){
				throw new ResponseException(responseData);

			}


			// The raw reply is logged only after the ERROR check, so a reply with status ERROR is
			// not logged here.
			LOGGER.debug("SJTTransferOrderExecuter queryV_3 responseStr:["+responseStr+"]");
			
			responseData=CipherWrapper.bothDecryptWrap(responseData);
			
			bothVerifyHmacOrder(responseData);
			
			if(Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))){
				
				listener.success(responseData);
			}else{
				
				throw new ResponseException(responseData);
			}
			
		} catch (Exception e) {
			
			LOGGER.error("request order exception",e);
			throw new UnknownException(e);
		}
	}



	/**
	 * Unlike bothOrderQuery, there is no listener null check and no wrapping try, so
	 * ResponseException and other failures propagate as thrown.
	 */
	public void bothGenerateVoucher(OrderVoucherBuilder builder ,ResultListener listener){

		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug("bothGenerateVoucher requestData:[" + requestData + "]");

		String responseStr = HttpClientUtils.post3(ConfigurationUtils.getSJTTransferOrderVoucherUrl(), requestData);
		JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);

		String status = responseData.getString(Constants.STATUS);
		if(Constants.ERROR.equals(status)){
			throw new ResponseException(responseData);
		}

		responseData=CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug("responseStr:["+responseData+"]");

		bothVerifyHmacOrder(responseData);

		if(Constants.SUCCESS.equals(responseData.getString(Constants.STATUS))){

			listener.success(responseData);
		}else{
			throw new ResponseException(responseData);
		}
	}


	/**
	 * @param responseData
	 * @param listener
	 */
	public void bothCipherCallback(JSONObject responseData, ResultListener listener){
	
		// The payload is supplied by the caller rather than fetched, so there is no raw ERROR
		// check; the object goes straight to decryption and verification.
		LOGGER.info("SJTTransferOrderExecuter bothCipherCallback responseData:["+responseData+"]");

		if(listener == null){
			
			throw new NullPointerException();
		}
		
		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
		
		LOGGER.info("SJTTransferOrderExecuter bothCipherCallback data:["+data+"]");

		bothVerifyHmacOrder(data);
		
		String status = data.getString(Constants.STATUS);

		LOGGER.info("SJTTransferOrderExecuter bothCipherCallback status:["+status+"]");
		// A null or empty status calls no listener method and throws nothing; the method simply
		// returns.
		if(status != null && !status.equals("")){

			// Statuses map as follows: SUCCESS goes to success, FAILED or CANCEL to failure, and
			// INIT or the literal "PROCESSING" to pending. Any other value throws a
			// ResponseException. For example, "CANCEL" fails the first test, matches the second
			// and calls failure(data).
			if(Constants.SUCCESS.equals(status)){

				listener.success(data);
			}else if(Constants.FAILED.equals(status) || Constants.CANCEL.equals(status)){

				listener.failure(data);
			}else if(Constants.INIT.equals(status)){

				listener.pending(data);
			}else if("PROCESSING".equals(status)){

				listener.pending(data);
			}else{

				throw new ResponseException(data);
			}
		}
	}

}
