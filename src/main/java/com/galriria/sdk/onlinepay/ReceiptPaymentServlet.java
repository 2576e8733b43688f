/*
 * Pays a receipt order. The merchant number, request number, verification code and payment order
 * number come from request parameters and go into a ReceiptPaymentBuilder. After the merchant
 * number passes validation, ReceiptOrderExecuter.payment runs with a listener that handles two
 * outcomes. It either prints the result, or sends the browser to a URL supplied by the executer.
 * Errors are printed as labelled text.
 */
package com.galriria.sdk.onlinepay;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.cashier.order.builder.ReceiptPaymentBuilder;
import com.galriria.sdk.cashier.order.executer.ReceiptOrderExecuter;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 功能(Function)：收款单收款<br>
 * 
 *
 */
public class ReceiptPaymentServlet extends HttpServlet {
    /**
     * Used only for debug logs inside the listener.
     */
    final static Logger LOGGER = LoggerFactory.getLogger(ReceiptPaymentServlet.class);

    private static final long serialVersionUID = -5276225897505360096L;

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // GET goes through the same payment path as POST.
        this.doPost(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        String merchantId = req.getParameter("merchantId");
        String requestId = req.getParameter("requestId");
        String kaptchaCode = req.getParameter("kaptchaCode");
        String paymentOrderId = req.getParameter("paymentOrderId");

        // 构建请求
        ReceiptPaymentBuilder builder = new ReceiptPaymentBuilder(merchantId);

        // All three values are set even if null. Only merchantId is validated below.
        builder.setRequestId(requestId).setPaymentOrderId(paymentOrderId).setKaptchaCode(kaptchaCode);

        // Taken before validation, so both the error messages and the success output use this
        // writer.
        final PrintWriter out = resp.getWriter();

        // Blank means null, empty or whitespace-only. In that case payment is never called.
        if (StringUtils.isBlank(merchantId)) {
            out.println("参数异常</br>");
            out.println("商户编号不能为空");
            return;
        }

        // Exactly nine characters are required. For example, an 8-character merchant number gets
        // this message and the method returns.
        if (merchantId.length() != 9) {
            out.println("参数异常</br>");
            out.println("商户编号长度必须为9");
            return;
        }

        try {
            ReceiptOrderExecuter executer = new ReceiptOrderExecuter();
            executer.payment(builder,
                    new ResultListenerAdpater() {
                        @Override
                        public void success(JSONObject jsonObject) {
                            // String concatenation builds the message even when debug logging is
                            // disabled.
                            LOGGER.debug("success jsonObject:[" + jsonObject + "]");
                            out.println("提交成功</br>");
                            // println(Object) writes the JSON through its toString().
                            out.println(jsonObject);
                        }

                        @Override
                        public void redirect(JSONObject jsonObject, String redirectUrl) throws IOException {
                            // sendRedirect needs a response that is not yet committed. This
                            // listener writes nothing before calling it, and the redirect is
                            // logged only afterwards.
                            resp.sendRedirect(redirectUrl);
                            LOGGER.debug("redirectUrl:[" + redirectUrl + "]");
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
