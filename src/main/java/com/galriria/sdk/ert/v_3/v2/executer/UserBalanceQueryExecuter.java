/*
 * Queries a user's account balance. The builder's encrypted request is posted to the balance-query
 * URL, and the raw reply is parsed and checked for an ERROR status. The still-encrypted object
 * then goes to bothCipherCallback, which decrypts it, verifies it and dispatches it to the
 * listener. Any exception, including one from the callback, is logged and rethrown as
 * UnknownException.
 */
package com.galriria.sdk.ert.v_3.v2.executer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galriria.sdk.CipherWrapper;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.HttpClientUtils;
import com.galriria.sdk.ert.v_3.v2.builder.UserBalanceQueryBuilder;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.Executer;
import com.galriria.sdk.executer.ResultListener;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 二代账户余额查询
 */
public class UserBalanceQueryExecuter extends Executer{
	
	 static final Logger LOGGER = LoggerFactory.getLogger(UserBalanceQueryExecuter.class);
	 
	 public void userBalanceQuery(UserBalanceQueryBuilder builder, ResultListener listener){
		 try {
			// 构建加密请求数据
			 JSONObject requestData = builder.bothEncryptBuild();
			 this.LOGGER.info("userBalanceQuery requestData:[" + requestData + "]");

			 // 请求地址
			 String url = ConfigurationUtils.getErtUserBalanceQueryUrlV2();
			 String responseStr = HttpClientUtils.post3(url, requestData);

			 // 解析返回数据
			 JSONObject responseData = JSONObject.parseObject(responseStr, Feature.SortFeidFastMatch);
			 this.LOGGER.info("userBalanceQuery responseStr:[" + responseStr + "]");
			 // 返回状态
			 String status = responseData.getString(Constants.STATUS);

             // This status comes from the raw reply before decryption. bothCipherCallback reads
             // status again from the decrypted data, so both readings must agree before a listener
             // is called.
             if (Constants.ERROR.equals(status)) {
                 // 查询失败
                 this.LOGGER.info("userBalanceQuery error decrypt responseData : {}", responseData);
                 throw new ResponseException(responseData);
             }
			 //密文回调
			 this.bothCipherCallback(responseData, listener);
		 }catch(Exception e){
			 this.LOGGER.error("userBalanceQuery exception", e);
			 // Wraps both this method's ResponseException and anything thrown by
			 // bothCipherCallback.
			 throw new UnknownException(e);
		 }
	 }
	 
	 /**
		 * 密文处理回调
		 * 
		 * @param responseData
		 * @param listener
		 */
		public void bothCipherCallback(JSONObject responseData, ResultListener listener) {
			if (listener == null) {
				throw new NullPointerException();
			}

			// Decryption happens here and not in userBalanceQuery, so the object passed in must
			// still be the encrypted reply.
			JSONObject data = CipherWrapper.bothDecryptWrap(responseData);

			this.bothVerifyHmacOrder(data);

			String status = data.getString(Constants.STATUS);

			// With a blank status there is no listener call and no exception, so userBalanceQuery
			// returns normally with no result delivered.
			if (StringUtils.isNotBlank(status)) {

				if (Constants.SUCCESS.equals(status)) {
					// 成功
					listener.success(data);
				} else if (Constants.FAILED.equals(status)|| Constants.CANCEL.equals(status)) {
					// 失败或取消
					listener.failure(data);
				} else if (Constants.INIT.equals(status)) {
					// 初始化
					listener.pending(data);
				} else {
					// 异常状态
					throw new ResponseException(data);
				}
			}

		}

}
