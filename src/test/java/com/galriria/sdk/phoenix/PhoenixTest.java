/*
 * Runs the Phoenix v_1 executers against the demo web application. Each call is wrapped in
 * Outcome.success, which hands the lambda an Outcome and returns JSON that the next steps read.
 * Values flow from call to call: the bind response supplies bindCardRecordId and agreementNo for
 * confirm, query and unbind, and the order's request id becomes the refund's orderId. The start
 * method calls DemoWebApp.get() before the first test runs.
 */
package com.galriria.sdk.phoenix;

import static com.galriria.sdk.Outcome.success;
import static org.junit.Assert.assertEquals;

import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.phoenix.v_1.builder.BindCardBuilder;
import com.galriria.sdk.phoenix.v_1.builder.BindCardConfirmBuilder;
import com.galriria.sdk.phoenix.v_1.builder.BindCardQueryBuilder;
import com.galriria.sdk.phoenix.v_1.builder.OrderBuilder;
import com.galriria.sdk.phoenix.v_1.builder.QueryBuilder;
import com.galriria.sdk.phoenix.v_1.builder.RefundBuilder;
import com.galriria.sdk.phoenix.v_1.builder.ReportBuilder;
import com.galriria.sdk.phoenix.v_1.builder.ReportModifyBuilder;
import com.galriria.sdk.phoenix.v_1.builder.UnBindCardBuilder;
import com.galriria.sdk.phoenix.v_1.builder.UserCreateBuilder;
import com.galriria.sdk.phoenix.v_1.builder.UserQueryBuilder;
import com.galriria.sdk.phoenix.v_1.executer.BindCardExecuter;
import com.galriria.sdk.phoenix.v_1.executer.OrderExecuter;
import com.galriria.sdk.phoenix.v_1.executer.ReportExecuter;
import com.galriria.sdk.phoenix.v_1.executer.ReportModifyExcuter;
import com.galriria.sdk.phoenix.v_1.executer.UnBindCardExecuter;
import com.galriria.sdk.phoenix.v_1.executer.UserCreateExecuter;
import com.galriria.sdk.phoenix.v_1.executer.UserQueryExecuter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Phoenix calls (single-certificate form), as a caller of the SDK makes them.
 */
public class PhoenixTest {

    /**
     * Every call here is made for this one merchant.
     */
    private static final String MERCHANT_ID = GatewayKeys.MERCHANT_ID;

    @BeforeClass
    public static void start() throws Exception {
        DemoWebApp.get();
    }

    @Test
    public void userIsCreatedAndQueried() throws Exception {
        // The name comes from newRequestId so that each run creates a new user rather than reusing
        // one from an earlier run.
        String username = "phoenix-" + DemoWebApp.newRequestId("U");
        success(o -> new UserCreateExecuter().userCreate(new UserCreateBuilder(MERCHANT_ID).setUsername(username).setNickName("凤凰")
                .setMobile("13700137000"), o));
        // The query by username must return the nickname given at creation.
        assertEquals("凤凰", success(o -> new UserQueryExecuter().userQuery(new UserQueryBuilder(MERCHANT_ID).setUsername(username), o))
                .getString("nickName"));
    }

    @Test
    public void bankCardIsBoundConfirmedQueriedAndUnbound() throws Exception {
        BindCardExecuter executer = new BindCardExecuter();
        // The bind request is built with encryptBuild, and its response is kept because it holds
        // the record id and the agreement number.
        com.alibaba.fastjson.JSONObject bound = success(o -> executer.bindCard(new BindCardBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("PBC")).setBankCardNumber("6222020202020202").setName("李雷")
                .setPhoneNumber("13800138000").encryptBuild(), o));
        // Confirms the bind record returned above with a fixed code.
        success(o -> executer.bindCardConfirm(new BindCardConfirmBuilder(MERCHANT_ID).setBindCardRecordId(bound.getString("bindCardRecordId"))
                .setKaptchaCode("246810").encryptBuild(), o));
        // The agreement number identifies the bound card for the query and both unbind calls.
        String agreementNo = bound.getString("agreementNo");
        assertEquals("李雷", success(o -> executer.bindCardQuery(new BindCardQueryBuilder(MERCHANT_ID).setAgreementNo(agreementNo)
                .encryptBuild(), o)).getString("name"));
        UnBindCardBuilder unbind = new UnBindCardBuilder(MERCHANT_ID);
        unbind.setAgreementNo(agreementNo);
        // Unbinds through BindCardExecuter first and then through UnBindCardExecuter, with the
        // same builder and agreement number.
        success(o -> executer.unbindCard(unbind.encryptBuild(), o));
        success(o -> new UnBindCardExecuter().unBindCard(unbind.encryptBuild(), o));
    }

    @Test
    public void orderIsQueriedAndRefunded() throws Exception {
        OrderExecuter executer = new OrderExecuter();
        String requestId = DemoWebApp.newRequestId("PHO");
        // Order of 680 CNY; its request id is reused below as the query id and as the refund's
        // orderId.
        success(o -> executer.order(new OrderBuilder(MERCHANT_ID).setRequestId(requestId).setOrderAmount("680").setOrderCurrency("CNY")
                .setPaymentModeCode("@wx"), o));
        assertEquals("680", success(o -> executer.query(new QueryBuilder(MERCHANT_ID).setRequestId(requestId), o)).getString("orderAmount"));
        // Partial refund of 80 of the 680 order; the builder is reused so the refund query carries
        // the same request id.
        RefundBuilder refund = new RefundBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("PRF")).setOrderId(requestId)
                .setAmount("80").setRefundCurrency("CNY");
        success(o -> executer.refund(refund, o));
        assertEquals("80", success(o -> executer.refundQuery(refund, o)).getString("amount"));
    }

    @Test
    public void reportAndItsModification() throws Exception {
        // The report and its modification are separate calls, each made through its own executer.
        success(o -> new ReportExecuter().report(new ReportBuilder(MERCHANT_ID).setSignedName("示例小店").setMerchantType("PERSON"), o));
        success(o -> new ReportModifyExcuter().modify(new ReportModifyBuilder(MERCHANT_ID).setMerchantCode("RM-1").setChangeType("BANK"), o));
    }
}
