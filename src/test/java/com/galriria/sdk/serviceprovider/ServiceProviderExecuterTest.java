/*
 * Runs the service-provider declaration, report and sub-merchant executers through the SDK against
 * the demo app. Each test fills a builder, hands it to an executer through Outcome.success and
 * asserts on fields of the answer it yields. Ids answered by one call, such as the sub-merchant
 * id, feed the builders of later calls in the same test, so the calls inside a test must keep
 * their written order. In code the tests share only the merchant id constant. The gateway state
 * behind the app is shared, which is why the balance test pays in a currency of its own.
 */
package com.galriria.sdk.serviceprovider;

import static com.galriria.sdk.Outcome.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.declaration.v_3.subMerchant.builder.SubMerchantDeclareBuilder;
import com.galriria.sdk.declaration.v_3.subMerchant.builder.SubMerchantQueryBuilder;
import com.galriria.sdk.declaration.v_3.subMerchant.executer.SubMerchantDeclareExecuter;
import com.galriria.sdk.exception.UnknownException;
import com.galriria.sdk.onlinepay.OnlinePayExecuterTest;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.BorrowReportBuilder;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.DeclarationBuilder;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.ElectronicReSignBuilder;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.MerchantInfoChangeBuilder;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.ModifyBankCardBuilder;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.ModifyBaseInfoBuilder;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.QueryInfoBuilder;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.QueryInterconnectionInfoBuilder;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.QueryOpenAccountIntendConfirmApplyStatusBuilder;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.QueryProgressBuilder;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.QuerySuccessSecondaryReportBuilder;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.ReSendMsgBuilder;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.SubMerchantBalanceBuilder;
import com.galriria.sdk.serviceprovider.v3_0.declaration.builder.UndoOpenAccountIntendConfirmApplyBuilder;
import com.galriria.sdk.serviceprovider.v3_0.declaration.executer.BorrowMerchantExecuter;
import com.galriria.sdk.serviceprovider.v3_0.declaration.executer.DeclarationExecuter;
import com.galriria.sdk.serviceprovider.v3_0.declaration.executer.ElectronicReSignExecuter;
import com.galriria.sdk.serviceprovider.v3_0.declaration.executer.MerchantInfoChangeExecuter;
import com.galriria.sdk.serviceprovider.v3_0.declaration.executer.ModifyBankCardExecuter;
import com.galriria.sdk.serviceprovider.v3_0.declaration.executer.ModifyBaseInfoExecuter;
import com.galriria.sdk.serviceprovider.v3_0.declaration.executer.QueryInfoExecuter;
import com.galriria.sdk.serviceprovider.v3_0.declaration.executer.QueryInterconnectionInfoExecuter;
import com.galriria.sdk.serviceprovider.v3_0.declaration.executer.QueryOpenAccountIntendConfirmApplyStatusExecuter;
import com.galriria.sdk.serviceprovider.v3_0.declaration.executer.QueryProgressExecuter;
import com.galriria.sdk.serviceprovider.v3_0.declaration.executer.QuerySuccessSecondaryReportExecuter;
import com.galriria.sdk.serviceprovider.v3_0.declaration.executer.ReSendMsgExecuter;
import com.galriria.sdk.serviceprovider.v3_0.declaration.executer.SubMerchantBalanceExecuter;
import com.galriria.sdk.serviceprovider.v3_0.declaration.executer.UndoOpenAccountIntendConfirmApplyExecuter;
import com.galriria.sdk.serviceprovider.v3_0.report.builder.AliPayApiReportBuilder;
import com.galriria.sdk.serviceprovider.v3_0.report.builder.CUPApiReportBuilder;
import com.galriria.sdk.serviceprovider.v3_0.report.builder.WeChatApiReportBuilder;
import com.galriria.sdk.serviceprovider.v3_0.report.builder.WeChatConfigReportBuilder;
import com.galriria.sdk.serviceprovider.v3_0.report.executer.AliPayApiReportExecuter;
import com.galriria.sdk.serviceprovider.v3_0.report.executer.CUPApiReportExecuter;
import com.galriria.sdk.serviceprovider.v3_0.report.executer.WeChatConfigReportExecuter;
import com.galriria.sdk.serviceprovider.v3_0.report.executer.WechatApiReportExecuter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The declaration, report and sub-merchant calls that no page makes, as a caller of the SDK makes them.
 */
public class ServiceProviderExecuterTest {

    /**
     * Every builder in the class is made for this single merchant id, the same GatewayKeys
     * constant the other test classes use.
     */
    private static final String MERCHANT_ID = GatewayKeys.MERCHANT_ID;

    /**
     * Runs once before any test in the class. The returned app is not kept, so the call matters
     * only for what getting the app sets up.
     */
    @BeforeClass
    public static void start() throws Exception {
        DemoWebApp.get();
    }

