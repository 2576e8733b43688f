/*
 * Queries the status of a split order. After the merchantId checks, requestId, subSplitRequestId
 * and partnerId are set on a SplitQueryBuilder and sent with
 * OnlinePayOrderExecuter.bothSplitOrderQuery. Only success is overridden in the listener, so other
 * outcomes follow ResultListenerAdpater's own handling. The success result, or any of the four
 * caught exception types, is written to the response as text.
 */
package com.galriria.sdk.onlinepay;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.ResultListenerAdpater;
import com.galriria.sdk.onlinepay.builder.SplitQueryBuilder;
import com.galriria.sdk.onlinepay.executer.OnlinePayOrderExecuter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplitOrderQueryServlet extends HttpServlet {
    final static Logger LOGGER = LoggerFactory.getLogger(SplitOrderQueryServlet.class);

	private static final long serialVersionUID = -679848935977904231L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String merchantId = req.getParameter("merchantId");
		final PrintWriter out = resp.getWriter();
		
		// Parameter errors produce a two-line message and end the request before any builder or
		// executer is created.
		if(StringUtils.isBlank(merchantId)){
			out.println("参数异常</br>");
			out.println("商户编号不能为空");
			return;
		}
		
		if(merchantId.length() != 9){
			out.println("参数异常</br>");
			out.println("商户编号长度必须为9");
			return;
		}
		// None of these parameters is checked, so any that are absent reach the builder as null.
		String requestId = req.getParameter("requestId");
		String subSplitRequestId = req.getParameter("subSplitRequestId");
		String partnerId = req.getParameter("partnerId");
		// merchantId goes to the constructor, and the other fields are set afterwards.
		SplitQueryBuilder builder = new SplitQueryBuilder(merchantId);
		builder.setRequestId(requestId);
		builder.setSubSplitRequestId(subSplitRequestId);
		builder.setPartnerId(partnerId);

		try {
			OnlinePayOrderExecuter executer = new OnlinePayOrderExecuter();
			executer.bothSplitOrderQuery(builder, new ResultListenerAdpater(){
				@Override
				public void success(JSONObject jsonObject) {
					LOGGER.info("success jsonObject:{}", jsonObject);
					out.println("提交成功</br>");
					// println on a fastjson JSONObject writes its JSON text, the same output
					// toJSONString gives in the other servlets.
					out.println(jsonObject);
				}
			});
		} catch (ResponseException e) {
			out.println("响应异常</br>");
			out.println(e.toString());
		} catch (HmacVerifyException e) {
			out.println("签名验证异常</br>");
			out.println(e.toString());
		} catch (RequestException e) {
			out.println("请求异常</br>");
			out.println(e.toString());
		} catch (UnknownException e) {
			out.println("未知异常</br>");
			out.println(e.toString());
		}
	}
}
