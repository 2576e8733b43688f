/*
 * Drives the e-shopping and virtual-card executers end to end. Each call gets a builder carrying
 * the shared merchant id, usually with a fresh request id from DemoWebApp, and an Outcome. Most
 * calls go through Outcome.success, and the JSON it returns is read for ids and echoed fields that
 * later calls depend on. The ticket test chains a policy lookup, an order, a query before payment,
 * the payment and a final query, all on the order id the gateway returned. The card test runs
 * recharge, apply, cancel and their queries, then expenses, a transfer, balances and list prices,
 * in a fixed order.
 */
package com.galriria.sdk.eshopping;

import static com.galriria.sdk.Outcome.success;
import static org.junit.Assert.assertEquals;

import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.eshopping.builder.GetPolicyBuilder;
import com.galriria.sdk.eshopping.builder.OrderBuilder;
import com.galriria.sdk.eshopping.builder.PayBuilder;
import com.galriria.sdk.eshopping.builder.QueryBuilder;
import com.galriria.sdk.eshopping.executer.EshoppingExecuter;
import com.galriria.sdk.eshopping.vcc.builder.ApplyTransferAmountBuilder;
import com.galriria.sdk.eshopping.vcc.builder.ApplyVccCardBuilder;
import com.galriria.sdk.eshopping.vcc.builder.CancelVccCardBuilder;
import com.galriria.sdk.eshopping.vcc.builder.CancelVccCardQueryBuilder;
import com.galriria.sdk.eshopping.vcc.builder.GetAvailableBalanceBuilder;
import com.galriria.sdk.eshopping.vcc.builder.GetListPriceBuilder;
import com.galriria.sdk.eshopping.vcc.builder.GetMerchantListPriceBuilder;
import com.galriria.sdk.eshopping.vcc.builder.HistoryConsumeBuilder;
import com.galriria.sdk.eshopping.vcc.builder.MiddleMerchantApplyVccCardBuilder;
import com.galriria.sdk.eshopping.vcc.builder.MiddleMerchantQueryApplyVccCardBuilder;
import com.galriria.sdk.eshopping.vcc.builder.QueryApplyVccCardBuilder;
import com.galriria.sdk.eshopping.vcc.builder.VccCardServiceBuilder;
import com.galriria.sdk.eshopping.vcc.builder.VccExpenseCreateBuilder;
import com.galriria.sdk.eshopping.vcc.builder.VccExpenseQueryBuilder;
import com.galriria.sdk.eshopping.vcc.builder.VccRechargetBuilder;
import com.galriria.sdk.eshopping.vcc.executer.EshoppingGetListPriceExecutor;
import com.galriria.sdk.eshopping.vcc.executer.EshoppingVccExecuter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * E-shopping (flight tickets) and its virtual credit cards, as a caller of the SDK makes them.
 */
public class EshoppingTest {

    private static final String MERCHANT_ID = GatewayKeys.MERCHANT_ID;

    /**
     * Runs once before any test in this class, so every executer call below happens after
     * DemoWebApp.get() has returned.
     */
    @BeforeClass
    public static void start() throws Exception {
        DemoWebApp.get();
    }

