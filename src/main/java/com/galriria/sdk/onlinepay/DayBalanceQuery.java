/*
 * Works like the balance query but for a daily snapshot. After the merchantId checks, the
 * snapshotDate, currency, queryAccountType and partnerId parameters and a server-generated
 * requestTime are set on a SnapshotQueryBuilder. MemberSnapshotExecuter.queryMemberSnapshot then
 * sends it. Results and errors are printed to the response as a status line followed by the JSON
 * or the exception text.
 */
package com.galriria.sdk.onlinepay;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.exception.RequestParamException;
import com.galriria.sdk.exception.ResponseDecryptException;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.ResultListenerAdpater;
import com.galriria.sdk.member.v_2.builder.SnapshotQueryBuilder;
import com.galriria.sdk.member.v_2.executer.MemberSnapshotExecuter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DayBalanceQuery extends HttpServlet {
    final static Logger LOGGER = LoggerFactory.getLogger(DayBalanceQuery.class);

	private static final long serialVersionUID = -679848935977904231L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String agent = req.getHeader("User-agent");
		LOGGER.info("agent:{}",agent);
		String merchantId = req.getParameter("merchantId");
		final PrintWriter out = resp.getWriter();
		
		// Blank covers null, empty and whitespace-only values, so a missing parameter and a value
		// of only spaces both end here with the empty-merchant message.
		if(StringUtils.isBlank(merchantId)){
			out.println("参数异常</br>");
			out.println("商户编号不能为空");
			return;
		}
		
		// This check runs only after the blank check, so merchantId is non-null here. Any value
		// whose length is not exactly 9 characters stops the request.
		if(merchantId.length() != 9){
			out.println("参数异常</br>");
			out.println("商户编号长度必须为9");
			return;
		}
		String snapshotDate = req.getParameter("snapshotDate");
		String currency = req.getParameter("currency");
		String queryAccountType = req.getParameter("queryAccountType");
		String partnerId = req.getParameter("partnerId");
		// The time is taken when the request is handled, to the second, and is not read from the
		// request.
		String requestTime = DateFormatUtils.format(new Date(),"yyyy-MM-dd HH:mm:ss");
		// Unlike the balance query, this builder is created empty and the merchant number is set
		// through a setter.
		SnapshotQueryBuilder builder = new SnapshotQueryBuilder();
		builder.setMerchantId(merchantId);
		builder.setCurrency(currency);
		builder.setRequestTime(requestTime);
		builder.setQueryAccountType(queryAccountType);
		builder.setSnapshotDate(snapshotDate);
		builder.setPartnerId(partnerId);
		
		try {
			MemberSnapshotExecuter executer = new MemberSnapshotExecuter();
			executer.queryMemberSnapshot(builder, new ResultListenerAdpater() {
						@Override
						public void success(JSONObject jsonObject) {
							out.println("处理成功！<br/>");
							String result = jsonObject.toJSONString();
							out.print(result);
						}
						
						@Override
						public void failure(JSONObject jsonObject) {
							out.println("处理失败！<br/>");
							String result = jsonObject.toJSONString();
							out.print(result);
						}

						@Override
						public void pending(JSONObject jsonObject) {
							out.println("待处理！<br/>");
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
		} catch (UnknownException | RequestParamException | ResponseDecryptException e) {
			out.println("未知异常</br>");
			out.println(e.toString());
		}

	}
}
