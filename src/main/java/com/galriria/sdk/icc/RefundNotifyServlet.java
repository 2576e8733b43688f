/*
 * Receives an asynchronous refund-result notification and passes it to
 * RefundExecuter.bothCipherCallback. The request body becomes a JSON object, the encryptKey and
 * merchantId headers are added into it, and the executer reports the outcome through a listener.
 * The listener's success and failure branches only log. "SUCCESS" is written back only after the
 * executer returns normally; each caught SDK exception is logged and the method returns with
 * nothing written.
 */
package com.galriria.sdk.icc;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.FastJsonUtils;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.ResponseException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.executer.ResultListenerAdpater;
import com.galriria.sdk.icc.v_3.executer.RefundExecuter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 退款结果通知
 */
public class RefundNotifyServlet extends HttpServlet {
    static final Logger LOGGER = LoggerFactory.getLogger(RefundNotifyServlet.class);
    
    /**
     * Serves as both the header name read from the request and the key under which that header's
     * value is stored in the JSON.
     */
    private static final String ENCRYPT_KEY = "encryptKey";
    private static final String MERCHANT_ID = "merchantId";

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
        doPost(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
        RefundExecuter executer = new RefundExecuter();
        try {
            // The whole body is parsed before the headers are added, so a header value replaces
            // any body field with the same name, and an absent header stores null.
            JSONObject json = FastJsonUtils.convert(req.getInputStream());
            json.put(ENCRYPT_KEY, req.getHeader(ENCRYPT_KEY));
            json.put(MERCHANT_ID, req.getHeader(MERCHANT_ID));
            // The same RefundExecuter class also submits refunds through bothOrder; here it takes
            // the notification path.
            executer.bothCipherCallback(json,
                new ResultListenerAdpater() {

                    @Override
                    public void success(JSONObject jsonObject) {
                        LOGGER.info("订单成功！");
                        LOGGER.info(jsonObject.toJSONString());
                    }

                    @Override
                    public void failure(JSONObject jsonObject) {
                        LOGGER.info("订单失败！",jsonObject);
                        LOGGER.info(jsonObject.toJSONString());
                    }
                });
        } catch (ResponseException e) {
            LOGGER.info("响应异常");
            LOGGER.info(e.toString());
            // The early return keeps the "SUCCESS" acknowledgement below from being sent.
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
        LOGGER.info("ICC order notify success...");
        PrintWriter out = resp.getWriter();
        // No newline follows, so the body is exactly the seven characters of "SUCCESS".
        out.print("SUCCESS");
    }

}
