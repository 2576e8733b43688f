/*
 * Turns request parameters into a card-payment order, submits it, and echoes the outcome into the
 * response as HTML-style text. doPost reads the order and card fields into an ApiOrderBuilder. It
 * fills separate ShipInfo, BillInfo and BrowserInfo objects from further parameters, attaches
 * them, and then hands the builder to ApiOrderExecuter.bothOrder with a listener. The listener
 * either writes the returned JSON, also storing it in the session under "json", or redirects the
 * client to the URL the executer supplies. Four SDK exception types are caught and written to the
 * same writer, so an SDK failure still produces an ordinary response body.
 */
package com.galriria.sdk.icc;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.ResultListenerAdpater;
import com.galriria.sdk.icc.v_3.builder.ApiOrderBuilder;
import com.galriria.sdk.icc.v_3.entity.BillInfo;
import com.galriria.sdk.icc.v_3.entity.BrowserInfo;
import com.galriria.sdk.icc.v_3.entity.ShipInfo;
import com.galriria.sdk.icc.v_3.executer.ApiOrderExecuter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApiOrderServlet extends HttpServlet{
	/**
	 * Shared by all requests on this servlet; only the merchant and request ids are logged at info
	 * level, and the returned JSON only at debug.
	 */
	static final Logger LOGGER = LoggerFactory.getLogger(ApiOrderServlet.class);
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// GET is handled exactly like POST, so the same parameters may arrive in a query string.
		doPost(req, resp);
	}

	@Override
	protected void doPost(final HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Every field is read raw with getParameter; an absent parameter comes through as null and
		// is passed on unchanged, with no checking here.
		String merchantId = req.getParameter("merchantId");
		String orderAmount = req.getParameter("orderAmount");
		String orderCurrency = req.getParameter("orderCurrency");
		String requestId = req.getParameter("requestId");
		String notifyUrl = req.getParameter("notifyUrl");
		String terminalNo = req.getParameter("terminalNo");
		String remark = req.getParameter("remark");
		String firstName = req.getParameter("firstName");
		String lastName = req.getParameter("lastName");
		String cardNo = req.getParameter("cardNo");
		String expireM = req.getParameter("expireM");
		String expireY = req.getParameter("expireY");
		String cardCvv2 = req.getParameter("cardCvv2");
		String ordip = req.getParameter("ordip");
		String callbackUrl = req.getParameter("callbackUrl");
		
		String projectId = req.getParameter("projectId");

		// The merchant id is fixed at construction, while the other fields go through chained
		// setters that each return the builder.
		ApiOrderBuilder builder = new ApiOrderBuilder(merchantId);
		builder.setRequestId(requestId).setOrderAmount(orderAmount).setOrderCurrency(orderCurrency)
			.setNotifyUrl(notifyUrl).setRemark(remark).setOrdip(ordip).setTerminalNo(terminalNo)
			.setFirstName(firstName).setLastName(lastName).setCardNo(cardNo).setExpireM(expireM)
			.setExpireY(expireY).setCardCvv2(cardCvv2).setCallbackUrl(callbackUrl)
			.setProjectId(projectId);
		
		String shipStreet = req.getParameter("shipStreet");
		String shipCity = req.getParameter("shipCity");
		String shipState = req.getParameter("shipState");
		String shipPost = req.getParameter("shipPost");
		String shipCountry = req.getParameter("shipCountry");
		String shipPhone = req.getParameter("shipPhone");
		String shipEmail = req.getParameter("shipEmail");

		String billStreet = req.getParameter("billStreet");
		String billCity = req.getParameter("billCity");
		String billState = req.getParameter("billState");
		String billPost = req.getParameter("billPost");
		String billCountry = req.getParameter("billCountry");
		String billPhone = req.getParameter("billPhone");
		String billEmail = req.getParameter("billEmail");

		String acceptHeader = req.getParameter("acceptHeader");
		String javaEnabled = req.getParameter("javaEnabled");
		String terminalType = req.getParameter("terminalType");
		String language = req.getParameter("language");
		String colorDepth = req.getParameter("colorDepth");
		String screenHeight = req.getParameter("screenHeight");
		String screenWidth = req.getParameter("screenWidth");
		String timeZoneoffset = req.getParameter("timeZoneoffset");
		String userAgent = req.getParameter("userAgent");

		// Shipping, billing and browser details travel as three separate objects attached to the
		// builder rather than as flat builder fields, and all three are filled in before the
		// executer is called.
		ShipInfo shipInfo = new ShipInfo();
		shipInfo.setShipStreet(shipStreet);
		shipInfo.setShipCity(shipCity);
		shipInfo.setShipState(shipState);
		shipInfo.setShipPost(shipPost);
		shipInfo.setShipCountry(shipCountry);
		shipInfo.setShipPhone(shipPhone);
		shipInfo.setShipEmail(shipEmail);
		builder.setShipInfo(shipInfo);

		BillInfo billInfo = new BillInfo();
		billInfo.setBillStreet(billStreet);
		billInfo.setBillCity(billCity);
		billInfo.setBillState(billState);
		billInfo.setBillPost(billPost);
		billInfo.setBillCountry(billCountry);
		billInfo.setBillPhone(billPhone);
		billInfo.setBillEmail(billEmail);
		builder.setBillInfo(billInfo);

		BrowserInfo browserInfo = new BrowserInfo();
		browserInfo.setAcceptHeader(acceptHeader);
		browserInfo.setJavaEnabled(javaEnabled);
		browserInfo.setTerminalType(terminalType);
		browserInfo.setLanguage(language);
		browserInfo.setColorDepth(colorDepth);
		browserInfo.setScreenHeight(screenHeight);
		browserInfo.setScreenWidth(screenWidth);
		browserInfo.setTimeZoneoffset(timeZoneoffset);
		browserInfo.setUserAgent(userAgent);
		builder.setBrowserInfo(browserInfo);

		// The writer is taken before the try so that the anonymous listener and the catch blocks
		// share it; the inner class can capture it only because it is final.
		final PrintWriter out = resp.getWriter();

		// card data stays out of the log
		LOGGER.info("请求数据:merchantId=" + merchantId + ", requestId=" + requestId);
		try{
			// A fresh executer is created for each request, and bothOrder reports results through
			// the listener rather than through a return value.
			ApiOrderExecuter executer = new ApiOrderExecuter();
			executer.bothOrder(builder, new ResultListenerAdpater() {
				@Override
				public void success(JSONObject jsonObject) {
					LOGGER.debug("success jsonObject:["+jsonObject+"]");
					// getSession creates a session if none exists, and the latest response JSON
					// overwrites any earlier value stored under "json".
					req.getSession().setAttribute("json", jsonObject.toJSONString());
					out.println("提交成功</br>");
					out.println(jsonObject);
				}

				@Override
				public void redirect(JSONObject jsonObject, String redirectUrl) throws IOException {
					// sendRedirect commits the response, so nothing should be written through out
					// once this path is taken.
					resp.sendRedirect(redirectUrl);
					LOGGER.debug("redirectUrl:["+redirectUrl+"]");
				}
			});
		}catch(ResponseException e){
			// Each SDK exception is reported in the body as a label plus its toString; other
			// runtime exceptions are not caught here and propagate to the container.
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
