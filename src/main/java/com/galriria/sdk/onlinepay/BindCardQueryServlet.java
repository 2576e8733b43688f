/*
 * Queries a card binding. The merchant number, bindCardId and merchantUserId come from request
 * parameters and are set on a BindCardQueryBuilder. The merchant number is checked, then
 * BindCardExecuter sends the query and the outcome or error is printed to the response as text.
 */
package com.galriria.sdk.onlinepay;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.cashier.bindcard.builder.BindCardQueryBuilder;
import com.galriria.sdk.cashier.bindcard.executer.BindCardExecuter;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.ResultListenerAdpater;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能(Function)：绑卡查询API<br>
 * 

 */
public class BindCardQueryServlet extends HttpServlet {

	private static final long serialVersionUID = -1164878700739474259L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// GET is forwarded to doPost, so both methods behave identically.
		this.doPost(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		// 接口参数
		String merchantId = req.getParameter("merchantId");// 商户账号
		// Neither bindCardId nor merchantUserId is validated here. Null values go into the builder
		// as-is.
		String bindCardId = req.getParameter("bindCardId");// 绑定卡ID
		String merchantUserId = req.getParameter("merchantUserId");// 商户用户ID


		// 构建请求
		BindCardQueryBuilder builder = new BindCardQueryBuilder(merchantId);

		// 请求参数
		builder.setBindCardId(bindCardId)
				.setMerchantUserId(merchantUserId);


		// Taken before validation, so the error messages below and the query result share this
		// writer.
		final PrintWriter out = resp.getWriter();

		// Stops on a null, empty or whitespace-only merchant number, before any request is sent.
		if (StringUtils.isBlank(merchantId)) {
			out.println("参数异常</br>");
			out.println("商户编号不能为空");
			return;
		}

		// Only exactly nine characters pass; "1234567890" (10 characters) returns here. Digits are
		// not enforced.
		if (merchantId.length() != 9) {
			out.println("参数异常</br>");
			out.println("商户编号长度必须为9");
			return;
		}

		BindCardExecuter executer = new BindCardExecuter();

		try {
			// Only success is overridden: it prints a label and then the response's JSON string.
			executer.bothBindCardQuery(builder, new ResultListenerAdpater() {

				public void success(JSONObject jsonObject) {

					out.println("请求成功！<br/>");
					String result = jsonObject.toJSONString();
					out.print(result);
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
