/*
 * Runs several SDK executers against the gateway that DemoWebApp serves, after start() has called
 * DemoWebApp.get() once. Each test builds requests under the shared merchant id and sends them
 * through an executer with either an Outcome or the success helper. It then asserts on the
 * recorded calls or on fields of the returned answer. Calls within a test are chained on one
 * requestId, so a later query finds what an earlier order created. The prepaid-card and RZ tests
 * also expect some calls to throw, and they match the exception text to tell which refusal
 * happened.
 */
package com.galriria.sdk.misc;

import static com.galriria.sdk.Outcome.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.cloud.builder.ApiLoginBuilder;
import com.galriria.sdk.cloud.builder.DestroyTicketBuilder;
import com.galriria.sdk.cloud.executer.ApiLoginExecuter;
import com.galriria.sdk.cloud.executer.DestoryTicketExecuter;
import com.galriria.sdk.consumerFinance.v_2.builder.OrderQueryBuilder;
import com.galriria.sdk.consumerFinance.v_2.builder.RepaymentQueryBuilder;
import com.galriria.sdk.consumerFinance.v_2.executer.OrderExecuter;
import com.galriria.sdk.consumerFinance.v_2.executer.OrderQueryExecuter;
import com.galriria.sdk.consumerFinance.v_2.executer.RepaymentQueryExecuter;
import com.galriria.sdk.easepay.builder.EasePayCreateBuilder;
import com.galriria.sdk.easepay.executer.EasePayExecuter;
import com.galriria.sdk.ehb.builder.MemberAuthBuilder;
import com.galriria.sdk.ehb.executer.MemberAuthExecuter;
import com.galriria.sdk.entity.NonBankCard;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.mkt.builder.DiscountApplyBuilder;
import com.galriria.sdk.mkt.builder.DiscountQueryBuilder;
import com.galriria.sdk.mkt.executor.DiscountExecutor;
import com.galriria.sdk.onlinepay.OnlinePayExecuterTest;
import com.galriria.sdk.prepay.builder.DestroyOrderBuilder;
import com.galriria.sdk.prepay.builder.SellOrderBuilder;
import com.galriria.sdk.prepay.executer.PrepayDestroyOrderExecuter;
import com.galriria.sdk.prepay.executer.SellOrderExecuter;
import com.galriria.sdk.prepaycard.executer.PcardOnlinePayOrderExecuter;
import com.galriria.sdk.qc.executer.QuickRechargeOrderExecuter;
import com.galriria.sdk.rz.builder.CreditQueryOrderBuilder;
import com.galriria.sdk.rz.builder.RzAuthTransferBuilder;
import com.galriria.sdk.rz.builder.RzAuthTransferQueryBuilder;
import com.galriria.sdk.rz.builder.RzOrderBuilder;
import com.galriria.sdk.rz.builder.RzQueryBuilder;
import com.galriria.sdk.rz.executer.CreditQueryOrderExecuter;
import com.galriria.sdk.rz.executer.RzAuthTransferExecuter;
import com.galriria.sdk.rz.executer.RzOrderExecuter;
import com.galriria.sdk.wechatcomplaint.builder.WechatComplaintFeedbackBuilder;
import com.galriria.sdk.wechatcomplaint.builder.WechatComplaintNegotiationHistoryBuilder;
import com.galriria.sdk.wechatcomplaint.builder.WechatComplaintOrderQueryBuilder;
import com.galriria.sdk.wechatcomplaint.executer.WechatComplaintOrderExecuter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Consumer finance, cloud, prepaid-card pay, RZ, quick recharge, discount, EasePay, EHB and WeChat
 * complaints, as a caller of the SDK makes them.
 */
public class PaymentProductsTest {

    /**
     * Every request here is made for this single merchant, so a query in a test finds the order,
     * card or ticket that an earlier call in the same test created.
     */
    private static final String MERCHANT_ID = GatewayKeys.MERCHANT_ID;

    @BeforeClass
    public static void start() throws Exception {
        // The returned app is discarded here, unlike in WalletTest; only the call itself is needed
        // before any request is sent.
        DemoWebApp.get();
    }

