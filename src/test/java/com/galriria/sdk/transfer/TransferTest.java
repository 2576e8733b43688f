/*
 * Drives the transfer-side executers through the demo app: cross-currency transfers with list
 * price locks and validation, domestic transfers in several call forms, available balance, notice
 * hmac checking, account transfers, remittance, settlement records and SJT batches. Most tests
 * create a record with one call and read it back with a query keyed by the request id they chose,
 * asserting that a value they set comes back. Builders are passed either built, via build(), or as
 * the builder itself, and both the plain and the both-prefixed executer methods are called, so
 * each of these forms goes through the gateway.
 */
package com.galriria.sdk.transfer;

import static com.galriria.sdk.Outcome.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.entity.TransferDomesticPayee;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.foreignexchange.builder.ListpriceLockBuilder;
import com.galriria.sdk.foreignexchange.builder.QueryBuilder;
import com.galriria.sdk.onlinepay.OnlinePayExecuterTest;
import com.galriria.sdk.remittance.builder.RemittanceOrderBuilder;
import com.galriria.sdk.remittance.builder.RemittanceQueryBuilder;
import com.galriria.sdk.remittance.executer.RemittanceOrderExecuter;
import com.galriria.sdk.settlement.builder.SettlementQueryBuilder;
import com.galriria.sdk.settlement.executer.SettlementExecuter;
import com.galriria.sdk.sjtTransfer.builder.OrderConfirmBuilder;
import com.galriria.sdk.sjtTransfer.builder.OrderQueryBuilder;
import com.galriria.sdk.sjtTransfer.builder.OrderSendSmsBuilder;
import com.galriria.sdk.sjtTransfer.builder.OrderVoucherBuilder;
import com.galriria.sdk.sjtTransfer.executer.SJTTransferOrderExecuter;
import com.galriria.sdk.transfer.builder.OrderBuilder;
import com.galriria.sdk.transfer.builder.ValidateBuilder;
import com.galriria.sdk.transfer.builder.ValidateQueryBuilder;
import com.galriria.sdk.transfer.executer.TransferOrderExecuter;
import com.galriria.sdk.transfer.executer.TransferValidateExecuter;
import com.galriria.sdk.transferDomestic.builder.AccountBuilder;
import com.galriria.sdk.transferDomestic.builder.BatchOrderBuilder;
import com.galriria.sdk.transferDomestic.builder.GenerateTransferVoucherBuilder;
import com.galriria.sdk.transferDomestic.builder.SingleOrderBuilder;
import com.galriria.sdk.transferDomestic.executer.TransferDomesticAccountExecuter;
import com.galriria.sdk.transferDomestic.executer.TransferDomesticOrderExecuter;
import com.galriria.sdk.transferDomestic.executer.TransferDomesticSingleOrderExecuter;
import com.galriria.sdk.transferaccount.builder.GenerateSubTransferVoucherBuilder;
import com.galriria.sdk.transferaccount.executer.TransferAccountOrderExecuter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Transfers, domestic transfers, account transfers, remittance, settlement records and SJT transfers,
 * as a caller of the SDK makes them.
 */
public class TransferTest {

    /**
     * Every builder in the class is made for this single merchant id from GatewayKeys.
     */
    private static final String MERCHANT_ID = GatewayKeys.MERCHANT_ID;

    /**
     * Runs once before any test in the class; the app is obtained only for its setup effect and
     * not kept.
     */
    @BeforeClass
    public static void start() throws Exception {
        DemoWebApp.get();
    }

    /**
     * Locks a USD list price, orders a single CNY-to-USD transfer of 10000, then queries it by
     * that request id.
     */
    @Test
    public void transferWithListPriceLockAndValidation() throws Exception {
        TransferOrderExecuter transfers = new TransferOrderExecuter();
        success(o -> transfers.bothLock(new ListpriceLockBuilder(MERCHANT_ID).setCurrency("USD"), o));
        String requestId = DemoWebApp.newRequestId("TRF");
        success(o -> transfers.bothOrder(new OrderBuilder(MERCHANT_ID).setRequestId(requestId).setAmount("10000").setCurrency("CNY")
                .setCreditedCurrency("USD").setTransferMode("SINGLE"), o));
        Outcome fx = new Outcome();
        Outcome transfer = new Outcome();
        // bothQuery takes two outcomes, fx and transfer. Only the transfer one is checked below;
        // fx is left unasserted.
        transfers.bothQuery(new QueryBuilder(MERCHANT_ID).setRequestId(requestId), fx, transfer);
        // The transfer outcome must hold exactly one recorded call, success, and its json must
        // carry the ordered amount 10000.
        assertEquals("[success]", transfer.calls.toString());
        assertEquals("10000", transfer.json.getString("amount"));

        // The validation is keyed by its own request id, and the query must return the credited
        // currency USD given when validating.
        TransferValidateExecuter validations = new TransferValidateExecuter();
        String validation = DemoWebApp.newRequestId("VAL");
        success(o -> validations.bothValidate(new ValidateBuilder(MERCHANT_ID).setRequestId(validation).setCreditedCurrency("USD"), o));
        assertEquals("USD", success(o -> validations.bothValidateQuery(new ValidateQueryBuilder(MERCHANT_ID).setRequestId(validation), o))
                .getString("creditedCurrency"));
    }

