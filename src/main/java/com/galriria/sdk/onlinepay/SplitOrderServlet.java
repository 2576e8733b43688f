/*
 * Submits a split order. merchantId is validated, and orderId, requestId, totalSplitAmount,
 * notifyUrl and partnerId are set on a SplitOrderBuilder. The hiddenSplitRecord parameter holds a
 * JSON array, which is turned into SplitDetail entries added to the builder in array order.
 * OnlinePayOrderExecuter.bothSplitOrder then sends the builder. Only the success listener is
 * overridden, and its JSON or the text of any of the four caught exception types is written to the
 * response.
 */
package com.galriria.sdk.onlinepay;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.entity.SplitDetail;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.ResultListenerAdpater;
import com.galriria.sdk.onlinepay.builder.SplitOrderBuilder;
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

public class SplitOrderServlet extends HttpServlet {
    final static Logger LOGGER = LoggerFactory.getLogger(SplitOrderServlet.class);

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
		String orderId = req.getParameter("orderId");
		String requestId = req.getParameter("requestId");
		String totalSplitAmount = req.getParameter("totalSplitAmount");
		String partnerId = req.getParameter("partnerId");
		String notifyUrl = req.getParameter("notifyUrl");
		final SplitOrderBuilder builder = new SplitOrderBuilder(merchantId);
		// The first four setters are chained because each returns the builder. partnerId is set in
		// a separate statement.
		builder.setOrderId(orderId).setRequestId(requestId).setTotalSplitAmount(totalSplitAmount).setNotifyUrl(notifyUrl);
		builder.setPartnerId(partnerId);
		
		// All split records arrive as one JSON array string in a single form field. trim removes
		// surrounding whitespace before parsing.
		String jsonPDStr = req.getParameter("hiddenSplitRecord").trim();
		LOGGER.info("splitDetail:{}", jsonPDStr);
		// Parsing runs before the try block, so an exception thrown while reading the array is not
		// handled by the catches below.
		JSONArray splitDetailArray = JSONObject.parseArray(jsonPDStr);
		SplitDetail splitDetail = new SplitDetail();
		// Each element is turned back into text and parsed into a SplitDetail, with JSON fields
		// mapped to its properties by name. An array of two objects gives two addSplitDetails
		// calls, and an empty array gives none.
		for(Object o :splitDetailArray){
			splitDetail = (SplitDetail) JSONObject.parseObject(o.toString(), SplitDetail.class);
			builder.addSplitDetails(splitDetail);
		}
		
		try {
			OnlinePayOrderExecuter executer = new OnlinePayOrderExecuter();
			// The builder sent here already holds every split detail added in the loop above.
			executer.bothSplitOrder(builder, new ResultListenerAdpater(){
				@Override
				public void success(JSONObject jsonObject) {
					LOGGER.info("success jsonObject:{}", jsonObject);
					out.println("提交成功</br>");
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
