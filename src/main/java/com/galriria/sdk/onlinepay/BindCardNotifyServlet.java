/*
 * Receives bind-card asynchronous notifications. The request body is parsed into JSON, the
 * encryptKey and merchantId headers are added to it, and the result is handed to
 * BindCardExecuter.callBack. Outcomes are only logged. "SUCCESS" is written back only when
 * callBack returns without one of the caught exceptions.
 */
package com.galriria.sdk.onlinepay;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.FastJsonUtils;
import com.galriria.sdk.cashier.bindcard.executer.BindCardExecuter;
import com.galriria.sdk.exception.HmacVerifyException;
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
 * 
 * 功能(Function)：绑卡异步通知
 * 
 */
public class BindCardNotifyServlet extends HttpServlet {
    /**
     * Shared by the listener and the catch branches for all logging in this class.
     */
    final static Logger LOGGER = LoggerFactory.getLogger(BindCardNotifyServlet.class);
    /**
     * These names are used both as the header names read and as the keys under which their values
     * are stored in the JSON.
     */
    private final static String ENCRYPT_KEY = "encryptKey";
    private final static String MERCHANT_ID = "merchantId";

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        this.doPost(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {

        BindCardExecuter executer = new BindCardExecuter();
        try {
            // The body is parsed first so the header values can be added to it. put replaces any
            // body field of the same name, and a missing header stores null.
            JSONObject json = FastJsonUtils.convert(req.getInputStream());
            json.put(ENCRYPT_KEY, req.getHeader(ENCRYPT_KEY));
            json.put(MERCHANT_ID, req.getHeader(MERCHANT_ID));
            // The success callback only logs. Nothing is written to the response from inside the
            // listener.
            executer.callBack(json, new ResultListenerAdpater() {

                public void success(JSONObject jsonObject) {
                    LOGGER.info("通知绑卡完成，绑卡成功！");
                    LOGGER.info(jsonObject.toJSONString());
                }
            });

        } catch (ResponseException e) {
            LOGGER.info("响应异常");
            LOGGER.info(e.toString());
            return;
        } catch (HmacVerifyException e) {
            LOGGER.info("签名验证异常");
            LOGGER.info(e.toString());
            return;
        } catch (UnknownException e) {
            LOGGER.info("未知异常");
            LOGGER.info(e.toString());
            return;
        }
        LOGGER.info("BindCardNotifyServlet notify success...");
        // Reached only after callBack completed without a caught exception.
        PrintWriter out = resp.getWriter();
        out.print("SUCCESS");
    }
}
