/*
 * Exercises the foreign-exchange order executer and the related currency-exchange, settlement,
 * customs, customer-report and list-price executers. Calls come in a plain form that takes a built
 * JSONObject and in V_2 and V_3 forms that take the builder. Orders come from the order helper and
 * are looked up by the same request id. The query helper passes a payment and an exchange Outcome
 * and joins their recorded calls into one string for comparison. Values returned by earlier calls
 * (trade serial number, account id, pay serial number) feed the calls after them, so the steps
 * within a test must keep their order. One test runs a local HTTP server as the merchant's notify
 * endpoint; it receives the gateway's notice and hands it to callbackV_3.
 */
package com.galriria.sdk.foreignexchange;

import static com.galriria.sdk.Outcome.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.currencyexchange.builder.CalculateFeeBuilder;
import com.galriria.sdk.currencyexchange.builder.ExchangeConfirmBuilder;
import com.galriria.sdk.currencyexchange.builder.ExchangeOrderBuilder;
import com.galriria.sdk.currencyexchange.builder.PaymentAccountBuilder;
import com.galriria.sdk.currencyexchange.builder.PaymentOrderAuditBuilder;
import com.galriria.sdk.currencyexchange.builder.PaymentServiceFeeBuilder;
import com.galriria.sdk.currencyexchange.builder.QueryAccountBalanceBuilder;
import com.galriria.sdk.currencyexchange.builder.QueryAccountFlowBuilder;
import com.galriria.sdk.currencyexchange.builder.QueryAccountInfoBuilder;
import com.galriria.sdk.currencyexchange.builder.QueryExchangeInfoBuilder;
import com.galriria.sdk.currencyexchange.builder.QueryQuotaBuilder;
import com.galriria.sdk.currencyexchange.builder.QuerySettleDayBuilder;
import com.galriria.sdk.currencyexchange.builder.WithdrawPayBuilder;
import com.galriria.sdk.currencyexchange.executer.CurrencyExchangeExecuter;
import com.galriria.sdk.customerinforeport.builder.ForeignCustomerInfoReportBuilder;
import com.galriria.sdk.customerinforeport.builder.ForeignCustomerReportQueryBuilder;
import com.galriria.sdk.customerinforeport.executer.ForeignCustomerReportExecuter;
import com.galriria.sdk.customs.executer.CustomsOrderExecuter;
import com.galriria.sdk.entity.CustomsInfo;
import com.galriria.sdk.entity.CustomsPayer;
import com.galriria.sdk.entity.ForeignCustomerInfoReport;
import com.galriria.sdk.entity.ProductDetail;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.foreignexchange.builder.ListpriceLockBuilder;
import com.galriria.sdk.foreignexchange.builder.OrderBuilder;
import com.galriria.sdk.foreignexchange.builder.QueryBuilder;
import com.galriria.sdk.foreignexchange.builder.RefundBuilder;
import com.galriria.sdk.foreignexchange.builder.RefundQueryBuilder;
import com.galriria.sdk.foreignexchange.builder.RegisterProofFileBuilder;
import com.galriria.sdk.foreignexchange.builder.TransferOrderBuilder;
import com.galriria.sdk.foreignexchange.builder.TransferQueryBuilder;
import com.galriria.sdk.foreignexchange.builder.UploadGoodsTradeProofBuilder;
import com.galriria.sdk.foreignexchange.executer.ForeignExchangeOrderExecuter;
import com.galriria.sdk.foreignpayExchangesettlement.builder.ForeignpayExchangesettlementOrderV3Builder;
import com.galriria.sdk.foreignpayExchangesettlement.builder.ForeignpayExchangesettlementQueryV3Builder;
import com.galriria.sdk.foreignpayExchangesettlement.builder.OrderBatchBuilder;
import com.galriria.sdk.foreignpayExchangesettlement.executer.ForeignpayExchangesettlementOrderExecuter;
import com.galriria.sdk.foreignpayExchangesettlement.executer.ForeignpayExchangesettlementOrderV3Executer;
import com.galriria.sdk.listprice.builder.GetListPriceBuilder;
import com.galriria.sdk.listprice.builder.ObtainListPriceBuilder;
import com.galriria.sdk.listprice.executer.ListPriceExecuter;
import com.galriria.sdk.listprice.executer.ObtainListPriceExecuter;
import com.galriria.sdk.onlinepay.OnlinePayExecuterTest;

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Foreign exchange, foreign-pay exchange settlement, currency exchange, customs, customer reports and
 * list prices, as a caller of the SDK makes them.
 */
