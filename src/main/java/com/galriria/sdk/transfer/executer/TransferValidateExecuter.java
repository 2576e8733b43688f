/*
 * Sends account-validation requests and validation queries, then reports the decrypted replies to
 * a listener. bothValidate posts a ValidateBuilder's encrypted request to the validate URL and
 * accepts only SUCCESS, throwing ResponseException otherwise. bothValidateQuery posts a
 * ValidateQueryBuilder's request to the validate-query URL and passes the parsed reply to
 * bothCipherCallback. That method decrypts the reply, hands it to bothVerifyHmacOrder and maps its
 * status onto success, failure or pending. bothCipherCallback can also be called on its own with a
 * received encrypted message.
 */
package com.galriria.sdk.transfer.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;
import com.galriria.sdk.transfer.ConstantsTransfer;
import com.galriria.sdk.transfer.builder.ValidateBuilder;
import com.galriria.sdk.transfer.builder.ValidateQueryBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validate account request executer.
 */
public class TransferValidateExecuter extends Executer {
	private static final Logger LOGGER = LoggerFactory.getLogger(TransferValidateExecuter.class);

	/**
	 * Unlike bothValidateQuery, this method does not check the listener for null, and it reports
	 * only success. Every other status, pending ones included, becomes a ResponseException.
	 */
	public void bothValidate(ValidateBuilder builder, ResultListener resultListener){
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug("TransferValidateExecuter bothValidate requestData:[" + requestData.toJSONString()
				+ "]," + "TransferOrderUrl:["
				+ ConfigurationUtils.getTransferOrderUrl()
				+ "]");

		// The request goes to getTransferValidateUrl.
		String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferValidateUrl(), requestData);
		LOGGER.debug("TransferValidateExecuter bothValidate responseStr:[" + responseStr + "]");
		JSONObject responseData = JSONObject.parseObject(responseStr,Feature.SortFeidFastMatch);
		responseData = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.debug("responseStr:[" + responseData + "]");
		// verify hmac
		bothVerifyHmacOrder(responseData);
		if(ConstantsTransfer.SUCCESS.equals(responseData.getString(ConstantsTransfer.STATUS))){
			resultListener.success(responseData);
		}else{
			throw new ResponseException(responseData);
		}
	}

	/**
	 * 解密响应数据,验签后按状态通知监听者
	 *
	 * @param responseData
	 * @param transferListener
	 *            划账结果监听者
	 */
	public void bothCipherCallback(JSONObject responseData,ResultListener transferListener) {
		 // The listener is checked before decryption, so a null listener fails without any
		 // decryption work.
		 if(transferListener==null){
        	 throw new NullPointerException();
         }
		
		JSONObject data = CipherWrapper.bothDecryptWrap(responseData);
		LOGGER.info("TransferValidateExecuter bothCipherCallback data:[" + data + "]");
		// verify hmac
		bothVerifyHmacOrder(data);
		// FAILED and CANCEL map to failure, and INIT, PROCESSING, PAID and REMITTED map to
		// pending. A missing or unlisted status matches no branch and throws ResponseException
		// carrying the data.
		String status = data.getString(ConstantsTransfer.STATUS);
		if (ConstantsTransfer.SUCCESS.equals(status)) {
			transferListener.success(data);
		} else if (ConstantsTransfer.FAILED.equals(status) || ConstantsTransfer.CANCEL.equals(status)) {
			transferListener.failure(data);
		} else if (ConstantsTransfer.INIT.equals(status) || ConstantsTransfer.PROCESSING.equals(status)
				|| ConstantsTransfer.PAID.equals(status) || ConstantsTransfer.REMITTED.equals(status)) {
			transferListener.pending(data);
		} else {
			throw new ResponseException(data);
		}
	}
	
	public void bothValidateQuery(ValidateQueryBuilder builder, ResultListener transferListener) {
		// The listener is checked before the request is built or sent.
		if(transferListener==null){
        	throw new NullPointerException();
		}
		JSONObject requestData = builder.bothEncryptBuild();
		LOGGER.debug("TransferValidateExecuter bothValidateQuery requestData:[" + requestData.toJSONString()
				+ "]," + "TransferValidateQueryUrl:["
				+ ConfigurationUtils.getTransferValidateQueryUrl()
				+ "]");

		String responseStr = HttpClientUtils.post3(ConfigurationUtils.getTransferValidateQueryUrl(), requestData);
		LOGGER.debug("TransferValidateExecuter bothValidateQuery responseStr:[" + responseStr + "]");
		JSONObject responseData = JSONObject.parseObject(responseStr,Feature.SortFeidFastMatch);
		// The parsed reply is passed on still encrypted, because bothCipherCallback does the
		// decryption.
		this.bothCipherCallback(responseData, transferListener);
	}

}
