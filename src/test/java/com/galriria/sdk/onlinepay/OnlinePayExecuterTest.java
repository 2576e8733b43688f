/*
 * Drives OnlinePayOrderExecuter against the demo web application that DemoWebApp.get() returns.
 * Each step passes a fresh Outcome, and the test then checks its calls list and its json body. The
 * static helpers build a two-ticket order, follow the cashier redirect to pay it, and combine the
 * two into a paid order; OnlinePayServletTest reuses paidOrder for its own set-up. Order matters
 * inside each test: an order must be placed and then paid at the cashier before its query reports
 * success or a refund is accepted. Almost every request id comes from DemoWebApp.newRequestId, so
 * tests that share the one application don't hit each other's records.
 */
package com.galriria.sdk.onlinepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.entity.Payer;
import com.galriria.sdk.entity.ProductDetail;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.onlinepay.builder.OrderBuilder;
import com.galriria.sdk.onlinepay.builder.QueryBuilder;
import com.galriria.sdk.onlinepay.builder.RefundBuilder;
import com.galriria.sdk.onlinepay.builder.RefundQueryBuilder;
import com.galriria.sdk.onlinepay.executer.OnlinePayOrderExecuter;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The online-payment calls as a caller of the SDK makes them, in the plain-hmac, the cipher
 * (single certificate) and the "both" (signed and encrypted) forms.
 */
public class OnlinePayExecuterTest {

    private static final String CASHIER_URL = "redirect http://127\\.0\\.0\\.1:\\d+/cashier\\?serialNumber=\\d+";

    /**
     * Set once for the class; only the refund-notify test uses it, to build the notify URL and to
     * wait for the servlet's log line.
     */
    private static DemoWebApp app;

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own executer.
     */
    private final OnlinePayOrderExecuter executer = new OnlinePayOrderExecuter();

    @BeforeClass
    public static void start() throws Exception {
        app = DemoWebApp.get();
    }

    /**
     * Returns the builder without calling build(), so each caller picks the form: build() gives
     * the JSONObject for the plain calls, and the cipher and both calls take the builder itself.
     * The one product line holds two tickets at half the order amount each, so "600" gives 2 ×
     * 300. An odd amount loses a unit to integer division ("301" gives 2 × 150). A non-integer
     * amount makes Long.valueOf throw NumberFormatException.
     */
    public static OrderBuilder order(String requestId, String amount, String currency) {
        ProductDetail ticket = new ProductDetail();
        ticket.setName("门票");
        ticket.setQuantity(2L);
        ticket.setAmount(Long.valueOf(amount) / 2);
        Payer payer = new Payer();
        payer.setName("李雷");
        payer.setPhoneNum("13800138000");
        return new OrderBuilder(GatewayKeys.MERCHANT_ID).setRequestId(requestId).setOrderAmount(amount)
                .setOrderCurrency(currency).setRemark("周末").setPayer(payer).addProductDetail(ticket);
    }

    /** Opens the cashier page that the order redirected to: the payer pays there. */
    public static String payAtCashier(Outcome ordered) throws Exception {
        // Strips the "redirect " prefix from the first reported call and reads the page over HTTP
        // as UTF-8; the tests rely on this fetch to turn a pending order into a successful one.
        String page = IOUtils.toString(new URL(ordered.calls.get(0).substring("redirect ".length())), StandardCharsets.UTF_8);
        // Fails with the whole page as the message when the cashier did not report the order as
        // paid.
        assertTrue(page, page.contains("paid"));
        return page;
    }

    /** An order in the both form, paid at the cashier; returns its serial number. */
    public static String paidOrder(String requestId, String amount, String currency) throws Exception {
        Outcome ordered = new Outcome();
        // A new executer is used because the method is static and is also called from
        // OnlinePayServletTest, which has no executer field.
        new OnlinePayOrderExecuter().bothOrder(order(requestId, amount, currency), ordered);
        payAtCashier(ordered);
        // The serial number is read from the order's own response, not from the cashier page.
        return ordered.json.getString("serialNumber");
    }