    /**
     * The request id and operation type set at declaration are the values the three later lookups
     * must echo, which ties each lookup to this one declaration. Of the modifying calls that
     * follow, only the base info change asserts on its answer; the rest are checked just for
     * succeeding.
     */
    @Test
    public void declarationIsAnsweredByItsQueriesAndActedOn() throws Exception {
        String requestId = DemoWebApp.newRequestId("SPDECL");
        DeclarationBuilder declaration = new DeclarationBuilder(MERCHANT_ID);
        declaration.setRequestId(requestId);
        declaration.setOperationType("CREATE");
        // The sub-merchant id read from the declaration answer keys the info and progress queries
        // and the resend, base-info and re-sign calls below, so this call must come first.
        String subMerchantId = success(o -> new DeclarationExecuter().declare(declaration, o)).getString("subMerchantId");

        QueryInfoBuilder info = new QueryInfoBuilder().setMerchantId(MERCHANT_ID).setSubMerchantId(subMerchantId);
        assertEquals(requestId, success(o -> new QueryInfoExecuter().query(info, o)).getString("requestId"));
        QueryProgressBuilder progress = new QueryProgressBuilder().setMerchantId(MERCHANT_ID).setSubMerchantId(subMerchantId);
        assertEquals("CREATE", success(o -> new QueryProgressExecuter().query(progress, o)).getString("operationType"));
        // This lookup goes the opposite way, from the declaration's request id back to a
        // sub-merchant id, so it checks that the gateway linked the two when declaring.
        QueryInterconnectionInfoBuilder interconnection = new QueryInterconnectionInfoBuilder().setMerchantId(MERCHANT_ID).setRequestId(requestId);
        assertEquals(subMerchantId, success(o -> new QueryInterconnectionInfoExecuter().query(interconnection, o)).getString("subMerchantId"));

        success(o -> new ReSendMsgExecuter().sendMsg(new ReSendMsgBuilder(MERCHANT_ID).setSubMerchantId(subMerchantId), o));
        // The bank card change carries only the merchant id, and nothing is asserted on its
        // answer.
        success(o -> new ModifyBankCardExecuter().modify(new ModifyBankCardBuilder(MERCHANT_ID), o));
        ModifyBaseInfoBuilder baseInfo = new ModifyBaseInfoBuilder(MERCHANT_ID);
        // Each modifying call gets a fresh id from newRequestId instead of reusing the
        // declaration's request id.
        baseInfo.setRequestId(DemoWebApp.newRequestId("MOD"));
        baseInfo.setSubMerchantId(subMerchantId);
        baseInfo.setContactPhone("13700137000");
        // The answer must carry the new phone 13700137000, showing the change landed on this
        // sub-merchant.
        assertEquals("13700137000", success(o -> new ModifyBaseInfoExecuter().modify(baseInfo, o)).getString("contactPhone"));
        MerchantInfoChangeBuilder change = new MerchantInfoChangeBuilder();
        change.setMerchantId(MERCHANT_ID);
        change.setRequestId(DemoWebApp.newRequestId("CHG"));
        success(o -> new MerchantInfoChangeExecuter().merchantInfoChange(change, o));
        success(o -> new ElectronicReSignExecuter().reSign(new ElectronicReSignBuilder(MERCHANT_ID).setSubMerchantId(subMerchantId)
                .setRequestId(DemoWebApp.newRequestId("SIGN")), o));
        // The borrow report is filled through setters on a bare builder with a fixed serial number
        // RPT-0001 and type WECHAT; only success is checked.
        BorrowReportBuilder borrow = new BorrowReportBuilder();
        borrow.setMerchantId(MERCHANT_ID);
        borrow.setReportSerialNo("RPT-0001");
        borrow.setReportType("WECHAT");
        success(o -> new BorrowMerchantExecuter().bothOrder(borrow, o));
    }