public class ForeignExchangeTest {

    private static final String MERCHANT_ID = GatewayKeys.MERCHANT_ID;

    /**
     * JUnit 4 creates a new test instance for each test method, so this executer is never shared
     * between tests.
     */
    private final ForeignExchangeOrderExecuter executer = new ForeignExchangeOrderExecuter();

    @BeforeClass
    public static void start() throws Exception {
        DemoWebApp.get();
    }

    /**
     * Every order is 65000 CNY for one tuition course, with 9000 USD to exchange; the refund and
     * notice tests compare their numbers with these.
     */
    private static OrderBuilder order(String requestId) {
        ProductDetail course = new ProductDetail();
        course.setName("语言课程");
        course.setQuantity(1L);
        course.setAmount(65000L);
        // The single product detail carries the whole order amount of 65000.
        return new OrderBuilder(MERCHANT_ID).setRequestId(requestId).setOrderAmount("65000").setOrderCurrency("CNY")
                .setAmount("9000").setCurrency("USD").setForUse("TUITION").addProductDetail(course);
    }

    /** Queries the order and returns what the payment and the exchange listeners heard. */
    private static String query(ForeignExchangeOrderExecuter executer, String requestId, boolean plain) throws Exception {
        Outcome payment = new Outcome();
        Outcome exchange = new Outcome();
        // The plain form sends the built JSONObject to query, and otherwise the builder itself
        // goes to queryV_3. The V_2 query is made inside the test, where only the payment listener
        // is checked.
        if (plain) {
            executer.query(new QueryBuilder(MERCHANT_ID).setRequestId(requestId).build(), payment, exchange);
        } else {
            executer.queryV_3(new QueryBuilder(MERCHANT_ID).setRequestId(requestId), payment, exchange);
        }
        // The exchange listener must receive the 9000 set by the order helper, whichever form was
        // used.
        assertEquals("9000", exchange.json.getJSONObject("foreignExchange").getString("amount"));
        // For example, this returns "[success] [success]" when each listener recorded one success.
        return payment.calls + " " + exchange.calls;
    }

    @Test
    public void ordersInEachFormAreQueriedWithTheirPaymentAndExchange() throws Exception {
        String plain = DemoWebApp.newRequestId("FXP");
        // In the plain form the builder is built into a JSONObject before the call; the V_2 and
        // V_3 calls below take the builder itself.
        success(o -> executer.order(order(plain).build(), o));
        assertEquals("[success] [success]", query(executer, plain, true));
        String cipher = DemoWebApp.newRequestId("FXC");
        success(o -> executer.orderV_2(order(cipher), o));
        Outcome payment = new Outcome();
        // Only the payment listener is asserted for V_2, and the exchange Outcome is created
        // inline and dropped.
        executer.queryV_2(new QueryBuilder(MERCHANT_ID).setRequestId(cipher), payment, new Outcome());
        assertEquals("[success]", payment.calls.toString());
        String both = DemoWebApp.newRequestId("FXB");
        success(o -> executer.orderV_3(order(both), o));
        assertEquals("[success] [success]", query(executer, both, false));
    }

