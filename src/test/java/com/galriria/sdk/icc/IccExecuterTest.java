/*
 * Drives the ICC v_3 executers directly, each writing into an Outcome whose calls list records
 * which callback fired and whose json holds the answer. One helper builds the cashier order, which
 * is sent once as a redirect and once as JSON. A sealed FAILED notice is fed to the callback, and
 * a token order is paid. A preauth confirm and a back-fill then act on an order placed through
 * IccServletTest.order, so that helper and the shared DemoWebApp must be ready first.
 */
package com.galriria.sdk.icc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.icc.v_3.builder.ApiOrderBuilder;
import com.galriria.sdk.icc.v_3.builder.BrowseBackFillBuilder;
import com.galriria.sdk.icc.v_3.builder.CashierOrderBuilder;
import com.galriria.sdk.icc.v_3.builder.PreauthConfirmBuilder;
import com.galriria.sdk.icc.v_3.entity.ShipInfo;
import com.galriria.sdk.icc.v_3.executer.ApiOrderExecuter;
import com.galriria.sdk.icc.v_3.executer.BrowseBackFillExecuter;
import com.galriria.sdk.icc.v_3.executer.CashierOrderExecuter;
import com.galriria.sdk.icc.v_3.executer.CashierOrderJsonExecuter;
import com.galriria.sdk.icc.v_3.executer.PreauthConfirmExecuter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ICC calls that no servlet makes, called as a caller of the SDK would.
 */
public class IccExecuterTest {

    /**
     * Gets the shared DemoWebApp once, before any test in this class makes its first executer
     * call.
     */
    @BeforeClass
    public static void start() throws Exception {
        DemoWebApp.get();
    }

    /**
     * Builds a EUR cashier order of 4200 with a shipping country; cashierOrderAsJson later checks
     * that amount coming back as the string 4200.
     */
    private static CashierOrderBuilder cashierOrder(String requestId) {
        ShipInfo shipInfo = new ShipInfo();
        shipInfo.setShipCountry("DE");
        return new CashierOrderBuilder(GatewayKeys.MERCHANT_ID).setRequestId(requestId).setOrderAmount("4200")
                .setOrderCurrency("EUR").setLanguage("en").setShipInfo(shipInfo);
    }

    @Test
    public void cashierOrderRedirectsToTheCashier() {
        Outcome outcome = new Outcome();
        // On the plain executer, bothOrder answers with a redirect: exactly one call is expected,
        // of the form redirect to the cashier path with a numeric serialNumber.
        new CashierOrderExecuter().bothOrder(cashierOrder(DemoWebApp.newRequestId("CASH")), outcome);
        assertEquals(1, outcome.calls.size());
        assertTrue(outcome.calls.get(0), outcome.calls.get(0).matches("redirect http://127\\.0\\.0\\.1:\\d+/cashier\\?serialNumber=\\d+"));
    }

    @Test
    public void cashierOrderAsJson() {
        Outcome outcome = new Outcome();
        new CashierOrderJsonExecuter().bothOrder(cashierOrder(DemoWebApp.newRequestId("CASH")), outcome);
        // The JSON executer reports success instead of a redirect, and its json echoes the order
        // amount.
        assertEquals("[success]", outcome.calls.toString());
        assertEquals("4200", outcome.json.getString("orderAmount"));
    }

    @Test
    public void failedCashierNoticeIsHeardAsAFailure() throws Exception {
        Outcome outcome = new Outcome();
        // sealedNotice wraps a notice with status FAILED for a new request ID; bothCipherCallback
        // must route it to the failure callback and nothing else.
        new CashierOrderExecuter().bothCipherCallback(GatewayKeys.sealedNotice(DemoWebApp.newRequestId("CASH"), "FAILED"), outcome);
        assertEquals("[failure]", outcome.calls.toString());
    }

    @Test
    public void tokenPayOrder() {
        Outcome outcome = new Outcome();
        ApiOrderBuilder builder = new ApiOrderBuilder(GatewayKeys.MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("TOKEN"))
                .setOrderAmount("1999").setOrderCurrency("USD").setPaymentData("token-7f3a");
        new ApiOrderExecuter().tokenPayOrder(builder, outcome);
        assertEquals("[success]", outcome.calls.toString());
        assertEquals("1999", outcome.json.getString("orderAmount"));
    }

    @Test
    public void preauthConfirmAndBrowseBackFillActOnTheOrder() throws Exception {
        String requestId = DemoWebApp.newRequestId("PRE");
        // Confirm and back-fill need an existing order, so one is placed first through the servlet
        // helper with amount 700, the same amount the confirm then sends.
        IccServletTest.order(requestId, "700");

        Outcome confirmed = new Outcome();
        new PreauthConfirmExecuter().bothQuery(new PreauthConfirmBuilder(GatewayKeys.MERCHANT_ID).setRequestId(requestId)
                .setAction("CONFIRM").setAmount("700"), confirmed);
        assertEquals("[success]", confirmed.calls.toString());
        assertEquals("CONFIRM", confirmed.json.getString("action"));

        Outcome filled = new Outcome();
        new BrowseBackFillExecuter().bothOrder(new BrowseBackFillBuilder(GatewayKeys.MERCHANT_ID).setRequestId(requestId)
                .setExpressCompany("DHL").setExpressNumber("JD0001"), filled);
        assertEquals("[success]", filled.calls.toString());
        assertEquals("JD0001", filled.json.getString("expressNumber"));
    }
}