    @Test
    public void consumerLoanIsLentAtTheCashierAndQueried() throws Exception {
        // This one requestId links the loan order, both status queries and the repayment query.
        String requestId = DemoWebApp.newRequestId("LOAN");
        Outcome ordered = new Outcome();
        new OrderExecuter().order(new com.galriria.sdk.consumerFinance.v_2.builder.OrderBuilder(MERCHANT_ID).setRequestId(requestId)
                .setAmount("360000").setRemark("分期购车"), ordered);
        // A loan is paid at the cashier, so the first call recorded on the outcome must be a
        // redirect rather than a success.
        assertTrue(ordered.calls.toString(), ordered.calls.get(0).startsWith("redirect "));
        Outcome before = new Outcome();
        new OrderQueryExecuter().query(new OrderQueryBuilder(MERCHANT_ID).setRequestId(requestId), before);
        // Before the payer pays, the query must report exactly one pending call; comparing the
        // whole list also fails if any extra call was recorded.
        assertEquals("[pending]", before.calls.toString());
        // payAtCashier is given the outcome whose redirect holds the cashier URL, and it pays
        // there; after that the same query must report status LOANED.
        OnlinePayExecuterTest.payAtCashier(ordered);
        assertEquals("LOANED", success(o -> new OrderQueryExecuter().query(new OrderQueryBuilder(MERCHANT_ID).setRequestId(requestId), o))
                .getString("status"));
        // The repayment query for the loan only has to succeed; none of its fields are checked.
        success(o -> new RepaymentQueryExecuter().query(new RepaymentQueryBuilder(MERCHANT_ID).setRequestId(requestId), o));
    }

    @Test
    public void cloudTicketIsGivenAndDestroyed() throws Exception {
        ApiLoginBuilder login = new ApiLoginBuilder();
        login.setMerchantId(MERCHANT_ID);
        // The ticket that this login returns is the one destroyed below.
        String ticket = success(o -> new ApiLoginExecuter().getLoginTicket(login, o)).getString("ticket");
        // The destroy builder is reused after the first call, with only its ticket replaced, to
        // try a ticket that was never issued.
        DestroyTicketBuilder destroy = new DestroyTicketBuilder();
        destroy.setMerchantId(MERCHANT_ID);
        destroy.setTicket(ticket);
        success(o -> new DestoryTicketExecuter().destroyTicket(destroy, o));
        destroy.setTicket("TK-NONE");
        Outcome unknown = new Outcome();
        new DestoryTicketExecuter().destroyTicket(destroy, unknown);
        // A ticket that was never issued must end in exactly one failure call.
        assertEquals("[failure]", unknown.calls.toString());
    }