    @Test
    public void noticeOfAnOrderReachesThePaymentAndTheExchangeListeners() throws Exception {
        // the merchant's notify endpoint, handing the notice to the executer as a caller's would
        Outcome payment = new Outcome();
        Outcome exchange = new Outcome();
        CountDownLatch heard = new CountDownLatch(1);
        // Binding to loopback on port 0 lets the system pick a free port, which is read back below
        // to build the notify URL.
        HttpServer merchant = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        merchant.createContext("/fx-notify", http -> {
            // The notice body is JSON, while encryptKey and merchantId arrive as headers; they are
            // copied into the object because callbackV_3 is given only that one object.
            JSONObject notice = JSON.parseObject(IOUtils.toString(http.getRequestBody(), StandardCharsets.UTF_8));
            notice.put("encryptKey", http.getRequestHeaders().getFirst("encryptKey"));
            notice.put("merchantId", http.getRequestHeaders().getFirst("merchantId"));
            executer.callbackV_3(notice, payment, exchange);
            // A length of 0 in sendResponseHeaders means a chunked body of unknown length, so
            // "SUCCESS" can be written after the headers.
            http.sendResponseHeaders(200, 0);
            http.getResponseBody().write("SUCCESS".getBytes(StandardCharsets.UTF_8));
            http.close();
            // The latch is counted down only after callbackV_3 has returned, so once await
            // succeeds the listeners' results are visible to the test thread.
            heard.countDown();
        });
        merchant.start();
        try {
            String notifyUrl = "http://127.0.0.1:" + merchant.getAddress().getPort() + "/fx-notify";
            success(o -> executer.orderV_3(order(DemoWebApp.newRequestId("FXN")).setNotifyUrl(notifyUrl), o));
            // Waits at most ten seconds for the notice; a false result fails the test instead of
            // hanging.
            assertTrue(heard.await(10, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally frees the port even when the order fails or the wait times out.
            merchant.stop(0);
        }
        assertEquals("[success] [success]", payment.calls + " " + exchange.calls);
        // The values heard in the notice must match the order helper: 65000 paid, and USD for the
        // exchange.
        assertEquals("65000", payment.json.getJSONObject("payment").getString("amount"));
        assertEquals("USD", exchange.json.getJSONObject("foreignExchange").getString("currency"));
    }

    @Test
    public void refundsInEachFormAndTheirQueries() throws Exception {
        String orderId = DemoWebApp.newRequestId("FXR");
        success(o -> executer.orderV_3(order(orderId), o));
        String plain = DemoWebApp.newRequestId("RF");
        // Three refunds, one per form (1000, 2000 and 3000), leave 65000 − 6000 = 59000 of the
        // order.
        success(o -> executer.refund(new RefundBuilder(MERCHANT_ID).setRequestId(plain).setOrderId(orderId).setAmount("1000").build(), o));
        assertEquals("1000", success(o -> executer.refundQuery(new RefundQueryBuilder(MERCHANT_ID).setRequestId(plain).build(), o))
                .getString("amount"));
        String cipher = DemoWebApp.newRequestId("RF");
        success(o -> executer.refundV_2(new RefundBuilder(MERCHANT_ID).setRequestId(cipher).setOrderId(orderId).setAmount("2000"), o));
        success(o -> executer.refundQueryV_2(new RefundQueryBuilder(MERCHANT_ID).setRequestId(cipher), o));
        String both = DemoWebApp.newRequestId("RF");
        success(o -> executer.refundV_3(new RefundBuilder(MERCHANT_ID).setRequestId(both).setOrderId(orderId).setAmount("3000"), o));
        assertEquals(orderId, success(o -> executer.refundQueryV_3(new RefundQueryBuilder(MERCHANT_ID).setRequestId(both), o))
                .getString("orderId"));
        // 60000 is below the order's 65000 but above the 59000 left after the earlier refunds, so
        // it must be refused. The refusal reaches the caller as an UnknownException carrying the
        // gateway's message.
        try {
            executer.refundV_3(new RefundBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("RF")).setOrderId(orderId)
                    .setAmount("60000"), new Outcome());
            fail("a refund beyond what is left of the order was taken");
        } catch (UnknownException expected) {
            assertTrue(expected.toString(), expected.toString().contains("refund amount exceeds the order amount"));
        }
    }

    @Test
    public void listPriceLockTransferAndProofs() throws Exception {
        // The lock is tried once per form, each with its own currency.
        success(o -> executer.lock(new ListpriceLockBuilder(MERCHANT_ID).setCurrency("USD").build(), o));
        success(o -> executer.lockV_2(new ListpriceLockBuilder(MERCHANT_ID).setCurrency("EUR"), o));
        success(o -> executer.lockV_3(new ListpriceLockBuilder(MERCHANT_ID).setCurrency("GBP"), o));
        String orderId = DemoWebApp.newRequestId("FXT");
        success(o -> executer.orderV_3(order(orderId), o));
        String plain = DemoWebApp.newRequestId("FXTR");
        // Each transfer names the order placed above as its original request and is then queried
        // by its own request id, once per form.
        success(o -> executer.transferOrder(new TransferOrderBuilder(MERCHANT_ID).setRequestId(plain).addOriginalRequestId(orderId).build(), o));
        success(o -> executer.transferQuery(new TransferQueryBuilder(MERCHANT_ID).setRequestId(plain).build(), o));
        String both = DemoWebApp.newRequestId("FXTR");
        success(o -> executer.transferOrderV_3(new TransferOrderBuilder(MERCHANT_ID).setRequestId(both).addOriginalRequestId(orderId), o));
        success(o -> executer.transferQueryV_3(new TransferQueryBuilder(MERCHANT_ID).setRequestId(both), o));
        String cipher = DemoWebApp.newRequestId("FXTR");
        success(o -> executer.transferOrderV_2(new TransferOrderBuilder(MERCHANT_ID).setRequestId(cipher).addOriginalRequestId(orderId), o));
        success(o -> executer.transferQueryV_2(new TransferQueryBuilder(MERCHANT_ID).setRequestId(cipher), o));
        // The proof-file registration and the trade-proof upload take the builder directly and
        // only have to succeed.
        success(o -> executer.registerProofFile(new RegisterProofFileBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("PRF"))
                .setFileName("contract.pdf"), o));
        success(o -> executer.uploadGoodsTradeProof(new UploadGoodsTradeProofBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("PRF"))
                .setLogisticsNumber("SF1234567").setLogisticsCompany("SF"), o));

