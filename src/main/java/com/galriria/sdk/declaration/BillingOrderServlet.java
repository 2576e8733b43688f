/*
 * Handles a fee-setting submission by reading the fee fields from the request, copying them onto a
 * BillingOrderBuilder and passing that builder to BillingOrderExecuter.bothOrder. The executer
 * reports its outcome through an anonymous ResultListenerAdpater, which either prints the returned
 * JSON or redirects the browser. Every message, whether from a callback or a caught exception,
 * goes to the same response writer. GET and POST follow the same path.
 */
package com.galriria.sdk.declaration;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.declaration.v_3.builder.BillingOrderBuilder;
import com.galriria.sdk.declaration.v_3.executer.BillingOrderExecuter;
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
 * 计费设置处理页面
 */


@SuppressWarnings("serial")
public class BillingOrderServlet extends HttpServlet {
	final static Logger LOGGER = LoggerFactory.getLogger(BillingOrderServlet.class);
    
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // GET is delegated unchanged, so the same parameters are accepted from a query string or a
        // form body.
        doPost(req, resp);
    }
    protected void doPost(final HttpServletRequest req,
                          final HttpServletResponse resp) throws ServletException, IOException {
        // The User-agent header is only logged and plays no part in the request that is built.
        String agent = req.getHeader("User-agent");
        LOGGER.info("agent:" + agent);

        //-----common part-----

        //商户ID
		String merchantId = req.getParameter("merchantId");
        //商户请求ID
        String requestId = req.getParameter("requestId");
        
        //-------self--------
        //子商户号
        String subMerchantId = req.getParameter("subMerchantId");
        //计费模式
        String billingMode = req.getParameter("billingMode");
        //费用设置模式
        String feeType = req.getParameter("feeType");
        //费用取值
        String feeValue = req.getParameter("feeValue");
        //最小费用
        String minFeeAmount = req.getParameter("minFeeAmount");
        //最大费用
        String maxFeeAmount = req.getParameter("maxFeeAmount");

        //构造请求
        BillingOrderBuilder builder = new BillingOrderBuilder(merchantId);
        // Values are passed exactly as read with no validation, so a parameter missing from the
        // request reaches the builder as null.
        builder.setRequestId(requestId).setSubMerchantId(subMerchantId)
               .setBillingMode(billingMode).setFeeType(feeType).setFeeValue(feeValue)
               .setMinFeeAmount(minFeeAmount).setMaxFeeAmount(maxFeeAmount);

        // The writer is fetched once, before execution, because both the callbacks and the catch
        // blocks print to it; it must be final so the anonymous listener can capture it.
        final PrintWriter out = resp.getWriter();
        BillingOrderExecuter executer = new BillingOrderExecuter();
        try {
            // The listener overrides only success and redirect; any other outcome falls back to
            // whatever the adapter itself does.
            executer.bothOrder(builder, new ResultListenerAdpater() {

                @Override
                public void success(JSONObject jsonObject) {
                    LOGGER.debug("success jsonObject:[" + jsonObject + "]");
                    // The result is also kept in the session under "json", replacing any value a
                    // previous call stored in the same session.
                    req.getSession().setAttribute("json", jsonObject.toJSONString());
                    out.println("提交成功</br>");
                    out.println(jsonObject);
                }

                @Override
                public void redirect(JSONObject jsonObject, String redirectUrl) throws IOException {
                    resp.sendRedirect(redirectUrl);
                    LOGGER.debug("redirectUrl:[" + redirectUrl + "]");
                }
            });
        } catch (ResponseException e) {
            // Each handler prints a label and then the exception's toString(); exception types
            // other than these four are not caught and leave doPost.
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
