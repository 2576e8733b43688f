/*
 * Posts forms to the demo web application's online-payment pages and checks the text each page
 * prints: a status prefix, then a JSON body after the first <br/>, which printed parses. The
 * bind-card test runs its steps in order (bind, send code, reject a wrong code, confirm with the
 * code read from app.gateway(), query). The split and balance tests first create paid orders
 * through OnlinePayExecuterTest.paidOrder. Notify pages are checked through awaitLogLine on the
 * application's log, and one test posts a sealed notice directly to show that a wrongly signed
 * notice is refused.
 */
package com.galriria.sdk.onlinepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galriria.gateway.stub.GatewayCipher;
import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.onlinepay.builder.RefundBuilder;
import com.galriria.sdk.onlinepay.executer.OnlinePayOrderExecuter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The online-payment pages of the demo web application against the gateway stand-in.
 */
public class OnlinePayServletTest {

    /**
     * Set once for the class and used by every test to post forms, build notify URLs and read the
     * log.
     */
    private static DemoWebApp app;

    @BeforeClass
    public static void start() throws Exception {
        app = DemoWebApp.get();
    }

    /** The JSON that a page prints after its first line. */
    private static JSONObject printed(String page) {
        // Takes everything after the first "<br/>", trims it and parses it as one JSON object;
        // text before the marker, such as the status prefix, is ignored.
        return JSON.parseObject(StringUtils.substringAfter(page, "<br/>").trim());
    }

    @Test
    public void bankCardIsBoundWithTheSentCodeNotifiedAndQueried() throws Exception {
        String page = app.postForm("/onlinepay/BindCardServlet", "merchantId", GatewayKeys.MERCHANT_ID,
                "merchantUserId", "U-1001", "mode", "1", "phoneNumber", "13800138000", "bankCardNumber", "6222020202020202",
                "bankCode", "ICBC", "cardType", "1", "name", "韩梅梅", "idCardNum", "110101199001011234",
                "bindCardNotifyUrl", app.url("/onlinepay/BindCardNotifyServlet"));
        assertTrue(page, page.startsWith("请求成功"));
        // Every later step of the bind flow is keyed by this id.
        String bindCardId = printed(page).getString("bindCardId");
        // The bind stays INIT until the sent code is confirmed.
        assertEquals("INIT", printed(page).getString("bindStatus"));

        page = app.postForm("/onlinepay/BindCardKaptchaServlet", "merchantId", GatewayKeys.MERCHANT_ID, "bindCardId", bindCardId);
        assertTrue(page, page.startsWith("请求成功"));

        page = app.postForm("/onlinepay/BindCardConfirmServlet", "merchantId", GatewayKeys.MERCHANT_ID, "bindCardId", bindCardId,
                "merchantUserId", "U-1001", "kaptchaCode", "not-the-code");
        // The wrong code yields an unknown-exception page, and the bind can still be confirmed
        // afterwards with the right code.
        assertTrue(page, page.startsWith("未知异常") && page.contains("kaptchaCode doesn't match the code sent"));

        // Asks the gateway for the code it actually sent for this merchant and bind id.
        page = app.postForm("/onlinepay/BindCardConfirmServlet", "merchantId", GatewayKeys.MERCHANT_ID, "bindCardId", bindCardId,
                "merchantUserId", "U-1001", "kaptchaCode", app.gateway().sentCode(GatewayKeys.MERCHANT_ID, bindCardId));
        assertEquals("SUCCESS", printed(page).getString("bindStatus"));
        assertTrue(app.awaitLogLine("BindCardNotifyServlet - {", bindCardId));

        page = app.postForm("/onlinepay/BindCardQueryServlet", "merchantId", GatewayKeys.MERCHANT_ID, "bindCardId", bindCardId,
                "merchantUserId", "U-1001");
        // The query returns only the last four digits, "0202" of "6222020202020202".
        assertEquals("0202", printed(page).getString("bankCardNumber"));
    }

    @Test
    public void bindCardNoticeSignedByAnotherKeyIsRejected() throws Exception {
        // the merchant's own key signs in place of the gateway's
        GatewayCipher forger = new GatewayCipher(new File("keys/890000593.p12"), "123456", new File("stubs/keys"));
        JSONObject notice = new JSONObject();
        notice.put("merchantId", GatewayKeys.MERCHANT_ID);
        notice.put("bindCardId", "BC-FORGED");
        notice.put("bindStatus", "SUCCESS");
        // Sealed for the merchant's public key, so the notify page can decrypt the notice, but the
        // signature is the merchant's own.
        JSONObject sealed = forger.seal(notice, forger.merchantPublicKey(GatewayKeys.MERCHANT_ID));
        JSONObject body = new JSONObject();
        // Only data goes in the JSON body; encryptKey and merchantId are passed as separate
        // name/value pairs.
        body.put("data", sealed.getString("data"));
        String reply = DemoWebApp.postBody("/onlinepay/BindCardNotifyServlet", "application/json", body.toJSONString(),
                "encryptKey", sealed.getString("encryptKey"), "merchantId", GatewayKeys.MERCHANT_ID);
        // The page answers a rejected notice with an empty reply and logs the signature failure.
        assertEquals("", reply);
        assertTrue(app.awaitLogLine("BindCardNotifyServlet - 签名验证异常"));
    }

