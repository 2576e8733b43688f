/*
 * Sends electronic-account withdrawal orders and status queries to configured URLs, and handles
 * pushed callbacks. Each path encrypts the request through its builder, posts it, parses the reply
 * with fastjson, decrypts it with CipherWrapper and runs the inherited bothVerifyHmacOrder check.
 * It then routes the data to a ResultListener by its status field. Orders and queries treat an
 * ERROR status as a ResponseException, while callbacks map status values to success, failure or
 * pending.
 */
package com.galriria.sdk.eaccount.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.eaccount.builder.ElectronicAccountWithdrawOrderBuilder;
import com.galriria.sdk.eaccount.builder.ElectronicAccountWithdrawOrderQueryBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 电子账户提现订单
 */
public class ElectronicAccountWithdrawOrderExecuter extends Executer{

	static final Logger LOGGER = LoggerFactory.getLogger(ElectronicAccountWithdrawOrderExecuter.class);
	
	public ElectronicAccountWithdrawOrderExecuter(){
		super();
	}

	/**
	 * Failures here are not wrapped: exceptions from the post, parsing or decryption reach the
	 * caller unchanged. Any status other than ERROR, including a missing one, is passed to
	 * success.
	 */
	public void bothOrder(ElectronicAccountWithdrawOrderBuilder builder,ResultListener resultListener){
		
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug("ElectronicAccountWithdrawOrderExecuter orderV_3 requestData:[" + requestData.toJSONString() +"],getElectronicAccountWithdrawOrderUrl:["+ ConfigurationUtils.getElectronicAccountWithdrawOrderUrl() +"]");
		String responseStr = HttpClientUtils.post3(ConfigurationUtils.getElectronicAccountWithdrawOrderUrl(), requestData);
		LOGGER.debug("ElectronicAccountWithdrawOrderExecuter orderV_3 responseStr:[" + responseStr +"]");
		JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
		
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug("responseStr:[" + responseData +"]");
		String status = responseData.getString(Constants.STATUS);
		
		// The HMAC check runs before the status is acted on, so its outcome comes before either
		// the listener call or the ResponseException.
		bothVerifyHmacOrder(responseData);
		if(!Constants.ERROR.equals(status)){
			resultListener.success(responseData);
		}else{
			throw new ResponseException(responseData);
		}
		
	}
	public void bothQuery(ElectronicAccountWithdrawOrderQueryBuilder builder,ResultListener listener){
		
		// A null listener is rejected before any request is built or sent.
		if(listener == null){
			throw new NullPointerException();
		}
		try {			
			
			JSONObject requestData = builder.bothEncryptBuild();
			LOGGER.debug("ElectronicAccountWithdrawOrderExecuter queryV_3 requestData:[" + requestData +"]");
			String responseStr = HttpClientUtils.post3(ConfigurationUtils.getElectronicAccountWithdrawOrderQueryUrl(), requestData);
			JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			LOGGER.debug("ElectronicAccountWithdrawOrderExecuter queryV_3 responseStr:[" + responseStr +"]");
			
			responseData = CipherWrapper.bothDecryptWrap(responseData);
			String status = responseData.getString(Constants.STATUS);
			bothVerifyHmacOrder(responseData);
			if(Constants.ERROR.equals(status)){
				throw new ResponseException(responseData);
			}
			
			listener.success(responseData);
			
		} catch (Exception e) {
			LOGGER.error("request order exception",e);
			throw new UnknownException(e);
		}
		
	}
	
	public void bothCipherCallback(JSONObject responseData, ResultListener listener){
		
		// The incoming payload is logged while still encrypted, before the listener is checked.
		LOGGER.info("ElectronicAccountWithdrawOrderExecuter bothCipherCallback responseData:[" + responseData +"]");
		
		if(listener == null){
			throw new NullPointerException();
		}
		
		
		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
		
		LOGGER.info("ElectronicAccountWithdrawOrderExecuter bothCipherCallback data:[" + data +"]");
		String status = null;
		bothVerifyHmacOrder(data);
		status = data.getString(Constants.STATUS);
		LOGGER.info("ElectronicAccountWithdrawOrderExecuter bothCipherCallback status:[" + status +"]");
		// A null or empty status ends the call with no listener call and no exception. For
		// example, CREDITING and PROCESSING both go to pending, while ERROR or any other unlisted
		// value throws ResponseException.
		if(status != null && !status.equals("")){
			if(Constants.SUCCESS.equals(status)){
				listener.success(data);
			}else if(Constants.FAILED.equals(status)){
				listener.failure(data);
			}else if("CREDITING".equals(status)){
				listener.pending(data);
			}else if("PROCESSING".equals(status)){
				listener.pending(data);
			}else{
				throw new ResponseException(data);
			}
		}
	}
	
	
}
