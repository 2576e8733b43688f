/*
 * Runs the joint-account v_2 and new-retail v_3 executers against the demo application in three
 * chained scenarios, passing IDs from one call to the next. Most calls go through Outcome.success,
 * and the JSONObject it returns is read for the field the next step or assertion needs. The
 * joint-account test takes the jointNumber from the create answer and keys every later query,
 * upload, settlement setting and transfer on it. The online-pay test pays at the cashier before it
 * queries and refunds. The new-retail test reuses one order's request ID across guarantee, refund,
 * split and subsidy calls, then runs a bind-card cycle on a separate ID.
 */
package com.galriria.sdk.jointaccount;

import static com.galriria.sdk.Outcome.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.jointaccount.v_2.builder.JAccountQueryBuilder;
import com.galriria.sdk.jointaccount.v_2.builder.JointOnlinePayOrderBuilder;
import com.galriria.sdk.jointaccount.v_2.builder.JointQualificationQueryBuilder;
import com.galriria.sdk.jointaccount.v_2.builder.JointSettlementProfileBuilder;
import com.galriria.sdk.jointaccount.v_2.builder.JointSettlementProfileQueryBuilder;
import com.galriria.sdk.jointaccount.v_2.builder.JointTransferOrderBuilder;
import com.galriria.sdk.jointaccount.v_2.builder.JointTransferOrderQueryBuilder;
import com.galriria.sdk.jointaccount.v_2.builder.JointaccountBuilder;
import com.galriria.sdk.jointaccount.v_2.builder.JointaccountQueryBuilder;
import com.galriria.sdk.jointaccount.v_2.builder.QualificationUploadBuilder;
import com.galriria.sdk.jointaccount.v_2.executer.JAccountQueryExecuter;
import com.galriria.sdk.jointaccount.v_2.executer.JointOnlinePayOrderExecuter;
import com.galriria.sdk.jointaccount.v_2.executer.JointQualificationQueryExecuter;
import com.galriria.sdk.jointaccount.v_2.executer.JointSettlementProfileExecuter;
import com.galriria.sdk.jointaccount.v_2.executer.JointSettlementProfileQueryExecuter;
import com.galriria.sdk.jointaccount.v_2.executer.JointTransferOrderExecuter;
import com.galriria.sdk.jointaccount.v_2.executer.JointTransferOrderQueryExecuter;
import com.galriria.sdk.jointaccount.v_2.executer.JointaccountExecuter;
import com.galriria.sdk.jointaccount.v_2.executer.JointaccountQueryExecuter;
import com.galriria.sdk.jointaccount.v_2.executer.QualificationUploadExecuter;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailAccountQueryBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailBindCardBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailBindCardConfirmBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailBindCardQueryBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailBindCardUnbindBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailOrderBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailOrderExtenrGuaranteeBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailOrderGuaranteeFinishBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailOrderQueryBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailOrderRefundBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailRefundOrderQueryBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailSplitBillInfoBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailSubsidyBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailSubsidyQueryBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailSubsidyRefundBuilder;
import com.galriria.sdk.jointaccount.v_3.builder.NewRetailSubsidyRefundQueryBuilder;
import com.galriria.sdk.jointaccount.v_3.executer.NewRetailAccountQueryExecuter;
import com.galriria.sdk.jointaccount.v_3.executer.NewRetailBindCardExecuter;
import com.galriria.sdk.jointaccount.v_3.executer.NewRetailOrderExecuter;
import com.galriria.sdk.jointaccount.v_3.executer.NewRetailSplitOrderExecuter;
import com.galriria.sdk.jointaccount.v_3.executer.NewRetailSubsidyExecutor;
import com.galriria.sdk.onlinepay.OnlinePayExecuterTest;
import com.galriria.sdk.onlinepay.builder.QueryBuilder;
import com.galriria.sdk.onlinepay.builder.RefundBuilder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The joint-account (v_2) and new-retail (v_3) calls, as a caller of the SDK makes them.
 */
public class JointAccountTest {

    private static final String MERCHANT_ID = GatewayKeys.MERCHANT_ID;

    /**
     * Gets DemoWebApp once, before any test, so the executers have an application to call.
     */
    @BeforeClass
    public static void start() throws Exception {
        DemoWebApp.get();
    }

