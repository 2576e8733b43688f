/*
 * Handles a settlement-setting submission, including the sub-merchant's receiving-account details.
 * It reads the settlement rule fields and the receiving-account fields, chains them all onto a
 * SettlementOrderBuilder, and runs SettlementOrderExecuter.bothOrder. An anonymous listener prints
 * the JSON result or redirects the browser. Four SDK exception types are caught and printed as
 * labelled text on the same writer, and GET is routed through POST.
 */
package com.galriria.sdk.declaration;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.declaration.v_3.builder.SettlementOrderBuilder;
import com.galriria.sdk.declaration.v_3.executer.SettlementOrderExecuter;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 结算设置处理页面(包括子商户配置)
 */

@SuppressWarnings("serial")
public class SettlementOrderServlet extends HttpServlet {

	static final Logger LOGGER = LoggerFactory
			.getLogger(SettlementOrderServlet.class);

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// GET runs the POST logic, so the form can be sent either way with identical results.
		doPost(req, resp);
	}

	protected void doPost(final HttpServletRequest req,
			final HttpServletResponse resp) throws ServletException,
			IOException {
		// The client's User-agent goes to the log for tracing only.
		String agent = req.getHeader("User-agent");
		LOGGER.info("agent:" + agent);

		// -----common part-----

		// 商户ID
		String merchantId = req.getParameter("merchantId");
		// 商户请求ID
		String requestId = req.getParameter("requestId");

		// 子商户号
		String subMerchantId = req.getParameter("subMerchantId");

		// settlement parameter
		// 结算模式
		String settleMode = req.getParameter("settleMode");
		// 结算周期类型
		String cycleType = req.getParameter("cycleType");
		// 结算周期数据
		String cycleData = req.getParameter("cycleData");
		// 最小结算金额
		String minAmount = req.getParameter("minAmount");

		// -----recAccount part-----
		// 收款方法人账户
		String recBankAccountNo = req.getParameter("recBankAccountNo");
		// 法人姓名
		String recName = req.getParameter("recName");
		// 法人身份证号
		String recIdCardNum = req.getParameter("recIdCardNum");
		// Only a placeholder is logged, never the ID-card number itself: "******" when the
		// parameter is present and "null" when it is absent.
		LOGGER.info("recIdCardNum============================:"
				+ (recIdCardNum == null ? null : "******") + ":======================");
		// 银行代码
		String recBankCode = req.getParameter("recBankCode");
		// 支行名称
		String recBranchBankName = req.getParameter("recBranchBankName");
		// 省代码
		String recProvinceCode = req.getParameter("recProvinceCode");
		// 市代码
		String recCityCode = req.getParameter("recCityCode");
		// 账户类型
		String recAccountType = req.getParameter("recAccountType");
		// 银行手机号码
		String recBankPhoneNum = req.getParameter("recBankPhoneNum");

		// 构造请求
		SettlementOrderBuilder builder = new SettlementOrderBuilder(merchantId);
		// Every setter receives the raw parameter string, so a field left off the form reaches the
		// builder as null and any checking is left to later code.
		builder.setRequestId(requestId).setSubMerchantId(subMerchantId)
				.setSettleMode(settleMode).setCycleType(cycleType)
				.setCycleData(cycleData).setMinAmount(minAmount)
				.setRecBankAccountNo(recBankAccountNo).setRecName(recName)
				.setRecIdCardNum(recIdCardNum).setRecBankCode(recBankCode)
				.setRecBranchBankName(recBranchBankName)
				.setRecProvinceCode(recProvinceCode).setRecCityCode(recCityCode)
				.setRecAccountType(recAccountType)
				.setRecBankPhoneNum(recBankPhoneNum);

		// The writer is obtained before the executer runs because the callbacks and the catch
		// blocks all write to it; it is final so the anonymous class can use it.
		final PrintWriter out = resp.getWriter();
		SettlementOrderExecuter executer = new SettlementOrderExecuter();
		try {
			// Only success and redirect are overridden here; the adapter's own methods handle the
			// remaining outcomes.
			executer.bothOrder(builder, new ResultListenerAdpater() {

				@Override
				public void success(JSONObject jsonObject) {
					LOGGER.debug("success jsonObject:[" + jsonObject + "]");
					// The JSON text is stored in the session under "json", overwriting the result
					// of any earlier call in that session.
					req.getSession().setAttribute("json",
							jsonObject.toJSONString());
					out.println("提交成功</br>");
					out.println(jsonObject);
				}

				@Override
				public void redirect(JSONObject jsonObject, String redirectUrl)
						throws IOException {
					// The redirect is sent first and logged afterwards.
					resp.sendRedirect(redirectUrl);
					LOGGER.debug("redirectUrl:[" + redirectUrl + "]");
				}
			});
		} catch (ResponseException e) {
			// Each handler writes a label and the exception's toString(); other exception types
			// propagate out of doPost.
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
