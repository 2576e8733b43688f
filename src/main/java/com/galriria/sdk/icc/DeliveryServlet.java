/*
 * Handles a delivery request over HTTP by reading the requestId, merchantId and deliveryId
 * parameters into a DeliveryBuilder and passing it to DeliveryExecuter.bothOrder with an anonymous
 * listener. Both listener callbacks log the returned JSON and print it to the response writer, so
 * the client gets the JSON body either way. Exceptions thrown by the executer are caught by type,
 * logged, and their toString text is written to the response instead.
 */
package com.galriria.sdk.icc;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.executer.ResultListenerAdpater;
import com.galriria.sdk.icc.v_3.builder.DeliveryBuilder;
import com.galriria.sdk.icc.v_3.executer.DeliveryExecuter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeliveryServlet extends HttpServlet {

    final static Logger LOGGER = LoggerFactory.getLogger(DeliveryServlet.class);

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // GET simply delegates to doPost, so both methods read the same parameters and follow the
        // same path.
        doPost(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        String requestId = req.getParameter("requestId");
        final String merchantId = req.getParameter("merchantId");
        String deliveryId = req.getParameter("deliveryId");

        // getParameter returns null for an absent parameter, and these values reach the builder as
        // they are.
        DeliveryBuilder builder = new DeliveryBuilder(merchantId);
        builder.setDeliveryId(deliveryId).setRequestId(requestId);
        // The writer is obtained before the try so the anonymous callbacks, which need an
        // effectively final reference, and every catch block write to the same response.
        final PrintWriter out = resp.getWriter();
        try {
            DeliveryExecuter executer = new DeliveryExecuter();
            executer.bothOrder(builder, new ResultListenerAdpater() {
                @Override
                public void success(JSONObject jsonObject) {
                    LOGGER.info("订单成功！");
                    LOGGER.info(jsonObject.toJSONString());
                    out.print(jsonObject.toJSONString());
                }

                @Override
                public void failure(JSONObject jsonObject) {
                    LOGGER.info("订单成功！");
                    LOGGER.info(jsonObject.toJSONString());
                    out.print(jsonObject.toJSONString());
                }
            });

        } catch (ResponseException e) {
            LOGGER.info("响应异常");
            LOGGER.info(e.toString());
            out.println(e.toString());
        } catch (HmacVerifyException e) {
            LOGGER.info("签名验证异常");
            LOGGER.info(e.toString());
            out.println(e.toString());
        } catch (Exception e) {
            // Only this general case logs at error level with the stack trace; the two specific
            // cases above log just the exception text at info level.
            LOGGER.error("exception", e);
            LOGGER.info("未知异常");
            out.println(e.toString());
        }

    }
}
