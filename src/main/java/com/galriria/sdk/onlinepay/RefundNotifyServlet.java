/*
 * Handles refund notifications by parsing the request body as JSON, adding the encryptKey and
 * merchantId header values to it, and passing it to OnlinePayOrderExecuter.bothCipherCallback. A
 * listener logs the success or failure result it receives. The servlet itself writes nothing to
 * the response.
 */
package com.galriria.sdk.onlinepay;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.FastJsonUtils;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.ResultListenerAdpater;
import com.galriria.sdk.onlinepay.executer.OnlinePayOrderExecuter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefundNotifyServlet extends HttpServlet {
	
	static final Logger LOGGER = LoggerFactory.getLogger(RefundNotifyServlet.class);
	private static final String ENCRYPT_KEY = "encryptKey";
	private static final String MERCHANT_ID = "merchantId";
	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// GET is forwarded to doPost, so both methods run the same handling.
		doPost(req, resp);
	}
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		try {
			// A new executer is created for each request, so this servlet shares no executer state
			// between requests.
			OnlinePayOrderExecuter executer=new OnlinePayOrderExecuter();
			JSONObject json = FastJsonUtils.convert(req.getInputStream());
			String encryptKey = req.getHeader(ENCRYPT_KEY);
			String merchantId = req.getHeader(MERCHANT_ID);
			// getHeader returns null when a header is absent, and that null is put into the JSON
			// as is.
			json.put(ENCRYPT_KEY, encryptKey);
			json.put(MERCHANT_ID, merchantId);
			LOGGER.info("encryptKey : {},merchantId : {}",encryptKey,merchantId);
			executer.bothCipherCallback(json, new ResultListenerAdpater(){

				@Override
				public void success(JSONObject jsonObject) {
					LOGGER.info("退款成功！");
					LOGGER.info(jsonObject.toJSONString());
				}

				@Override
				public void failure(JSONObject jsonObject) {
					LOGGER.info("退款失败！");
					LOGGER.info(jsonObject.toJSONString());
				}
				
			});
		} catch (ResponseException e) {
			LOGGER.info("响应异常");
			LOGGER.info(e.toString());
		} catch (HmacVerifyException e) {
			LOGGER.info("签名验证异常");
			LOGGER.info(e.toString());
		} catch (UnknownException e) {
			LOGGER.info("未知异常");
			LOGGER.info(e.toString());
		}
	}
	
	
}
