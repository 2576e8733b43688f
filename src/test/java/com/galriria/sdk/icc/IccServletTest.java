/*
 * Posts forms to the demo application's /icc servlets and checks the page text each one returns,
 * along with the notices that reach the notify servlets. The order helper places an API order that
 * the query, refund and delivery tests build on, and IccExecuterTest reuses it. Notices are
 * checked by waiting for the notify servlet's log line and by the gateway's delivered-notice list.
 * The last test seals a notice with the merchant's own key and shows it is turned away.
 */
package com.galriria.sdk.icc;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.galriria.gateway.stub.GatewayCipher;
import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ICC (international card) pages of the demo web application against the gateway stand-in.
 */
public class IccServletTest {

    /**
     * Set in start and read by order and by every test, so start must run first.
     */
    private static DemoWebApp app;

    @BeforeClass
    public static void start() throws Exception {
        app = DemoWebApp.get();
    }

    /** Places an API order through the order page and returns the page. */
    static String order(String requestId, String amount) throws Exception {
        // Posts a full USD order with card, billing, shipping and non-ASCII fields, naming
        // OrderNotifyServlet as notifyUrl so the notice comes back to this app; the caller gets
        // the raw page text.
        return app.postForm("/icc/ApiOrderServlet", "merchantId", GatewayKeys.MERCHANT_ID, "requestId", requestId,
                "orderAmount", amount, "orderCurrency", "USD", "notifyUrl", app.url("/icc/OrderNotifyServlet"),
                "firstName", "Lin", "lastName", "Wei", "cardNo", "4111111111111111", "expireM", "09", "expireY", "29",
                "cardCvv2", "123", "shipCity", "上海", "billCountry", "CN", "userAgent", "JUnit", "remark", "生日礼物");
    }

    @Test
    public void apiOrderIsAnsweredAndItsNoticeVerified() throws Exception {
        String requestId = DemoWebApp.newRequestId("ICC");
        String page = order(requestId, "1250");
        // A successful page starts with a fixed prefix and then carries the answer JSON, so the
        // checks look for quoted key-value pairs inside it.
        assertTrue(page, page.startsWith("提交成功"));
        assertTrue(page, page.contains("\"requestId\":\"" + requestId + "\"") && page.contains("\"status\":\"SUCCESS\""));
        assertTrue(page, page.contains("\"orderAmount\":\"1250\""));
        // The notice arrives apart from the page, so the test waits for the notify servlet to log
        // a body with this requestId, then checks that the gateway recorded delivering SUCCESS to
        // that URL.
        assertTrue(app.awaitLogLine("OrderNotifyServlet - {", "\"requestId\":\"" + requestId + "\""));
        assertTrue(app.gateway().getDeliveredNotices().contains(app.url("/icc/OrderNotifyServlet") + " -> SUCCESS"));
    }

    @Test
    public void orderQueryAnswersTheOrder() throws Exception {
        String requestId = DemoWebApp.newRequestId("ICC");
        order(requestId, "300");
        String page = app.postForm("/icc/QueryOrderServlet", "merchantId", GatewayKeys.MERCHANT_ID, "requestId", requestId);
        assertTrue(page, page.startsWith("提交成功") && page.contains("\"orderAmount\":\"300\""));
    }

    @Test
    public void refundIsAnsweredAndItsNoticeVerifiedThenQueried() throws Exception {
        String orderId = DemoWebApp.newRequestId("ICC");
        order(orderId, "500");
        String refundId = DemoWebApp.newRequestId("RF");
        // Refunds 200 of the 500 order under its own request ID, with notifyUrl pointing at
        // RefundNotifyServlet.
        String page = app.postForm("/icc/RefundServlet", "merchantId", GatewayKeys.MERCHANT_ID, "requestId", refundId,
                "orderRequestId", orderId, "amount", "200", "notifyUrl", app.url("/icc/RefundNotifyServlet"));
        assertTrue(page, page.startsWith("提交成功") && page.contains("\"orderRequestId\":\"" + orderId + "\""));
        assertTrue(app.awaitLogLine("RefundNotifyServlet - {", "\"requestId\":\"" + refundId + "\""));

        page = app.postForm("/icc/RefundQueryServlet", "merchantId", GatewayKeys.MERCHANT_ID, "requestId", refundId);
        assertTrue(page, page.startsWith("提交成功") && page.contains("\"amount\":\"200\""));
    }

    @Test
    public void deliveryOfAnOrder() throws Exception {
        String requestId = DemoWebApp.newRequestId("ICC");
        order(requestId, "80");
        String page = app.postForm("/icc/DeliveryServlet", "merchantId", GatewayKeys.MERCHANT_ID, "requestId", requestId,
                "deliveryId", "SF1234567");
        assertTrue(page, page.contains("\"deliveryId\":\"SF1234567\"") && page.contains("\"status\":\"SUCCESS\""));
    }

    @Test
    public void gatewayErrorShowsTheServletsExceptionBranch() throws Exception {
        // An unknown requestId makes the query fail; the page then starts with the error prefix
        // and carries the gateway's message.
        String page = app.postForm("/icc/QueryOrderServlet", "merchantId", GatewayKeys.MERCHANT_ID, "requestId", "NO-SUCH-ORDER");
        assertTrue(page, page.startsWith("未知异常") && page.contains("order not found: NO-SUCH-ORDER"));

        String requestId = DemoWebApp.newRequestId("ICC");
        order(requestId, "100");
        // Refunding 101 against an order of 100 is more than the order, so this error page shows
        // an ERROR status.
        page = app.postForm("/icc/RefundServlet", "merchantId", GatewayKeys.MERCHANT_ID, "requestId", DemoWebApp.newRequestId("RF"),
                "orderRequestId", requestId, "amount", "101");
        assertTrue(page, page.startsWith("未知异常") && page.contains("\"status\":\"ERROR\""));
    }

    @Test
    public void noticeSignedByAnotherKeyIsRejected() throws Exception {
        // the merchant's own key signs in place of the gateway's
        GatewayCipher forger = new GatewayCipher(new File("keys/890000593.p12"), "123456", new File("stubs/keys"));
        String requestId = DemoWebApp.newRequestId("FORGED");
        JSONObject notice = new JSONObject();
        notice.put("merchantId", GatewayKeys.MERCHANT_ID);
        notice.put("requestId", requestId);
        notice.put("status", "SUCCESS");
        // seal returns data and encryptKey made for the merchant's public key; only data goes in
        // the JSON body, while encryptKey and merchantId travel as extra parameters.
        JSONObject sealed = forger.seal(notice, forger.merchantPublicKey(GatewayKeys.MERCHANT_ID));
        JSONObject body = new JSONObject();
        body.put("data", sealed.getString("data"));
        String reply = DemoWebApp.postBody("/icc/OrderNotifyServlet", "application/json", body.toJSONString(),
                "encryptKey", sealed.getString("encryptKey"), "merchantId", GatewayKeys.MERCHANT_ID);
        // A rejected notice gets an empty reply, and the notify servlet logs its signature-check
        // branch instead of the notice body.
        assertTrue(reply, reply.isEmpty());
        assertTrue(app.awaitLogLine("OrderNotifyServlet - 签名验证异常"));
    }
}