        // List prices come from two executers: getListPriceV_3 by one currency, and
        // obtainListPriceV3 by a source and target currency pair with its own request id.
        GetListPriceBuilder price = new GetListPriceBuilder(MERCHANT_ID);
        price.setCurrency("USD");
        success(o -> new ListPriceExecuter().getListPriceV_3(price, o));
        ObtainListPriceBuilder obtain = new ObtainListPriceBuilder();
        obtain.setMerchantId(MERCHANT_ID);
        obtain.setRequestId(DemoWebApp.newRequestId("LP"));
        obtain.setSourceCurrency("CNY");
        obtain.setTargetCurrency("USD");
        success(o -> new ObtainListPriceExecuter().obtainListPriceV3(obtain, o));
    }

    @Test
    public void foreignPayExchangeSettlement() throws Exception {
        ForeignpayExchangesettlementOrderExecuter batches = new ForeignpayExchangesettlementOrderExecuter();
        String batch = DemoWebApp.newRequestId("FPB");
        // The batch is built into request data with buildRequestData and then queried by the same
        // request id, which must return the amount of 5000.
        success(o -> batches.orderBatch(new OrderBatchBuilder(MERCHANT_ID).setRequestId(batch).setCurrency("USD").setAmount("5000")
                .setTradeMode("GOODS").setDetailPath("/detail/fpb.csv").buildRequestData(), o));
        // Fully qualified, because the imported QueryBuilder is the foreign-exchange one.
        assertEquals("5000", success(o -> batches.queryBatch(new com.galriria.sdk.foreignpayExchangesettlement.builder.QueryBuilder(MERCHANT_ID)
                .setRequestId(batch).buildRequestData(), o)).getString("amount"));

        // The V3 settlement builders are filled with setters rather than chained, and the query
        // reuses the order's request id to read back 3000.
        ForeignpayExchangesettlementOrderV3Builder order = new ForeignpayExchangesettlementOrderV3Builder();
        order.setMerchantId(MERCHANT_ID);
        String requestId = DemoWebApp.newRequestId("FPV3");
        order.setRequestId(requestId);
        order.setAmount("3000");
        order.setCurrency("USD");
        ForeignpayExchangesettlementOrderV3Executer v3 = new ForeignpayExchangesettlementOrderV3Executer();
        success(o -> v3.createOrder(order, o));
        ForeignpayExchangesettlementQueryV3Builder query = new ForeignpayExchangesettlementQueryV3Builder();
        query.setMerchantId(MERCHANT_ID);
        query.setRequestId(requestId);
        assertEquals("3000", success(o -> v3.query(query, o)).getString("amount"));
    }

    @Test
    public void currencyExchangeCalls() throws Exception {
        CurrencyExchangeExecuter oce = new CurrencyExchangeExecuter();
        // The quote's tradeSerialNumber is the key for confirming it and for reading its info, so
        // the quote has to come first.
        String trade = success(o -> oce.queryQuote(new ExchangeOrderBuilder(MERCHANT_ID).setOrderNo(DemoWebApp.newRequestId("OCE"))
                .setBuyCurrency("USD").setSellCurrency("CNY").setTradeAmount(new BigDecimal("1000")), o)).getString("tradeSerialNumber");
        success(o -> oce.quoteConfirm(new ExchangeConfirmBuilder(MERCHANT_ID, trade), o));
        success(o -> oce.quoteInfo(new QueryExchangeInfoBuilder(MERCHANT_ID, trade), o));
        // The account id returned when the account is added is used to read the account back and
        // check its name.
        String accountId = success(o -> oce.addPaymentAccount(new PaymentAccountBuilder(MERCHANT_ID).setAccountName("示例贸易")
                .setCurrency("USD"), o)).getString("accountId");
        assertEquals("示例贸易", success(o -> oce.queryPaymentAccountInfo(new QueryAccountInfoBuilder(MERCHANT_ID).setAccountId(accountId), o))
                .getString("accountName"));
        // The remaining currency-exchange calls each only have to succeed.
        success(o -> oce.calculateFee(new CalculateFeeBuilder(MERCHANT_ID, "USD", "1000", "OUR"), o));
        success(o -> oce.queryAccountBalance(new QueryAccountBalanceBuilder(MERCHANT_ID), o));
        success(o -> oce.queryAccountFlow(new QueryAccountFlowBuilder(MERCHANT_ID, "USD", "2026-12-01 00:00:00", "2026-12-10 23:59:59"), o));
        success(o -> oce.queryAccountQuota(new QueryQuotaBuilder(MERCHANT_ID), o));
        success(o -> oce.withdrawPay(new WithdrawPayBuilder(MERCHANT_ID).setRequestNo(DemoWebApp.newRequestId("WP")).setAmount("100"), o));
        QuerySettleDayBuilder settleDay = new QuerySettleDayBuilder(MERCHANT_ID);
        settleDay.setBuyCurrency("USD");
        success(o -> oce.settleDay(settleDay, o));
        success(o -> oce.paymentServiceFee(new PaymentServiceFeeBuilder(MERCHANT_ID), o));
        success(o -> oce.paymentOrderAudit(new PaymentOrderAuditBuilder(MERCHANT_ID, "PO-1", "PASS", "审核员", "资料齐全"), o));
    }

    @Test
    public void customsOfAPaidOrderAndCustomerReports() throws Exception {
        // A 12000 CNY order paid through the online-pay test helper supplies the pay serial number
        // that the customs are declared against.
        String paySerialNumber = OnlinePayExecuterTest.paidOrder(DemoWebApp.newRequestId("ORD"), "12000", "CNY");
        CustomsInfo customs = new CustomsInfo();
        customs.setCustomsChannel("HANGZHOU");
        // 12000 is goods of 11000 plus freight of 1000, which matches the paid amount.
        customs.setAmount(12000L);
        customs.setGoodsAmount(11000L);
        customs.setFreight(1000L);
        CustomsPayer payer = new CustomsPayer();
        payer.setPayerName("韩梅梅");
        CustomsOrderExecuter executer = new CustomsOrderExecuter();
        Outcome declared = new Outcome();
        // The customs builders are fully qualified to keep them apart from the foreign-exchange
        // OrderBuilder and QueryBuilder imported above. This plain-form declaration passes a built
        // JSONObject.
        executer.order(new com.galriria.sdk.customs.builder.OrderBuilder(MERCHANT_ID).setPaySerialNumber(paySerialNumber)
                .addCustomsInfo(customs).setPayer(payer).build(), declared);
        assertEquals("[success]", declared.calls.toString());
        Outcome queried = new Outcome();
        // A query by the same pay serial number must succeed and return the declared channel.
        executer.queryV_3(new com.galriria.sdk.customs.builder.QueryBuilder(MERCHANT_ID).setPaySerialNumber(paySerialNumber), queried);
        assertEquals("[success]", queried.calls.toString());
        assertEquals("HANGZHOU", queried.json.getString("customsChannel"));
        try {
            // An unknown pay serial number must be refused, and the refusal reaches the caller as
            // an UnknownException carrying the gateway's message.
            executer.orderV_3(new com.galriria.sdk.customs.builder.OrderBuilder(MERCHANT_ID).setPaySerialNumber("NO-SUCH-PAYMENT")
                    .addCustomsInfo(customs), new Outcome());
            fail("customs of a payment that the gateway doesn't know were declared");
        } catch (UnknownException expected) {
            assertTrue(expected.toString(), expected.toString().contains("no paid order of paySerialNumber NO-SUCH-PAYMENT"));
        }

        ForeignCustomerInfoReport customer = new ForeignCustomerInfoReport();
        customer.setEntName("示例国际贸易有限公司");
        // The customer code takes a fresh request id after its prefix, and the report query later
        // finds the customer by this code and the channel type.
        customer.setCustCode("CUST-" + DemoWebApp.newRequestId("C"));
        customer.setCountryCode("US");
        ForeignCustomerReportExecuter reports = new ForeignCustomerReportExecuter();
        success(o -> reports.orderV_3(new ForeignCustomerInfoReportBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("FCR"))
                .setChannelType("SWIFT").addCustomsInfo(customer), o));
        // The query must echo the channel type that was reported.
        assertEquals("SWIFT", success(o -> reports.queryV_3(new ForeignCustomerReportQueryBuilder(MERCHANT_ID).setChannelType("SWIFT")
                .setCustCode(customer.getCustCode()), o)).getString("channelType"));
    }
}