    @Test
    public void prepaidCardPaysUpToWhatIsLeftOnASoldCard() throws Exception {
        // Sells one card of 1000 and keeps the first entry of the card array; its cardNo and
        // password are passed unchanged to every later card request.
        JSONObject sold = success(o -> new SellOrderExecuter().order(new SellOrderBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("SELL"))
                .setAmount("1000").setNumber("1").build(), o)).getJSONArray("card").getJSONObject(0);
        PcardOnlinePayOrderExecuter executer = new PcardOnlinePayOrderExecuter();
        String requestId = DemoWebApp.newRequestId("PCD");
        // Pays 600 of the card's 1000, which leaves 400; the query below reads both figures from
        // the first destoryCards entry.
        success(o -> executer.order(prepaidCardOrder(requestId, sold, 600L), o));
        JSONObject paid = success(o -> executer.query(new com.galriria.sdk.prepaycard.builder.QueryBuilder(MERCHANT_ID).setRequestId(requestId), o))
                .getJSONArray("destoryCards").getJSONObject(0);
        // tradeAmount and balanceAmount are joined with a space so one assertion checks the 600
        // paid and the 400 left together.
        assertEquals("600 400", paid.getString("tradeAmount") + " " + paid.getString("balanceAmount"));
        com.galriria.sdk.prepaycard.builder.BalanceQueryBuilder balance = new com.galriria.sdk.prepaycard.builder.BalanceQueryBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("PCB")).setCardNo(sold.getString("cardNo")).setPassword(sold.getString("password"));
        // The balance query needs both the card number and the password, and must show the 400
        // left after the 600 payment.
        assertEquals("400", success(o -> executer.balanceCardQuery(balance, o)).getString("amount"));
        // The card-payments query lists the card's payments; its first item's orderId must be the
        // requestId of the 600 payment above.
        assertEquals(requestId, success(o -> executer.destroyCardQuery(new com.galriria.sdk.prepaycard.builder.DestroyCardQueryBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("PCQ")).setCardNo(sold.getString("cardNo")).setCardType("GIFT"), o))
                .getJSONArray("items").getJSONObject(0).getString("orderId"));
        try {
            // 500 is more than the 400 left on the card, so the order must throw.
            executer.order(prepaidCardOrder(DemoWebApp.newRequestId("PCD"), sold, 500L), new Outcome());
            fail("a card paid more than is left on it");
        } catch (Exception expected) {
            // The exception text is matched rather than its type, so it tells this refusal apart
            // from an unknown-card one.
            assertTrue(expected.toString(), expected.toString().contains("amount exceeds what is left on prepaid card"));
        }
        // Destroying the card with its number and password removes it for good.
        success(o -> new PrepayDestroyOrderExecuter().order(new DestroyOrderBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("DSTR"))
                .setCardNo(sold.getString("cardNo")).setPassword(sold.getString("password")).build(), o));
        try {
            // Even 100, well under the old balance, must now fail, with the text of an unknown
            // card rather than of an exceeded amount.
            executer.order(prepaidCardOrder(DemoWebApp.newRequestId("PCD"), sold, 100L), new Outcome());
            fail("a destroyed card paid");
        } catch (Exception expected) {
            assertTrue(expected.toString(), expected.toString().contains("no prepaid card of this cardNo and password"));
        }
    }

    /**
     * Builds a GIFT order in CNY paid wholly by one card, so the same amount goes on the card
     * entry (as a long) and into the order total (as a string).
     */
    private static com.galriria.sdk.prepaycard.builder.OrderBuilder prepaidCardOrder(String requestId, JSONObject soldCard, long amount) {
        NonBankCard card = new NonBankCard();
        card.setCardNo(soldCard.getString("cardNo"));
        card.setCardPassword(soldCard.getString("password"));
        card.setAmount(amount);
        return new com.galriria.sdk.prepaycard.builder.OrderBuilder(MERCHANT_ID).setRequestId(requestId).setAmount(String.valueOf(amount))
                .setCurrency("CNY").setCardType("GIFT").addNonBankCard(card);
    }

    @Test
    public void realNameAuthenticationInEachFormCreditAndAuthTransfer() throws Exception {
        RzOrderExecuter executer = new RzOrderExecuter();
        String plain = DemoWebApp.newRequestId("RZ");
        // The first authentication is sent with build() called on the builder and carries
        // enterprise fields; its query is built the same way.
        success(o -> executer.order(new RzOrderBuilder(MERCHANT_ID).setRequestId(plain).setAuthType("THREE").setName("李雷")
                .setIdCardNum("110101199001011234").setBankCardNumber("6222020202020202").setPhoneNumber("13800138000")
                .setAccountType("ENTERPRISE").setEnterpriseOriginCode("91110000100000000X").setEnterpriseName("北京某某公司").build(), o));
        JSONObject authenticated = success(o -> executer.query(new RzQueryBuilder(MERCHANT_ID).setRequestId(plain).build(), o));
        // The query answer must carry back both the personal name and the enterprise name sent
        // with the order.
        assertEquals("李雷 北京某某公司", authenticated.getString("name") + " " + authenticated.getString("enterpriseName"));
        String cipher = DemoWebApp.newRequestId("RZ");
        // The second authentication passes the builder itself, not build(), to the same order and
        // query methods.
        success(o -> executer.order(new RzOrderBuilder(MERCHANT_ID).setRequestId(cipher).setAuthType("TWO").setName("韩梅梅")
                .setIdCardNum("110101199201011234"), o));
        success(o -> executer.query(new RzQueryBuilder(MERCHANT_ID).setRequestId(cipher), o));
        String both = DemoWebApp.newRequestId("RZ");
        // The third goes through bothOrder and bothQuery, and only their success is checked.
        success(o -> executer.bothOrder(new RzOrderBuilder(MERCHANT_ID).setRequestId(both).setAuthType("TWO").setName("王芳")
                .setIdCardNum("110101199301011234"), o));
        success(o -> executer.bothQuery(new RzQueryBuilder(MERCHANT_ID).setRequestId(both), o));
        try {
            // A requestId that no order used must make bothQuery throw a RequestException whose
            // text says nothing was recorded.
            executer.bothQuery(new RzQueryBuilder(MERCHANT_ID).setRequestId("RZ-NONE"), new Outcome());
            fail("an authentication that the gateway never made was answered");
        } catch (RequestException expected) {
            assertTrue(expected.toString(), expected.toString().contains("nothing recorded"));
        }

        CreditQueryOrderBuilder credit = new CreditQueryOrderBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("CRD"))
                .setCreditType("PERSON").setUserName("李雷");
        // Credit queries go through both order and bothOrder, each with a fresh requestId, and
        // only have to succeed.
        success(o -> new CreditQueryOrderExecuter().order(credit, o));
        success(o -> new CreditQueryOrderExecuter().bothOrder(new CreditQueryOrderBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("CRD")).setCreditType("PERSON").setUserName("李雷"), o));

        String transfer = DemoWebApp.newRequestId("RZT");
        Outcome authorised = new Outcome();
        new RzAuthTransferExecuter().bothOrder(RzAuthTransferBuilder.builder().merchantId(MERCHANT_ID).requestId(transfer).amount("100")
                .currency("CNY").receiverAccName("李雷").receiverAccNo("6222020202020202").build(), authorised);
        assertTrue(authorised.calls.toString(), authorised.calls.get(0).matches("redirect http://127\\.0\\.0\\.1:\\d+/cashier\\?serialNumber=\\d+"));
        RzAuthTransferQueryBuilder query = RzAuthTransferQueryBuilder.builder().merchantId(MERCHANT_ID).requestId(transfer).build();
        // The transfer query finds the order by the same requestId and must return its amount 100.
        assertEquals("100", success(o -> new RzAuthTransferExecuter().bothQuery(query, o)).getString("amount"));
    }

    @Test
    public void quickRechargeAndDiscount() throws Exception {
        QuickRechargeOrderExecuter recharges = new QuickRechargeOrderExecuter();
        String requestId = DemoWebApp.newRequestId("QC");
        success(o -> recharges.order(new com.galriria.sdk.qc.builder.OrderBuilder(MERCHANT_ID).setRequestId(requestId)
                .setMobileNum("13800138000").setAmount("5000"), o));
        // The recharge is queried by its requestId, and the mobile number it was sent with must
        // come back.
        assertEquals("13800138000", success(o -> recharges.query(new com.galriria.sdk.qc.builder.QueryBuilder(MERCHANT_ID)
                .setRequestId(requestId), o)).getString("mobileNum"));

        String discount = DemoWebApp.newRequestId("MKT");
        success(o -> new DiscountExecutor().apply(new DiscountApplyBuilder().setMerchantId(MERCHANT_ID).setRequestId(discount)
                .setActivityNo("ACT-1212").setPlatformType("WECHAT"), o));
        // The discount is queried by the requestId of the apply call, and the activity number must
        // come back.
        assertEquals("ACT-1212", success(o -> new DiscountExecutor().query(new DiscountQueryBuilder().setMerchantId(MERCHANT_ID)
                .setRequestId(discount), o)).getString("activityNo"));
    }

    @Test
    public void easePayEhbAndWechatComplaints() throws Exception {
        // EasePay creation and EHB member auth only have to succeed.
        success(o -> new EasePayExecuter().bothCreate(new EasePayCreateBuilder(MERCHANT_ID).setAmount("990").setProductName("会员"), o));
        MemberAuthBuilder auth = new MemberAuthBuilder(MERCHANT_ID).setTimeout("30");
        auth.setUsername("ehb-user");
        success(o -> new MemberAuthExecuter().bothAuth(auth, o));
        WechatComplaintOrderExecuter complaints = new WechatComplaintOrderExecuter();
        // All three complaint calls name the same WeChat order number, each with its own
        // requestId.
        success(o -> complaints.orderQuery(new WechatComplaintOrderQueryBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("WC"))
                .setWechatOrderNumber("4200000001"), o));
        success(o -> complaints.negotiationHistory(new WechatComplaintNegotiationHistoryBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("WC")).setWechatOrderNumber("4200000001"), o));
        JSONObject answer = success(o -> complaints.feedback(new WechatComplaintFeedbackBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("WC")).setWechatOrderNumber("4200000001").setFeedbackContent("已退款"), o));
        // Only the feedback is checked beyond success: its answer must echo the feedback content
        // sent.
        assertEquals("已退款", answer.getString("feedbackContent"));
    }
}
