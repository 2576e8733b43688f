/*
 * Drives ERT executers from the v_3 and v_3.v2 packages, mostly through Outcome.success. Some
 * calls are expected to throw UnknownException when the gateway has nothing recorded for the given
 * agreement or request. Values flow from earlier calls: the agreementNo from a bind feeds confirm,
 * query and unbind, and each order or remit requestId is generated once and reused for its query.
 * start() fetches the app once for the class.
 */
package com.galriria.sdk.ert;

import static com.galriria.sdk.Outcome.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.ert.v_3.builder.QuerySubMerchantBuilder;
import com.galriria.sdk.ert.v_3.executer.TradeQuerySubMerchantExecuter;
import com.galriria.sdk.ert.v_3.v2.builder.BindCardBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.BindCardConfirmBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.BindCardQueryBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.MerchantCommissionRemitBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.MerchantReportBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.MerchantSignUpBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.MerchantWechatConfigBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.OrderQueryBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.ReceiptOrderBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.ReceiptPaymentBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.RemitQueryBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.UnBindCardBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.UserBalanceQueryBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.UserRemitBuilder;
import com.galriria.sdk.ert.v_3.v2.builder.UserSignUpBuilder;
import com.galriria.sdk.ert.v_3.v2.executer.BindCardExecuter;
import com.galriria.sdk.ert.v_3.v2.executer.MerchantCommissionRemitExecuter;
import com.galriria.sdk.ert.v_3.v2.executer.MerchantReportExecuter;
import com.galriria.sdk.ert.v_3.v2.executer.MerchantReportQueryExecuter;
import com.galriria.sdk.ert.v_3.v2.executer.MerchantSignUpExecuter;
import com.galriria.sdk.ert.v_3.v2.executer.MerchantWechatConfigExecuter;
import com.galriria.sdk.ert.v_3.v2.executer.MerchantWechatConfigQueryExecuter;
import com.galriria.sdk.ert.v_3.v2.executer.ReceiptOrderExecuter;
import com.galriria.sdk.ert.v_3.v2.executer.UserAccountExecuter;
import com.galriria.sdk.ert.v_3.v2.executer.UserBalanceQueryExecuter;
import com.galriria.sdk.ert.v_3.v2.executer.UserRemitExecuter;
import com.galriria.sdk.ert.v_3.v2.executer.UserSignUpExecuter;
import com.galriria.sdk.exception.UnknownException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ERT (electronic account) calls, as a caller of the SDK makes them.
 */
public class ErtTest {

    private static final String MERCHANT_ID = GatewayKeys.MERCHANT_ID;

    @BeforeClass
    public static void start() throws Exception {
        DemoWebApp.get();
    }

