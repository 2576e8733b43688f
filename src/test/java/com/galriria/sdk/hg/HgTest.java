/*
 * Exercises the HG member, recharge, transfer, account, customs-order and pay-order executers.
 * Each call takes a JSONObject built from its builder together with an Outcome. Members, orders
 * and transfers are created first and then read back by the id or request id they were given or
 * returned, so each read checks what the creating call stored. The balance check depends on the
 * recharge and the transfer earlier in the same test. The customs test depends on a payment made
 * through the online-pay test helper.
 */
package com.galriria.sdk.hg;

import static com.galriria.sdk.Outcome.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.customs.builder.OrderBuilder;
import com.galriria.sdk.entity.BankCard;
import com.galriria.sdk.entity.CustomsInfo;
import com.galriria.sdk.entity.ProductDetail;
import com.galriria.sdk.exception.RequestException;
import com.galriria.sdk.hg.builder.AccountQueryBuilder;
import com.galriria.sdk.hg.builder.HgPayOrderBuilder;
import com.galriria.sdk.hg.builder.HgPayOrderQueryBuilder;
import com.galriria.sdk.hg.builder.HgTransferOrderBuilder;
import com.galriria.sdk.hg.builder.HgTransferQueryBuilder;
import com.galriria.sdk.hg.builder.MemberBuilder;
import com.galriria.sdk.hg.builder.MemberQueryBuilder;
import com.galriria.sdk.hg.builder.QueryBuilder;
import com.galriria.sdk.hg.builder.RechargeBuilder;
import com.galriria.sdk.hg.builder.RechargeQueryBuilder;
import com.galriria.sdk.hg.executer.HgAccountQueryExecuter;
import com.galriria.sdk.hg.executer.HgMemberExecuter;
import com.galriria.sdk.hg.executer.HgOrderExecuter;
import com.galriria.sdk.hg.executer.HgPayOrderExecuter;
import com.galriria.sdk.hg.executer.HgRechargeExecuter;
import com.galriria.sdk.hg.executer.HgTransferOrderExecuter;
import com.galriria.sdk.onlinepay.OnlinePayExecuterTest;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The HG calls (plain form, MD5 hmac over fixed fields), as a caller of the SDK makes them.
 */
public class HgTest {

    private static final String MERCHANT_ID = GatewayKeys.MERCHANT_ID;

    @BeforeClass
    public static void start() throws Exception {
        DemoWebApp.get();
    }

