/*
 * Submits a bind-card application. Thirteen request parameters besides the merchant number
 * describe the user, card and callback addresses, and all are copied into a BindCardBuilder in one
 * setter chain. The merchant number is checked for blankness and a length of nine.
 * BindCardExecuter then sends the request, and success output or a labelled exception message is
 * printed to the response.
 */
package com.galriria.sdk.onlinepay;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.cashier.bindcard.builder.BindCardBuilder;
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
 * 
 * 功能(Function)：绑卡申请API<br>
 * 
 */
public class BindCardServlet extends HttpServlet {

	private static final long serialVersionUID = -1164878700739474259L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// GET is handled exactly like POST.
		this.doPost(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		// 接口参数
		String merchantId = req.getParameter("merchantId");// 商户账号
		// Every parameter is read without checks. A missing one is null and is still passed to its
		// setter below.
		String partnerId = req.getParameter("partnerId");// 合作商账号
		String merchantUserId = req.getParameter("merchantUserId");// 商户用户ID
		String mode = req.getParameter("mode");// 模式
		String phoneNumber = req.getParameter("phoneNumber");// 手机号码
		String bankCardNumber = req.getParameter("bankCardNumber");// 银行卡号
		String bankCode = req.getParameter("bankCode");// 银行
		String cardType = req.getParameter("cardType");// 卡类型
		String name = req.getParameter("name");// 真实姓名
		String idCardNum = req.getParameter("idCardNum");// 身份证号
		String bankCardCvv = req.getParameter("bankCardCvv");// 安全码
		String validTerm = req.getParameter("validTerm");// 有效期
		String bindCardCallbackUrl = req.getParameter("bindCardCallbackUrl");// 页面回调地址
		// Two target addresses are read: bindCardCallbackUrl is marked as the page callback and
		// bindCardNotifyUrl as the server callback.
		String bindCardNotifyUrl = req.getParameter("bindCardNotifyUrl");// 服务器回调地址

		// 构建请求
		BindCardBuilder builder = new BindCardBuilder(merchantId);

		// 请求参数
		builder.setPartnerId(partnerId).setMerchantUserId(merchantUserId)
				.setMode(mode).setPhoneNumber(phoneNumber)
				.setBankCardNumber(bankCardNumber).setBankCode(bankCode)
				.setCardType(cardType).setName(name).setIdCardNum(idCardNum)
				.setBankCardCvv(bankCardCvv).setValidTerm(validTerm)
                .setBindCardCallbackUrl(bindCardCallbackUrl).setBindCardNotifyUrl(bindCardNotifyUrl);

        // The writer is taken before validation so every early return can still report a message.
        final PrintWriter out = resp.getWriter();

        // Only the merchant number is validated. Blank means null, empty or whitespace-only, and
        // the request is never sent in that case.
        if (StringUtils.isBlank(merchantId)) {
            out.println("参数异常</br>");
            out.println("商户编号不能为空");
            return;
        }

        // A merchant number must be exactly nine characters long. For example, "ABC" fails here
        // even though it is not blank.
        if (merchantId.length() != 9) {
            out.println("参数异常</br>");
            out.println("商户编号长度必须为9");
            return;
        }


		BindCardExecuter executer = new BindCardExecuter();

		try {
			// The listener overrides only success, printing a label and then the response JSON
			// string.
			executer.bothBindCard(builder, new ResultListenerAdpater() {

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

    private boolean validateParams(HttpServletRequest req , PrintWriter out){
        String merchantId = req.getParameter("merchantId");
        String merchantUserId = req.getParameter("merchantUserId");
        String bankCardNumber = req.getParameter("bankCardNumber");
        String phoneNumber = req.getParameter("phoneNumber");//开户联系人手机号码
        String name = req.getParameter("name"); //姓名
        String idCardNum = req.getParameter("idCardNum");//身份证号码
        String bankCardCvv = req.getParameter("bankCardCvv");// 安全码
        String validTerm = req.getParameter("validTerm");

        return false;
    }
}