    /**
     * Each call generates a new requestId, so each bind is a new request. All other fields match,
     * so the v2 and v_3 executers bind the same card for the same user.
     */
    private static BindCardBuilder bindCard() {
        return new BindCardBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("EBC")).setUserId("EU-1").setName("王芳")
                .setBankCardNumber("6217000010001234").setIdCardNumber("110101199001011234").setPhoneNumber("13900139000");
    }

    @Test
    public void bankCardIsBoundConfirmedQueriedAndUnboundInBothVersions() throws Exception {
        BindCardExecuter v2 = new BindCardExecuter();
        // The agreementNo from the v2 bind drives the confirm, query and unbind that follow.
        String agreementNo = success(o -> v2.bothBindCard(bindCard(), o)).getString("agreementNo");
        // The confirm gets a fixed code, not one read back from the gateway, and is still expected
        // to succeed.
        success(o -> v2.bothBindCardConfirm(new BindCardConfirmBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("EBCC"))
                .setAgreementNo(agreementNo).setKaptchaCode("246810"), o));
        // The query must echo the userId that bindCard() set.
        assertEquals("EU-1", success(o -> v2.bothBindCardQuery(new BindCardQueryBuilder(MERCHANT_ID).setAgreementNo(agreementNo), o))
                .getString("userId"));
        success(o -> v2.bothUnbindCard(new UnBindCardBuilder(MERCHANT_ID).setAgreementNo(agreementNo), o));

        // The v_3 executer is fully qualified because it shares its simple name with the v2 one.
        // It accepts the same v2 builders.
        com.galriria.sdk.ert.v_3.executer.BindCardExecuter v1 = new com.galriria.sdk.ert.v_3.executer.BindCardExecuter();
        String first = success(o -> v1.bothBindCard(bindCard(), o)).getString("agreementNo");
        success(o -> v1.bothBindCardQuery(new BindCardQueryBuilder(MERCHANT_ID).setAgreementNo(first), o));
        try {
            // The agreement AG-NONE was never bound. Confirming it must throw UnknownException
            // with "nothing recorded", and the listener is not inspected.
            v1.bothBindCardConfirm(new BindCardConfirmBuilder(MERCHANT_ID).setAgreementNo("AG-NONE").setKaptchaCode("1"), new Outcome());
            fail("a card that was never bound was confirmed");
        } catch (UnknownException expected) {
            assertTrue(expected.toString(), expected.toString().contains("nothing recorded"));
        }
    }

    @Test
    public void signUpsReportsAndWechatConfig() throws Exception {
        // These v2 builders take the merchant id through setMerchantId.
        UserSignUpBuilder user = new UserSignUpBuilder().setMerchantId(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("EUS"))
                .setUserName("wangfang").setName("王芳");
        success(o -> new UserSignUpExecuter().signUp(user, o));
        MerchantSignUpBuilder merchant = new MerchantSignUpBuilder().setMerchantId(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("EMS"))
                .setSignedName("示例小店");
        success(o -> new MerchantSignUpExecuter().signUp(merchant, o));
        MerchantReportBuilder report = new MerchantReportBuilder().setMerchantId(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("EMR"))
                .setSignedName("示例小店").setReportType("WECHAT");
        success(o -> new MerchantReportExecuter().report(report, o));
        // The same report builder is queried twice with the same answer both times, so querying a
        // report does not use it up.
        for (int poll = 0; poll < 2; poll++) {
            assertEquals("WECHAT", success(o -> new MerchantReportQueryExecuter().report(report, o)).getString("reportType"));
        }
        try {
            // A fresh requestId with no report type names a report that was never made, so the
            // query must throw UnknownException.
            new MerchantReportQueryExecuter().report(new MerchantReportBuilder().setMerchantId(MERCHANT_ID)
                    .setRequestId(DemoWebApp.newRequestId("EMR")), new Outcome());
            fail("a report never made was answered");
        } catch (UnknownException expected) {
            assertTrue(expected.toString(), expected.toString().contains("nothing recorded"));
        }
        // The same config builder is used for the report and for the query, and the query must
        // return the configInfo that was sent.
        MerchantWechatConfigBuilder config = new MerchantWechatConfigBuilder().setMerchantId(MERCHANT_ID).setConfigType("APPID")
                .setConfigInfo("wx0000000000000002").setBankMerchantId(DemoWebApp.newRequestId("BM"));
        success(o -> new MerchantWechatConfigExecuter().report(config, o));
        assertEquals("wx0000000000000002", success(o -> new MerchantWechatConfigQueryExecuter().report(config, o)).getString("configInfo"));
        // The v_3 sub-merchant query takes a fresh requestId, an amount and a currency.
        success(o -> new TradeQuerySubMerchantExecuter().bothQuery(new QuerySubMerchantBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("EQS")).setAmount("100").setCurrency("CNY"), o));
    }

    @Test
    public void receiptOrderIsPaidAndRemitsAreQueried() throws Exception {
        ReceiptOrderExecuter receipts = new ReceiptOrderExecuter();
        // This requestId ties the receipt order to its query and its payment.
        String requestId = DemoWebApp.newRequestId("ERO");
        success(o -> receipts.bothOrder(new ReceiptOrderBuilder(MERCHANT_ID).setRequestId(requestId).setOrderAmount("2300")
                .setOrderCurrency("CNY").setUserId("EU-1"), o));
        assertEquals("2300", success(o -> receipts.bothQuery(new OrderQueryBuilder(MERCHANT_ID).setRequestId(requestId), o))
                .getString("orderAmount"));
        // The payment builder takes the merchant id through setMerchantId and is given a fixed SMS
        // code.
        success(o -> receipts.bothPayment(new ReceiptPaymentBuilder().setMerchantId(MERCHANT_ID).setRequestId(requestId).setSms("246810"), o));

        UserRemitExecuter userRemits = new UserRemitExecuter();
        // Each remit requestId is generated once and used again by its query. Both remit kinds are
        // queried through the same RemitQueryBuilder type.
        String userRemit = DemoWebApp.newRequestId("EUR");
        success(o -> userRemits.bothUserRemitOrder(new UserRemitBuilder(MERCHANT_ID).setRequestId(userRemit).setAmount("800")
                .setUserId("EU-1").setBankCardNumber("6217000010001234"), o));
        assertEquals("800", success(o -> userRemits.bothQuery(new RemitQueryBuilder(MERCHANT_ID).setRequestId(userRemit), o))
                .getString("amount"));
        MerchantCommissionRemitExecuter commissions = new MerchantCommissionRemitExecuter();
        String commission = DemoWebApp.newRequestId("ECR");
        success(o -> commissions.bothMerchantCommissionRemitOrder(new MerchantCommissionRemitBuilder(MERCHANT_ID).setRequestId(commission)
                .setAmount("90").setBankCardNumber("6222020202020202"), o));
        // The commission remit is queried by its own requestId, and only success is checked.
        success(o -> commissions.bothQuery(new RemitQueryBuilder(MERCHANT_ID).setRequestId(commission), o));
    }

    @Test
    public void userAccountsAndBalances() throws Exception {
        // There are three balance queries. The two v2 executers share the v2 builder type, while
        // the v_3 executer takes its own builder, which is also given a requestId.
        success(o -> new UserAccountExecuter().userBalanceQuery(new UserBalanceQueryBuilder().setMerchantId(MERCHANT_ID).setUserId("EU-1"), o));
        success(o -> new UserBalanceQueryExecuter().userBalanceQuery(new UserBalanceQueryBuilder().setMerchantId(MERCHANT_ID)
                .setUserId("EU-1"), o));
        success(o -> new com.galriria.sdk.ert.v_3.executer.UserBalanceQueryExecuter().userBalanceQuery(
                new com.galriria.sdk.ert.v_3.builder.UserBalanceQueryBuilder().setMerchantId(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("EUB"))
                        .setUserId("EU-1"), o));
    }
}