    @Test
    public void plainOrderRedirectsAndItsQueryFollowsThePayment() throws Exception {
        String requestId = DemoWebApp.newRequestId("PLAIN");
        Outcome ordered = new Outcome();
        // Plain form: the built JSONObject is passed, and the executer reports the cashier
        // redirect as its first call.
        executer.order(order(requestId, "600", "CNY").build(), ordered);
        assertTrue(ordered.calls.toString(), ordered.calls.get(0).matches(CASHIER_URL));

        Outcome before = new Outcome();
        executer.query(new QueryBuilder(GatewayKeys.MERCHANT_ID).setRequestId(requestId).build(), before);
        // Before the cashier page is fetched, the query reports only pending, which shows the
        // order is still unpaid.
        assertEquals("[pending]", before.calls.toString());

        payAtCashier(ordered);
        Outcome after = new Outcome();
        executer.query(new QueryBuilder(GatewayKeys.MERCHANT_ID).setRequestId(requestId).build(), after);
        assertEquals("[success]", after.calls.toString());
        assertEquals("600", after.json.getString("orderAmount"));
    }

    @Test
    public void cipherOrderRedirectsAndItsQueryFollowsThePayment() throws Exception {
        String requestId = DemoWebApp.newRequestId("CIPHER");
        Outcome ordered = new Outcome();
        // Cipher form: the same method name takes the builder rather than the built JSON.
        executer.order(order(requestId, "700", "CNY"), ordered);
        assertTrue(ordered.calls.toString(), ordered.calls.get(0).matches(CASHIER_URL));
        payAtCashier(ordered);

        Outcome queried = new Outcome();
        // The query builder is passed unbuilt as well, matching the cipher order call above.
        executer.query(new QueryBuilder(GatewayKeys.MERCHANT_ID).setRequestId(requestId), queried);
        assertEquals("[success]", queried.calls.toString());
        assertEquals("SUCCESS", queried.json.getString("status"));
    }

    @Test
    public void bothOrderRedirectsAndItsQueryFollowsThePayment() throws Exception {
        String requestId = DemoWebApp.newRequestId("BOTH");
        Outcome ordered = new Outcome();
        // Both form: signed and encrypted, through the bothOrder and bothQuery pair.
        executer.bothOrder(order(requestId, "800", "CNY"), ordered);
        assertTrue(ordered.calls.toString(), ordered.calls.get(0).matches(CASHIER_URL));
        payAtCashier(ordered);

        Outcome queried = new Outcome();
        executer.bothQuery(new QueryBuilder(GatewayKeys.MERCHANT_ID).setRequestId(requestId), queried);
        assertEquals("[success]", queried.calls.toString());
        assertEquals("800", queried.json.getString("orderAmount"));
    }

    @Test
    public void unpaidOrderIsCancelledAndAPaidOneIsNot() throws Exception {
        String requestId = DemoWebApp.newRequestId("CANCEL");
        // Placed but never paid, and its Outcome is discarded; only the later cancel result is
        // checked.
        executer.bothOrder(order(requestId, "900", "CNY"), new Outcome());
        Outcome cancelled = new Outcome();
        executer.bothCancelOrder(new QueryBuilder(GatewayKeys.MERCHANT_ID).setRequestId(requestId), cancelled);
        // The cancel reports failure as its call while the json status is CANCEL, so the call name
        // alone doesn't show whether the cancel took effect.
        assertEquals("[failure]", cancelled.calls.toString());
        assertEquals("CANCEL", cancelled.json.getString("status"));

        String paid = DemoWebApp.newRequestId("CANCEL");
        // Paid at the cashier, so its status is SUCCESS and the cancel below must throw
        // RequestException naming that status.
        paidOrder(paid, "900", "CNY");
        try {
            executer.bothCancelOrder(new QueryBuilder(GatewayKeys.MERCHANT_ID).setRequestId(paid), new Outcome());
            fail("a paid order was cancelled");
        } catch (RequestException expected) {
            assertTrue(expected.toString(), expected.toString().contains("order can't be cancelled: SUCCESS"));
        }
    }