    /**
     * Domestic orders go through four ways: the plain order with a built object and its query, the
     * plain order and query passing unbuilt builders, the both-prefixed order, query and voucher,
     * and a batch order. Single orders to a named payee then repeat the plain and both forms.
     */
    @Test
    public void domesticTransfersInEachFormAndTheirQueries() throws Exception {
        TransferDomesticOrderExecuter orders = new TransferDomesticOrderExecuter();
        String plain = DemoWebApp.newRequestId("DOM");
        // The query gets a fresh request id of its own and finds the order through
        // setRemitRequestId, so the two ids differ; the amount 300 must come back.
        success(o -> orders.order(new com.galriria.sdk.transferDomestic.builder.OrderBuilder(MERCHANT_ID).setRequestId(plain)
                .setAmount("300").setCurrency("CNY").setTransferMode("BATCH").setDetailPath("/detail/1.csv").build(), o));
        assertEquals("300", success(o -> orders.query(new com.galriria.sdk.transferDomestic.builder.QueryBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("DOMQ")).setRemitRequestId(plain).build(), o)).getString("amount"));
        String cipher = DemoWebApp.newRequestId("DOM");
        // Same plain order and query as above, but each builder is passed without calling build();
        // only success is checked for this form.
        success(o -> orders.order(new com.galriria.sdk.transferDomestic.builder.OrderBuilder(MERCHANT_ID).setRequestId(cipher)
                .setAmount("400").setCurrency("CNY"), o));
        success(o -> orders.query(new com.galriria.sdk.transferDomestic.builder.QueryBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("DOMQ")).setRemitRequestId(cipher), o));
        String both = DemoWebApp.newRequestId("DOM");
        success(o -> orders.bothOrder(new com.galriria.sdk.transferDomestic.builder.OrderBuilder(MERCHANT_ID).setRequestId(both)
                .setAmount("500").setCurrency("CNY"), o));
        success(o -> orders.bothQuery(new com.galriria.sdk.transferDomestic.builder.QueryBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("DOMQ")).setRemitRequestId(both), o));
        // The voucher names the both-form order by its request id, given as remit request id,
        // under a new request id of its own.
        success(o -> orders.bothGenerateTransferVoucher(new GenerateTransferVoucherBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("VCH")).setRemitRequestId(both), o));
        success(o -> orders.batchBothOrder(new BatchOrderBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("BAT"))
                .setAmount("700").setCurrency("CNY"), o));

        // This payee object is reused by both single orders below. The plain query must return it
        // nested under payee with the name 李雷.
        TransferDomesticPayee payee = new TransferDomesticPayee();
        payee.setName("李雷");
        payee.setBankCardNum("6222020202020202");
        payee.setBankName("工商银行");
        TransferDomesticSingleOrderExecuter singles = new TransferDomesticSingleOrderExecuter();
        String single = DemoWebApp.newRequestId("SGL");
        success(o -> singles.order(new SingleOrderBuilder(MERCHANT_ID).setRequestId(single).setAmount("120").setCurrency("CNY")
                .setPayee(payee).build(), o));
        assertEquals("李雷", success(o -> singles.query(new com.galriria.sdk.transferDomestic.builder.QueryBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("SGLQ")).setRemitRequestId(single).build(), o)).getJSONObject("payee").getString("name"));
        String bothSingle = DemoWebApp.newRequestId("SGL");
        success(o -> singles.bothOrder(new SingleOrderBuilder(MERCHANT_ID).setRequestId(bothSingle).setAmount("130").setCurrency("CNY")
                .setPayee(payee), o));
        success(o -> singles.bothQuery(new com.galriria.sdk.transferDomestic.builder.QueryBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("SGLQ")).setRemitRequestId(bothSingle), o));
    }

    /**
     * A 100 CNY paid order comes first, so the available balance, read as a long, must be at least
     * 100. The check is only a lower bound because other tests on the shared gateway also pay in
     * CNY. The last two calls, passing the builder unbuilt and using the both form, are checked
     * only for success.
     */
    @Test
    public void availableTransferBalanceInEachForm() throws Exception {
        OnlinePayExecuterTest.paidOrder(DemoWebApp.newRequestId("ORD"), "100", "CNY");
        TransferDomesticAccountExecuter accounts = new TransferDomesticAccountExecuter();
        long plain = success(o -> accounts.availableTransferBalance(new AccountBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("BAL")).build(), o)).getLongValue("availableTransferBalance");
        assertTrue(plain >= 100);
        success(o -> accounts.availableTransferBalance(new AccountBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("BAL")), o));
        success(o -> accounts.bothAvailableTransferBalance(new AccountBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("BAL")), o));
    }

    @Test
    public void plainNoticeWithAChangedFieldFailsItsHmac() throws Exception {
        // Builds a domestic transfer notice by hand and signs it the way the callback checks it.
        // The untouched notice must give one success. Changing the amount afterwards must make the
        // same callback throw HmacVerifyException.
        JSONObject notice = new JSONObject();
        notice.put("merchantId", MERCHANT_ID);
        notice.put("requestId", "DOM-NOTICE-1");
        notice.put("amount", "300");
        notice.put("currency", "CNY");
        notice.put("status", "SUCCESS");
        // The signed text is the values joined with no separator in this order: merchant id,
        // DOM-NOTICE-1, 300, CNY, SUCCESS, giving the merchant id followed by
        // DOM-NOTICE-1300CNYSUCCESS, signed with MD5 under the merchant's hmac key. The first
        // assertion passes only if the callback rebuilds the same text.
        notice.put("hmac", SignUtils.signMd5(MERCHANT_ID + "DOM-NOTICE-1" + "300CNYSUCCESS", ConfigurationUtils.getHmacKey(MERCHANT_ID)));
        Outcome heard = new Outcome();
        new TransferDomesticOrderExecuter().callback(notice, heard);
        assertEquals("[success]", heard.calls.toString());

        // Only the amount changes to 30000; the hmac field keeps the value computed over 300.
        notice.put("amount", "30000");
        try {
            new TransferDomesticOrderExecuter().callback(notice, new Outcome());
            fail("a notice with a changed amount passed");
        } catch (HmacVerifyException expected) {
            // the gateway's hmac no longer matches
        }
    }

    /**
     * Covers four areas in one test: an account transfer to merchant 890000594 that is read back
     * and given both vouchers, a USD remittance whose fund purpose comes back on query, a
     * settlement record query, and an SJT batch.
     */
    @Test
    public void accountTransferRemittanceSettlementAndSjt() throws Exception {
        TransferAccountOrderExecuter accounts = new TransferAccountOrderExecuter();
        String requestId = DemoWebApp.newRequestId("TAC");
        success(o -> accounts.bothOrder(new com.galriria.sdk.transferaccount.builder.OrderBuilder(MERCHANT_ID).setRequestId(requestId)
                .setAmount("250").setCurrency("CNY").setReceiverType("MERCHANT").setReceiverId("890000594"), o));
        assertEquals("890000594", success(o -> accounts.bothQuery(new com.galriria.sdk.transferaccount.builder.QueryBuilder(MERCHANT_ID)
                .setRequestId(requestId), o)).getString("receiverId"));
        // The transfer voucher names the order through setOrderid with the order's request id,
        // while its own request id is new.
        success(o -> accounts.bothGenerateTransferVoucher(new com.galriria.sdk.transferaccount.builder.GenerateTransferVoucherBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("VCH")).setOrderid(requestId), o));
        success(o -> accounts.bothGenerateSubTransferVoucher(new GenerateSubTransferVoucherBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("SUBV")).setCreateDate("2026-12-10"), o));

        RemittanceOrderExecuter remittances = new RemittanceOrderExecuter();
        String remittance = DemoWebApp.newRequestId("REM");
        success(o -> remittances.bothOrder(new RemittanceOrderBuilder(MERCHANT_ID).setRequestId(remittance).setAmount("880")
                .setCurrency("USD").setSourceCountry("HK").setFundPurpose("TUITION"), o));
        assertEquals("TUITION", success(o -> remittances.bothQuery(new RemittanceQueryBuilder(MERCHANT_ID).setRequestId(remittance), o))
                .getString("fundPurpose"));

        success(o -> new SettlementExecuter().querySettlementRecord(new SettlementQueryBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("STL")), o));

        // The SJT steps share one batch request id and run in order: order, send SMS, confirm with
        // code 135790, query, voucher. The query must return the tax merchant id 890000595 given
        // at order time.
        SJTTransferOrderExecuter sjt = new SJTTransferOrderExecuter();
        String batch = DemoWebApp.newRequestId("SJT");
        success(o -> sjt.bothOrder(new com.galriria.sdk.sjtTransfer.builder.OrderBuilder(MERCHANT_ID).setBatchRequestId(batch)
                .setTaxMerchantId("890000595").setNeedKaptcha("Y"), o));
        success(o -> sjt.bothOrderSendSms(new OrderSendSmsBuilder(MERCHANT_ID).setBatchRequestId(batch), o));
        success(o -> sjt.bothOrderConfirm(new OrderConfirmBuilder(MERCHANT_ID).setBatchRequestId(batch).setKaptchaCode("135790"), o));
        assertEquals("890000595", success(o -> sjt.bothOrderQuery(new OrderQueryBuilder(MERCHANT_ID).setBatchRequestId(batch), o))
                .getString("taxMerchantId"));
        success(o -> sjt.bothGenerateVoucher(new OrderVoucherBuilder(MERCHANT_ID).setBatchRequestId(batch).setVoucherType("PDF"), o));
    }
}