    @Test
    public void memberIsCreatedQueriedAndHasTheBalance() throws Exception {
        HgMemberExecuter members = new HgMemberExecuter();
        // The member id returned here is used by every later call in this test.
        String memberId = success(o -> members.create(new MemberBuilder(MERCHANT_ID).setMobile("13800138000").setEmail("li@example.cn")
                .setRealname("李雷").setIdNum("110101199001011234").setUserType("PERSON").setBindPayment("Y").build(), o)).getString("memberId");
        assertEquals("李雷", success(o -> members.query(new MemberQueryBuilder(MERCHANT_ID).setMemberId(memberId).build(), o))
                .getString("realname"));
        // A recharge of 1000 followed by a transfer of 300 out of this member leaves 1000 − 300 =
        // 700, so both must run before the account query.
        RechargeBuilder recharge = new RechargeBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("HGR")).setRechargeMemberId(memberId)
                .setOrderAmount("1000").setOrderCurrency("CNY");
        success(o -> new HgRechargeExecuter().order(recharge.build(), o));
        success(o -> new HgTransferOrderExecuter().order(new HgTransferOrderBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("HGT"))
                .setFromMember(memberId).setToMember("M-2").setAmount("300").setCurrency("CNY").build(), o));
        assertEquals("700", success(o -> new HgAccountQueryExecuter().query(new AccountQueryBuilder(MERCHANT_ID).setMemberId(memberId).build(), o))
                .getString("balance"));
        try {
            // A member id that was never created is expected to surface as a RequestException
            // naming that member.
            new HgAccountQueryExecuter().query(new AccountQueryBuilder(MERCHANT_ID).setMemberId("M-NONE").build(), new Outcome());
            fail("the balance of a member never created was answered");
        } catch (RequestException expected) {
            assertTrue(expected.toString(), expected.toString().contains("no member M-NONE"));
        }
    }

    @Test
    public void customsOrderOfAPaymentIsQueried() throws Exception {
        String paySerialNumber = OnlinePayExecuterTest.paidOrder(DemoWebApp.newRequestId("ORD"), "3000", "CNY");
        CustomsInfo customs = new CustomsInfo();
        customs.setCustomsChannel("GUANGZHOU");
        customs.setAmount(3000L);
        // The built JSONObject gets a request id put in afterwards, and the HG query below uses
        // that id to find the order.
        JSONObject order = new OrderBuilder(MERCHANT_ID).setPaySerialNumber(paySerialNumber).addCustomsInfo(customs).build();
        String requestId = DemoWebApp.newRequestId("HGO");
        order.put("requestId", requestId);
        HgOrderExecuter executer = new HgOrderExecuter();
        success(o -> executer.order(order, o));
        Outcome payment = new Outcome();
        Outcome declared = new Outcome();
        // The query reports to two listeners, but only the customs one is checked, for success and
        // for the channel set above.
        executer.query(new QueryBuilder(MERCHANT_ID).setRequestId(requestId).build(), payment, declared);
        assertEquals("[success]", declared.calls.toString());
        assertEquals("GUANGZHOU", declared.json.getString("customsChannel"));
    }

    @Test
    public void payRechargeAndTransferOrdersAreQueried() throws Exception {
        ProductDetail goods = new ProductDetail();
        goods.setName("奶粉");
        goods.setQuantity(2L);
        // A quantity of 2 at 400 each matches the pay order's amount of 800.
        goods.setAmount(400L);
        String pay = DemoWebApp.newRequestId("HGP");
        success(o -> new HgPayOrderExecuter().order(new HgPayOrderBuilder(MERCHANT_ID).setRequestId(pay).setPayerMember("M-1").setAmount("800")
                .setCurrency("CNY").addProductDetail(goods).build(), o));
        // The pay order is queried by its request id and only has to succeed.
        success(o -> new HgPayOrderExecuter().query(new HgPayOrderQueryBuilder(MERCHANT_ID).setRequestId(pay).build(), o));

        BankCard card = new BankCard();
        card.setName("李雷");
        card.setCardNo("6222020202020202");
        RechargeBuilder recharge = new RechargeBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("HGR")).setRechargeMemberId("M-1")
                .setOrderAmount("1000").setOrderCurrency("CNY");
        // This recharge also carries a bank card, set after the chained setters.
        recharge.setBankCard(card);
        success(o -> new HgRechargeExecuter().order(recharge.build(), o));
        RechargeQueryBuilder rechargeQuery = new RechargeQueryBuilder(MERCHANT_ID);
        // build() is called again only to read back the recharge's request id; the query must echo
        // the 1000 recharged.
        rechargeQuery.setRequestId(recharge.build().getString("requestId"));
        assertEquals("1000", success(o -> new HgRechargeExecuter().query(rechargeQuery.build(), o)).getString("orderAmount"));

        String transfer = DemoWebApp.newRequestId("HGT");
        success(o -> new HgTransferOrderExecuter().order(new HgTransferOrderBuilder(MERCHANT_ID).setRequestId(transfer).setFromMember("M-1")
                .setToMember("M-2").setAmount("50").setCurrency("CNY").build(), o));
        // Queried by the transfer's request id, the answer must name the receiving member M-2.
        HgTransferQueryBuilder transferQuery = new HgTransferQueryBuilder(MERCHANT_ID);
        transferQuery.setRequestId(transfer);
        assertEquals("M-2", success(o -> new HgTransferOrderExecuter().query(transferQuery.build(), o)).getString("toMember"));
    }
}
