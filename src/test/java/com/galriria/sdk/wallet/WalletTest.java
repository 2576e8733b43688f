/*
 * Covers wallet withdraws, electronic-account withdrawals, exclusive accounts and withholding
 * orders as made through the SDK executers. The class keeps the DemoWebApp handle so the withdraw
 * test can aim the notify URL at the app, wait for its log line and read the gateway's delivered
 * notices. Most tests send an order and then query it, either by the same requestId or by an
 * orderId or orderRequestId that names it. They assert on fields echoed back, and one checks that
 * an oversized withdraw is refused with an exception.
 */
package com.galriria.sdk.wallet;

import static com.galriria.sdk.Outcome.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.cashier.eaccount.builder.ExclusiveAccountOrderCancelBuilder;
import com.galriria.sdk.cashier.eaccount.builder.ExclusiveAccountProBatchOpenBuilder;
import com.galriria.sdk.cashier.eaccount.builder.ExclusiveAccountProQueryBuilder;
import com.galriria.sdk.cashier.eaccount.builder.ExclusiveAccountProUpdateBuilder;
import com.galriria.sdk.cashier.eaccount.executer.ExclusiveAccountProExecuter;
import com.galriria.sdk.eaccount.builder.ElectronicAccountWithdrawOrderBuilder;
import com.galriria.sdk.eaccount.builder.ElectronicAccountWithdrawOrderQueryBuilder;
import com.galriria.sdk.eaccount.executer.ElectronicAccountWithdrawOrderExecuter;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.onlinepay.OnlinePayExecuterTest;
import com.galriria.sdk.wallet.builder.GenerateWithdrawVoucherBuilder;
import com.galriria.sdk.wallet.builder.WithdrawBuilder;
import com.galriria.sdk.wallet.builder.WithdrawPartnerVoucherBuilder;
import com.galriria.sdk.wallet.builder.WithdrawQueryBuilder;
import com.galriria.sdk.wallet.executer.WithdrawExecuter;
import com.galriria.sdk.withholding.builder.OrderBuilder;
import com.galriria.sdk.withholding.builder.OrderBuilderBatch;
import com.galriria.sdk.withholding.builder.QueryBuilder;
import com.galriria.sdk.withholding.executer.WithholdingOrderExecuter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The wallet withdraw with its notice page, the electronic and exclusive accounts and the withholding
 * orders, as a caller of the SDK makes them.
 */
public class WalletTest {

    private static final String MERCHANT_ID = GatewayKeys.MERCHANT_ID;

    /**
     * Set once in start() and shared by every test, for building URLs, waiting on the log and
     * reaching the gateway.
     */
    private static DemoWebApp app;

    @BeforeClass
    public static void start() throws Exception {
        app = DemoWebApp.get();
    }