    @Test
    public void ticketIsOrderedPaidAndQueried() throws Exception {
        EshoppingExecuter executer = new EshoppingExecuter();
        success(o -> executer.getPolicyV_3(new GetPolicyBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("POL"))
                .setFromDate("2026-12-20").setAdultNum(1), o));
        // The order's answer supplies the id that both queries and the payment are keyed on, so
        // the order must run before them.
        String id = success(o -> executer.orderV_3(new OrderBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("TKT"))
                .setUserId("EU-9").setFlightInfoId("MU5101-20261220"), o)).getString("id");
        // This query gets a bare Outcome instead of going through success, so the listener's
        // recorded calls can be checked directly: before payment the order is expected to be
        // reported only as pending.
        Outcome unpaid = new Outcome();
        executer.queryV_3(new QueryBuilder(MERCHANT_ID).setId(id), unpaid);
        assertEquals("[pending]", unpaid.calls.toString());
        // The builder stays in an effectively final local so the lambda passed to success can use
        // it after the request id is set.
        PayBuilder pay = new PayBuilder(MERCHANT_ID).setId(id);
        pay.setRequestId(DemoWebApp.newRequestId("PAY"));
        success(o -> executer.payV_3(pay, o));
        // After payment the same query is expected to succeed and echo, inside ticketOrderVO, the
        // flight id given at order time.
        assertEquals("MU5101-20261220", success(o -> executer.queryV_3(new QueryBuilder(MERCHANT_ID).setId(id), o))
                .getJSONObject("ticketOrderVO").getString("flightInfoId"));
    }

    @Test
    public void virtualCreditCards() throws Exception {
        EshoppingVccExecuter vcc = new EshoppingVccExecuter();
        // The recharge runs first in the card sequence, ahead of the 500 application and the 100
        // transfer.
        VccRechargetBuilder recharge = new VccRechargetBuilder(MERCHANT_ID).setRechargeAmt("10000");
        recharge.setRequestId(DemoWebApp.newRequestId("VR"));
        success(o -> vcc.vccRechargeV_3(recharge, o));
        // The application's request id is kept so that queryApplyVccCardV_3 can later look it up
        // and check that the amount of 500 comes back.
        String apply = DemoWebApp.newRequestId("VA");
        success(o -> vcc.applyVccCardV_3(new ApplyVccCardBuilder(MERCHANT_ID).setRequestId(apply).setUserName("u1")
                .setAmount("500").setCardFirstName("LEI").setCardLastName("LI"), o));
        // The cancel follows the same pattern: cancelVccCardOrderQueryV_3 reuses this request id
        // and must return the card number cancelled here.
        String cancel = DemoWebApp.newRequestId("VC");
        success(o -> vcc.cancelVccCardV_3(new CancelVccCardBuilder(MERCHANT_ID).setRequestId(cancel).setUserName("u1")
                .setCardNum("5100000000000001"), o));
        success(o -> vcc.vccCardOrderServiceV_3(new VccCardServiceBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("VS")), o));
        assertEquals("500", success(o -> vcc.queryApplyVccCardV_3(new QueryApplyVccCardBuilder(MERCHANT_ID).setRequestId(apply)
                .setUserName("u1"), o)).getString("amount"));
        assertEquals("5100000000000001", success(o -> vcc.cancelVccCardOrderQueryV_3(new CancelVccCardQueryBuilder(MERCHANT_ID)
                .setRequestId(cancel).setUserName("u1"), o)).getString("cardNum"));
        // One card number is shared by the cancel, the expense report and the consumption history.
        VccExpenseCreateBuilder expense = new VccExpenseCreateBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("VE"));
        expense.setCardNo("5100000000000001");
        VccExpenseQueryBuilder expenseQuery = new VccExpenseQueryBuilder(MERCHANT_ID);
        // The expense query is keyed on the reportId returned when the expense is created, so
        // creation has to run first.
        expenseQuery.setReportId(success(o -> vcc.vccExpenseCreateV_3(expense, o)).getString("reportId"));
        success(o -> vcc.vccExpenseQueryV_3(expenseQuery, o));
        ApplyTransferAmountBuilder transfer = new ApplyTransferAmountBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("VT"));
        transfer.setTargetAmount("100");
        success(o -> vcc.transferAmountV_3(transfer, o));
        HistoryConsumeBuilder history = new HistoryConsumeBuilder(MERCHANT_ID);
        history.setCardNo("5100000000000001");
        success(o -> vcc.getHistoryConsumeV_3(history, o));
        success(o -> vcc.getAvailableBalanceV_3(new GetAvailableBalanceBuilder(MERCHANT_ID), o));
        success(o -> vcc.getMerchantListPriceV_3(new GetMerchantListPriceBuilder(MERCHANT_ID), o));
        // The middle-merchant application and its query share one request id, like the direct
        // application above.
        String middle = DemoWebApp.newRequestId("VM");
        success(o -> vcc.applyCardMiddleMerchantV_3(new MiddleMerchantApplyVccCardBuilder(MERCHANT_ID)
                .setRequestId(middle).setUserName("u1").setAmount("200"), o));
        success(o -> vcc.queryMiddleMerchantApplyCardV_3(new MiddleMerchantQueryApplyVccCardBuilder(MERCHANT_ID)
                .setRequestId(middle).setUserName("u1"), o));
        // The list price comes from a separate executor class, with the currency set after
        // construction.
        GetListPriceBuilder price = new GetListPriceBuilder(MERCHANT_ID);
        price.setCurrency("USD");
        success(o -> new EshoppingGetListPriceExecutor().getListPriceV_3(price, o));
    }
}