    @Test
    public void receiptPayment() throws Exception {
        String page = app.postForm("/onlinepay/ReceiptPaymentServlet", "merchantId", GatewayKeys.MERCHANT_ID,
                "requestId", DemoWebApp.newRequestId("RCPT"), "paymentOrderId", "PO-20261210-01", "kaptchaCode", "246810");
        // The reply must echo the payment order id and carry status SUCCESS.
        assertTrue(page, page.startsWith("提交成功") && page.contains("\"paymentOrderId\":\"PO-20261210-01\""));
        assertTrue(page, page.contains("\"status\":\"SUCCESS\""));
    }

    @Test
    public void orderIsSplitNotifiedQueriedAndNotSplitBeyondItsAmount() throws Exception {
        String orderId = DemoWebApp.newRequestId("ORD");
        // A paid 5000 order, so the splits below have something to split.
        OnlinePayExecuterTest.paidOrder(orderId, "5000", "CNY");
        String splitId = DemoWebApp.newRequestId("SPLIT");
        // Two records, 1000 and 2000, add up to the totalSplitAmount of 3000.
        String page = app.postForm("/onlinepay/SplitOrderServlet", "merchantId", GatewayKeys.MERCHANT_ID, "orderId", orderId,
                "requestId", splitId, "totalSplitAmount", "3000", "notifyUrl", app.url("/onlinepay/SplitNotifyServlet"),
                "hiddenSplitRecord", "[{\"subSplitRequestId\":\"S1\",\"splitAccType\":\"MERCHANT\",\"splitAccId\":\"890000594\",\"splitAmount\":1000},"
                        + "{\"subSplitRequestId\":\"S2\",\"splitAccType\":\"MERCHANT\",\"splitAccId\":\"890000595\",\"splitAmount\":2000}]");
        assertTrue(page, page.startsWith("提交成功") && page.contains("\"totalSplitAmount\":\"3000\""));
        assertTrue(app.awaitLogLine("SplitNotifyServlet - {", "\"requestId\":\"" + splitId + "\""));

        page = app.postForm("/onlinepay/SplitOrderQueryServlet", "merchantId", GatewayKeys.MERCHANT_ID, "requestId", splitId,
                "subSplitRequestId", "S2");
        // Querying sub-split S2 must return only its own account, 890000595, and not S1's.
        assertTrue(page, page.startsWith("提交成功") && page.contains("\"splitAccId\":\"890000595\"") && !page.contains("890000594"));

        // 3000 is already split, and 3000 + 2500 = 5500 exceeds the 5000 order, so this split is
        // refused.
        page = app.postForm("/onlinepay/SplitOrderServlet", "merchantId", GatewayKeys.MERCHANT_ID, "orderId", orderId,
                "requestId", DemoWebApp.newRequestId("SPLIT"), "totalSplitAmount", "2500",
                "hiddenSplitRecord", "[{\"subSplitRequestId\":\"S3\",\"splitAmount\":2500}]");
        assertTrue(page, page.startsWith("未知异常") && page.contains("split amount exceeds the order amount"));
    }

    @Test
    public void balanceAndDayBalanceCountThePaidOrdersLessRefunds() throws Exception {
        // a currency that no other test pays in
        OnlinePayExecuterTest.paidOrder(DemoWebApp.newRequestId("ORD"), "800", "HKD");
        String orderId = DemoWebApp.newRequestId("ORD");
        // 800 + 200 paid, less the refund of 50 below, gives the balance of 950 that both queries
        // check.
        OnlinePayExecuterTest.paidOrder(orderId, "200", "HKD");
        new OnlinePayOrderExecuter().bothRefund(new RefundBuilder(GatewayKeys.MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("RF")).setOrderId(orderId).setAmount("50"), new Outcome());

        String page = app.postForm("/onlinepay/BalanceQuery", "merchantId", GatewayKeys.MERCHANT_ID,
                "requestId", DemoWebApp.newRequestId("BAL"), "currency", "HKD", "accountType", "BASIC");
        assertTrue(page, page.startsWith("处理成功"));
        assertEquals("950", printed(page).getString("balance"));

        // The snapshot for today must equal the live balance of 950.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        page = app.postForm("/onlinepay/DayBalanceQuery", "merchantId", GatewayKeys.MERCHANT_ID, "snapshotDate", today,
                "currency", "HKD", "queryAccountType", "BASIC");
        assertEquals("950", printed(page).getString("balance"));
        // A date before any of these orders gives a balance of 0; this call omits
        // queryAccountType.
        page = app.postForm("/onlinepay/DayBalanceQuery", "merchantId", GatewayKeys.MERCHANT_ID, "snapshotDate", "2020-01-01",
                "currency", "HKD");
        assertEquals("0", printed(page).getString("balance"));
    }
}