    @Test
    public void withdrawIsNotifiedQueriedAndGivesItsVoucher() throws Exception {
        // A paid 500 CNY order first gives the merchant funds from which the 300 withdraw below
        // can be taken.
        OnlinePayExecuterTest.paidOrder(DemoWebApp.newRequestId("ORD"), "500", "CNY");
        String requestId = DemoWebApp.newRequestId("WD");
        WithdrawExecuter executer = new WithdrawExecuter();
        // The notify URL points at the app's withdraw servlet so the gateway's notice can be
        // observed.
        success(o -> executer.bothWithdraw(new WithdrawBuilder(MERCHANT_ID).setRequestId(requestId).setWithdrawAmount("300")
                .setNotifyUrl(app.url("/wallet/WithdrawNotifyServlet")), o));
        // The notice arrives separately from the answer, so the test first waits for the servlet's
        // log line carrying this requestId, then checks that the notice was delivered with a
        // SUCCESS reply.
        assertTrue(app.awaitLogLine("WithdrawNotifyServlet - {", "\"requestId\":\"" + requestId + "\""));
        assertTrue(app.gateway().getDeliveredNotices().contains(app.url("/wallet/WithdrawNotifyServlet") + " -> SUCCESS"));

        // The query by the same requestId must return the 300 that was withdrawn.
        assertEquals("300", success(o -> executer.bothWithdrawQuery(new WithdrawQueryBuilder(MERCHANT_ID).setRequestId(requestId), o))
                .getString("withdrawAmount"));
        // The voucher generated for this withdraw must name its requestId back.
        assertEquals(requestId, success(o -> executer.generateWithdraw(new GenerateWithdrawVoucherBuilder(MERCHANT_ID)
                .setRequestId(requestId), o)).getString("requestId"));
        success(o -> executer.generateWithdrawPartner(new WithdrawPartnerVoucherBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("VCH")).setCreateDate("2026-12-10"), o));
    }

    @Test
    public void withdrawBeyondTheBalanceIsAnsweredError() throws Exception {
        try {
            // An amount far above anything the tests put into the balance must be refused.
            new WithdrawExecuter().bothWithdraw(new WithdrawBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("WD"))
                    .setWithdrawAmount("999999999999"), new Outcome());
            fail("a withdraw beyond the balance was taken");
        } catch (UnknownException expected) {
            // The refusal comes back as an UnknownException whose text carries the gateway's
            // message.
            assertTrue(expected.toString(), expected.toString().contains("withdrawAmount exceeds the balance"));
        }
    }

    @Test
    public void electronicAccountWithdrawalIsQueried() throws Exception {
        String requestId = DemoWebApp.newRequestId("EA");
        ElectronicAccountWithdrawOrderExecuter executer = new ElectronicAccountWithdrawOrderExecuter();
        success(o -> executer.bothOrder(new ElectronicAccountWithdrawOrderBuilder(MERCHANT_ID).setRequestId(requestId)
                .setBankCode("ICBC").setAccountNumber("6222020202020202").setAmount("120"), o));
        // The query uses its own requestId and finds the withdrawal through orderId, which is the
        // order's requestId, then must return the amount 120.
        assertEquals("120", success(o -> executer.bothQuery(new ElectronicAccountWithdrawOrderQueryBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("EAQ")).setOrderId(requestId), o)).getString("amount"));
    }

    @Test
    public void exclusiveAccounts() throws Exception {
        ExclusiveAccountProExecuter executer = new ExclusiveAccountProExecuter();
        ExclusiveAccountProBatchOpenBuilder open = new ExclusiveAccountProBatchOpenBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("EXA"));
        // count is set by a separate call rather than in the chain, and the batch-open answer must
        // echo 3.
        open.setCount("3");
        assertEquals("3", success(o -> executer.exclusiveAccountBatchOpen(open, o)).getString("count"));
        // Query, update and cancel are sent with nothing but the merchant id and still have to
        // succeed.
        success(o -> executer.exclusiveAccountQuery(new ExclusiveAccountProQueryBuilder(MERCHANT_ID), o));
        success(o -> executer.exclusiveAccountUpdate(new ExclusiveAccountProUpdateBuilder(MERCHANT_ID), o));
        success(o -> executer.exclusiveAccountOrderCancel(new ExclusiveAccountOrderCancelBuilder(MERCHANT_ID), o));
    }

    @Test
    public void withholdingOrdersInThePlainFormAndTheirQuery() throws Exception {
        WithholdingOrderExecuter executer = new WithholdingOrderExecuter();
        String requestId = DemoWebApp.newRequestId("WH");
        // A plain withholding order of 880 CNY, found later by the query's orderRequestId.
        success(o -> executer.order(new OrderBuilder(MERCHANT_ID).setRequestId(requestId).setSourceAmount("880").setCurrency("CNY")
                .setName("王芳").setIdNum("110101199001011234").setBankCardNum("6217000010001234").setPhoneNum("13900139000")
                .setProductName("会员费").setLanguage("zh_CN").build(), o));
        // The batch order only has to succeed.
        success(o -> executer.orderBatch(new OrderBuilderBatch(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("WHB"))
                .setCurrency("CNY").setDetailPath("/batch/20261210.csv").build(), o));
        String queryId = DemoWebApp.newRequestId("WHQ");
        JSONObject queried = success(o -> executer.query(new QueryBuilder(MERCHANT_ID).setRequestId(queryId)
                .setOrderRequestId(requestId).setLanguage("zh_CN").build(), o));
        // The query answer must carry its own requestId, the order's requestId as orderRequestId,
        // and the 880 sent as sourceAmount, now under the name amount.
        assertEquals(queryId + " " + requestId + " 880", queried.getString("requestId") + " " + queried.getString("orderRequestId") + " "
                + queried.getString("amount"));
    }
}