    /**
     * One order of 777 is paid in JPY, and the JPY balance is expected to be exactly 777, which
     * holds only while no other test pays in JPY on the shared gateway. Adding a dateTime of
     * 2020-01-01 10:00:00, before that payment, is expected to bring the balance back as 0.
     */
    @Test
    public void subMerchantBalanceCountsThePaidOrders() throws Exception {
        // a currency that no other test pays in
        OnlinePayExecuterTest.paidOrder(DemoWebApp.newRequestId("ORD"), "777", "JPY");
        SubMerchantBalanceBuilder balance = new SubMerchantBalanceBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("BAL"))
                .setCurrency("JPY");
        assertEquals("777", success(o -> new SubMerchantBalanceExecuter().query(balance, o)).getString("balance"));
        // The same builder is reused, so the request id and currency stay the same and only the
        // added dateTime changes the second query.
        balance.setDateTime("2020-01-01 10:00:00");
        assertEquals("0", success(o -> new SubMerchantBalanceExecuter().query(balance, o)).getString("balance"));
    }

    /**
     * A status query for a fresh apply request id must fail before anything is done with that id.
     * After the undo call names it, the same status builder must succeed and echo the apply
     * request id.
     */
    @Test
    public void applyIsUndoneAndItsStatusQueried() throws Exception {
        String applyRequestId = DemoWebApp.newRequestId("APPLY");
        QueryOpenAccountIntendConfirmApplyStatusBuilder status = new QueryOpenAccountIntendConfirmApplyStatusBuilder(MERCHANT_ID)
                .setApplyRequestId(applyRequestId).setChannelType("WECHAT");
        // Called directly with a new Outcome so the test can catch the UnknownException itself;
        // fail runs only if the call returns normally.
        try {
            new QueryOpenAccountIntendConfirmApplyStatusExecuter().declare(status, new Outcome());
            fail("an apply that the gateway doesn't know was answered");
        } catch (UnknownException expected) {
            // The exception text doubles as the assertion message, so a different failure shows
            // what was actually answered.
            assertTrue(expected.toString(), expected.toString().contains("nothing recorded"));
        }
        // Undo names the same apply request id and channel type as the status builder, which the
        // final query reuses unchanged.
        success(o -> new UndoOpenAccountIntendConfirmApplyExecuter().declare(new UndoOpenAccountIntendConfirmApplyBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("UNDO")).setApplyRequestId(applyRequestId).setChannelType("WECHAT"), o));
        assertEquals(applyRequestId, success(o -> new QueryOpenAccountIntendConfirmApplyStatusExecuter().declare(status, o))
                .getString("applyRequestId"));
    }

    /**
     * Takes an Alipay, a WeChat API, a WeChat config and a CUP report, each under its own request
     * id. It then queries the successful secondary report by the Alipay request id, and the short
     * name 示例 set only on the Alipay report must come back.
     */
    @Test
    public void reportsAreTakenAndQueried() throws Exception {
        String requestId = DemoWebApp.newRequestId("ALIRPT");
        success(o -> new AliPayApiReportExecuter().declare(new AliPayApiReportBuilder(MERCHANT_ID).setRequestId(requestId)
                .setChannelType("ALIPAY").setMerchantShortName("示例"), o));
        success(o -> new WechatApiReportExecuter().declare(new WeChatApiReportBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("WXRPT")).setChannelType("WECHAT"), o));
        success(o -> new WeChatConfigReportExecuter().declare(new WeChatConfigReportBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("WXCFG")).setConfigType("APPID").setConfigInfo("wx0000000000000001"), o));
        CUPApiReportBuilder cup = new CUPApiReportBuilder();
        cup.setMerchantId(MERCHANT_ID);
        cup.setRequestId(DemoWebApp.newRequestId("CUPRPT"));
        success(o -> new CUPApiReportExecuter().declare(cup, o));

        QuerySuccessSecondaryReportBuilder query = new QuerySuccessSecondaryReportBuilder().setMerchantId(MERCHANT_ID).setRequestId(requestId);
        assertEquals("示例", success(o -> new QuerySuccessSecondaryReportExecuter().query(query, o)).getString("merchantShortName"));
    }

    /**
     * A sealed notice for a fresh request id with status FAILED is handed to the Alipay report
     * callback. The outcome must record exactly one call, failure, rather than a success or an
     * exception.
     */
    @Test
    public void failedReportNoticeIsHeardAsAFailure() throws Exception {
        Outcome outcome = new Outcome();
        new AliPayApiReportExecuter().callBack(GatewayKeys.sealedNotice(DemoWebApp.newRequestId("ALIRPT"), "FAILED"), outcome);
        assertEquals("[failure]", outcome.calls.toString());
    }

    @Test
    public void subMerchantDeclaredIsQueried() throws Exception {
        // One executer instance serves both the declare and the query. The query uses the
        // sub-merchant id from the declare answer and must return the signed name 示例便利店 given at
        // declaration.
        SubMerchantDeclareExecuter executer = new SubMerchantDeclareExecuter();
        String subMerchantId = success(o -> executer.bothSubMerchantDeclare(new SubMerchantDeclareBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("SUB")).setOperationType("CREATE").setSignedName("示例便利店"), o))
                .getString("subMerchantId");
        assertEquals("示例便利店", success(o -> executer.bothSubMerchantQuery(new SubMerchantQueryBuilder(MERCHANT_ID)
                .setSubMerchantId(subMerchantId), o)).getString("signedName"));
    }
}