    @Test
    public void plainRefundAndRefundQuery() throws Exception {
        String orderId = DemoWebApp.newRequestId("ORD");
        paidOrder(orderId, "1000", "CNY");
        String refundId = DemoWebApp.newRequestId("RF");
        // Partial refund: 400 of a 1000 order.
        RefundBuilder refund = new RefundBuilder(GatewayKeys.MERCHANT_ID).setRequestId(refundId).setOrderId(orderId).setAmount("400");
        Outcome refunded = new Outcome();
        executer.refund(refund.build(), refunded);
        assertEquals("[success]", refunded.calls.toString());
        assertEquals("CNY", refunded.json.getString("currency"));

        Outcome queried = new Outcome();
        executer.refundQuery(new RefundQueryBuilder(GatewayKeys.MERCHANT_ID).setRequestId(refundId).build(), queried);
        assertEquals("[success]", queried.calls.toString());
        assertEquals("400", queried.json.getString("amount"));
        Outcome order = new Outcome();
        executer.query(new QueryBuilder(GatewayKeys.MERCHANT_ID).setRequestId(orderId).build(), order);
        // The order query totals refunds: one refund of 400 gives totalRefundAmount 400 and
        // totalRefundCount 1, joined as "400 1" so one assertion checks both.
        assertEquals("400 1", order.json.getString("totalRefundAmount") + " " + order.json.getString("totalRefundCount"));
    }

    @Test
    public void cipherRefundAndRefundQuery() throws Exception {
        String orderId = DemoWebApp.newRequestId("ORD");
        paidOrder(orderId, "1000", "CNY");
        RefundBuilder refund = new RefundBuilder(GatewayKeys.MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("RF"))
                .setOrderId(orderId).setAmount("1000");
        Outcome refunded = new Outcome();
        executer.refund(refund, refunded);
        assertEquals("[success]", refunded.calls.toString());

        Outcome queried = new Outcome();
        // The refund builder is reused for the query, so the query carries the same request id as
        // the refund.
        executer.refundQuery(refund, queried);
        assertEquals(orderId, queried.json.getString("orderId"));
    }

    @Test
    public void bothRefundNotifiesAndIsQueried() throws Exception {
        String orderId = DemoWebApp.newRequestId("ORD");
        paidOrder(orderId, "1000", "CNY");
        String refundId = DemoWebApp.newRequestId("RF");
        RefundBuilder refund = new RefundBuilder(GatewayKeys.MERCHANT_ID).setRequestId(refundId).setOrderId(orderId).setAmount("250");
        // The gateway posts its refund notice to this page of the demo application.
        refund.setNotifyUrl(app.url("/onlinepay/RefundNotifyServlet"));
        Outcome refunded = new Outcome();
        executer.bothRefund(refund, refunded);
        assertEquals("[success]", refunded.calls.toString());
        // Waits for the notify servlet to log a JSON body that carries this refund's request id.
        assertTrue(app.awaitLogLine("RefundNotifyServlet - {", "\"requestId\":\"" + refundId + "\""));

        Outcome queried = new Outcome();
        executer.bothRefundQuery(refund, queried);
        assertEquals("250", queried.json.getString("amount"));
    }

    @Test
    public void refundBeyondTheOrderOrOfAnUnpaidOrderIsRefused() throws Exception {
        String orderId = DemoWebApp.newRequestId("ORD");
        paidOrder(orderId, "300", "CNY");
        try {
            // 301 exceeds the 300 order by one unit. In the plain form this refusal surfaces as
            // UnknownException, while the both-form refusal below surfaces as RequestException.
            executer.refund(new RefundBuilder(GatewayKeys.MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("RF"))
                    .setOrderId(orderId).setAmount("301").build(), new Outcome());
            fail("refund above the order amount");
        } catch (UnknownException expected) {
            assertTrue(expected.toString(), expected.toString().contains("refund amount exceeds the order amount"));
        }
        String unpaid = DemoWebApp.newRequestId("ORD");
        // Never paid, so its status stays INIT and any refund of it is refused.
        executer.bothOrder(order(unpaid, "300", "CNY"), new Outcome());
        try {
            executer.bothRefund(new RefundBuilder(GatewayKeys.MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("RF"))
                    .setOrderId(unpaid).setAmount("100"), new Outcome());
            fail("refund of an unpaid order");
        } catch (RequestException expected) {
            assertTrue(expected.toString(), expected.toString().contains("refund of an order that is INIT"));
        }
    }

    @Test
    public void plainRequestWithAWrongHmacIsRefused() throws Exception {
        JSONObject request = new QueryBuilder(GatewayKeys.MERCHANT_ID).setRequestId("ANY").build();
        // Overwrites the hmac after build(), so the value sent no longer matches the request and
        // the reply reports the failed check.
        request.put("hmac", "0123456789abcdef0123456789abcdef");
        try {
            executer.query(request, new Outcome());
            fail("a request with a wrong hmac was answered");
        } catch (UnknownException expected) {
            assertTrue(expected.toString(), expected.toString().contains("hmac verify failed"));
        }
    }
}