    @Test
    public void jointAccountWithItsQualificationSettlementAndTransfers() throws Exception {
        // The create answer carries the jointNumber, and every later call in this test is keyed on
        // it, so create must come first.
        String jointNumber = success(o -> new JointaccountExecuter().create(new JointaccountBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("JNT")).setName("示例联营账户").setPhone("13800138000"), o)).getString("jointNumber");
        // A query by merchant and jointNumber must return the name given at creation, which shows
        // the create was stored.
        assertEquals("示例联营账户", success(o -> new JointaccountQueryExecuter().getByMerchantIdAndJointNumber(
                new JointaccountQueryBuilder(MERCHANT_ID).setJointNumber(jointNumber), o)).getString("name"));
        success(o -> new JAccountQueryExecuter().queryJAccount(new JAccountQueryBuilder(MERCHANT_ID).setJointNumber(jointNumber), o));
        // The qualification upload and then its query both use the same jointNumber; only success
        // is checked, not the returned fields.
        success(o -> new QualificationUploadExecuter().upload(new QualificationUploadBuilder(MERCHANT_ID).setJointNumber(jointNumber)
                .setJuridicalName("韩梅梅").setContactsPhone("13800138000"), o));
        success(o -> new JointQualificationQueryExecuter().query(new JointQualificationQueryBuilder(MERCHANT_ID).setJointNumber(jointNumber), o));
        // Sets a minimum amount of 100 and a bank account; the profile query below must read
        // minAmount back as the string 100.
        success(o -> new JointSettlementProfileExecuter().setting(new JointSettlementProfileBuilder(MERCHANT_ID).setJointNumber(jointNumber)
                .setMinAmount("100").setBankAccountNo("6222020202020202"), o));
        assertEquals("100", success(o -> new JointSettlementProfileQueryExecuter().query(new JointSettlementProfileQueryBuilder(MERCHANT_ID)
                .setJointNumber(jointNumber), o)).getString("minAmount"));
        // The transfer's request ID is kept so the query can find the same transfer by jointNumber
        // and requestId.
        String transfer = DemoWebApp.newRequestId("JTR");
        success(o -> new JointTransferOrderExecuter().jointTransferOrderCreate(new JointTransferOrderBuilder(MERCHANT_ID)
                .setJointNumber(jointNumber).setAmount("60").setRequestId(transfer), o));
        // The transfer of 60 must read back as amount 60.
        assertEquals("60", success(o -> new JointTransferOrderQueryExecuter().jointTransferOrderQuery(new JointTransferOrderQueryBuilder(MERCHANT_ID)
                .setJointNumber(jointNumber).setRequestId(transfer), o)).getString("amount"));
    }

    @Test
    public void jointOnlinePayIsPaidQueriedAndRefunded() throws Exception {
        // One executer serves the order, query, refund and refund query here.
        JointOnlinePayOrderExecuter executer = new JointOnlinePayOrderExecuter();
        String requestId = DemoWebApp.newRequestId("JOP");
        Outcome ordered = new Outcome();
        // The joint order uses the fixed jointNumber J-1, not one created in the other test, so
        // the two tests do not depend on each other.
        executer.order(new JointOnlinePayOrderBuilder(MERCHANT_ID).setRequestId(requestId).setOrderAmount("900").setOrderCurrency("CNY")
                .setJointNumber("J-1"), ordered);
        // Ordering answers first with a redirect call; the order is only paid once payAtCashier is
        // given this Outcome.
        assertTrue(ordered.calls.toString(), ordered.calls.get(0).startsWith("redirect "));
        OnlinePayExecuterTest.payAtCashier(ordered);
        success(o -> executer.query(new QueryBuilder(MERCHANT_ID).setRequestId(requestId), o));
        // Refunds 300 of the 900 order under its own ID; the same builder is reused for the refund
        // query, which must read amount 300.
        RefundBuilder refund = new RefundBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("JRF")).setOrderId(requestId).setAmount("300");
        success(o -> executer.refund(refund, o));
        assertEquals("300", success(o -> executer.refundQuery(refund, o)).getString("amount"));
    }

    @Test
    public void newRetailOrderRefundGuaranteeSplitSubsidyAndBankCard() throws Exception {
        // One order executer covers order, query, guarantee, refund and refund query, and the
        // single requestId ties them together.
        NewRetailOrderExecuter orders = new NewRetailOrderExecuter();
        String requestId = DemoWebApp.newRequestId("NRO");
        // Places an order of 1500 with guaranteeFlag Y, ahead of the guarantee extension and
        // finish below.
        success(o -> orders.bothOrder(new NewRetailOrderBuilder(MERCHANT_ID).setRequestId(requestId).setAmount("1500").setCurrency("CNY")
                .setGuaranteeFlag("Y"), o));
        assertEquals("1500", success(o -> orders.bothQuery(new NewRetailOrderQueryBuilder(MERCHANT_ID).setRequestId(requestId), o))
                .getString("amount"));
        // Extending the guarantee by 7 takes its own request ID and names the order through
        // orderId.
        success(o -> orders.extendGuarantee(new NewRetailOrderExtenrGuaranteeBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("NRG"))
                .setOrderId(requestId).setGuaranteeTime("7"), o));
        // Guarantee finish names no order, only a business type of CONFIRM, so only its success is
        // asserted.
        success(o -> orders.guaranteeFinish(new NewRetailOrderGuaranteeFinishBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("NRF"))
                .setBusinessType("CONFIRM"), o));
        String refund = DemoWebApp.newRequestId("NRR");
        // Refunds 500 of the 1500 order; the refund query finds it by refundRequestId, not by the
        // order.
        success(o -> orders.refund(new NewRetailOrderRefundBuilder(MERCHANT_ID).setRequestId(refund).setOrderRequestId(requestId)
                .setAmount("500"), o));
        assertEquals("500", success(o -> orders.refundQuery(new NewRetailRefundOrderQueryBuilder(MERCHANT_ID).setRefundRequestId(refund), o))
                .getString("amount"));
        // Split and subsidy calls each get a new request ID and point at the same order through
        // orderId or receiptOrderId.
        success(o -> new NewRetailSplitOrderExecuter().splitOrder(new NewRetailSplitBillInfoBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("NRS")).setOrderId(requestId), o));

        // The subsidy and subsidy-refund IDs are kept so each query can look up the record its
        // create call made.
        NewRetailSubsidyExecutor subsidies = new NewRetailSubsidyExecutor();
        String subsidy = DemoWebApp.newRequestId("NRSB");
        success(o -> subsidies.splitOrder(new NewRetailSubsidyBuilder(MERCHANT_ID).setRequestId(subsidy).setOrderId(requestId), o));
        success(o -> subsidies.splitOrderQuery(new NewRetailSubsidyQueryBuilder(MERCHANT_ID).setRequestId(subsidy), o));
        String subsidyRefund = DemoWebApp.newRequestId("NRSR");
        success(o -> subsidies.refund(new NewRetailSubsidyRefundBuilder(MERCHANT_ID).setRequestId(subsidyRefund).setReceiptOrderId(requestId), o));
        success(o -> subsidies.refundQuery(new NewRetailSubsidyRefundQueryBuilder(MERCHANT_ID).setRequestId(subsidyRefund), o));

        // Bind, confirm, query and unbind share one request ID, so confirm and query refer to the
        // bind just made; confirm carries the SMS code.
        NewRetailBindCardExecuter cards = new NewRetailBindCardExecuter();
        String bind = DemoWebApp.newRequestId("NRB");
        success(o -> cards.bindCard(new NewRetailBindCardBuilder(MERCHANT_ID).setRequestId(bind).setName("李雷")
                .setBankCardNumber("6222020202020202").setPhoneNumber("13800138000"), o));
        success(o -> cards.bindCardConfirm(new NewRetailBindCardConfirmBuilder(MERCHANT_ID).setRequestId(bind).setSmsMessage("246810"), o));
        assertEquals("李雷", success(o -> cards.bindCardQuery(new NewRetailBindCardQueryBuilder(MERCHANT_ID).setRequestId(bind), o))
                .getString("name"));
        success(o -> cards.bindCardUnbind(new NewRetailBindCardUnbindBuilder(MERCHANT_ID).setRequestId(bind), o));
        // The account query is keyed on a sub-merchant ID alone and uses nothing from the order or
        // card above.
        success(o -> new NewRetailAccountQueryExecuter().accountQuery(new NewRetailAccountQueryBuilder(MERCHANT_ID).setSubMerchantId("SM-1"), o));
    }
}
