/*
 * Looks up an existing order by merchant id and request id and prints the result. doPost builds a
 * QueryBuilder from those two parameters, logs it by reflection, and runs
 * QueryOrderExecuter.bothQuery with a listener. The listener's success and failure paths behave
 * the same way: each logs at debug, stores the JSON in the session under "json", and writes it to
 * the response. Four SDK exception types are caught and written to the same response.
 */
package com.galriria.sdk.icc;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.ResultListenerAdpater;
import com.galriria.sdk.icc.v_3.builder.QueryBuilder;
import com.galriria.sdk.icc.v_3.executer.QueryOrderExecuter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryOrderServlet extends HttpServlet{
	static final Logger LOGGER = LoggerFactory.getLogger(QueryOrderServlet.class);
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// GET delegates to POST, so either method accepts the same parameters.
		doPost(req, resp);
	}

	@Override
	protected void doPost(final HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String merchantId = req.getParameter("merchantId");
		String requestId = req.getParameter("requestId");

		QueryBuilder builder = new QueryBuilder(merchantId);
		builder.setRequestId(requestId);
		
		final PrintWriter out = resp.getWriter();
		// reflectionToString lists every field of the builder, not just the two values set above.
		LOGGER.info("请求数据：" + ToStringBuilder.reflectionToString(builder));
		// The writer shared with the listener is also used by the catch blocks, so partial
		// listener output and an exception message can end up in one body.
		try{
			QueryOrderExecuter executer = new QueryOrderExecuter();
			executer.bothQuery(builder, new ResultListenerAdpater() {
				@Override
				public void success(JSONObject jsonObject) {
					LOGGER.debug("success jsonObject:["+jsonObject+"]");
					req.getSession().setAttribute("json", jsonObject.toJSONString());
					out.println("提交成功</br>");
					out.println(jsonObject);
				}
				
				// The failure branch mirrors success word for word, so only the JSON content tells
				// the two outcomes apart.
				@Override
				public void failure(JSONObject jsonObject) {
					LOGGER.debug("failure jsonObject:["+jsonObject+"]");
					req.getSession().setAttribute("json", jsonObject.toJSONString());
					out.println("提交成功</br>");
					out.println(jsonObject);
				}
			});
		}catch(ResponseException e){
			out.println("响应异常</br>");
			out.println(e.toString());
		}catch(HmacVerifyException e){
			out.println("签名验证异常</br>");
			out.println(e.toString());
		}catch(RequestException e){
			out.println("请求异常</br>");
			out.println(e.toString());
		}catch(UnknownException e){
			out.println("未知异常</br>");
			out.println(e.toString());
		}
	}

}
