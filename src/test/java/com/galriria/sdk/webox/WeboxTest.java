/*
 * Exercises the webox wallet executers through the demo app. Each test first creates a new wallet
 * with newWallet and uses its id to key recharges, payments, refunds, withholding, bills, bank
 * card and history calls, password checks, tokens and connect pay. Reads assert that a value set
 * earlier in the same test comes back, while many calls, such as the red packet and trade calls
 * built with only the merchant id, are checked just for success.
 */
package com.galriria.sdk.webox;

import static com.galriria.sdk.Outcome.success;
import static org.junit.Assert.assertEquals;

import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.webox.builder.AccountHistoryBuilder;
import com.galriria.sdk.webox.builder.BillDetailQueryBuilder;
import com.galriria.sdk.webox.builder.BillQueryBuilder;
import com.galriria.sdk.webox.builder.BindCardListQueryBuilder;
import com.galriria.sdk.webox.builder.BindCardSyncBuilder;
import com.galriria.sdk.webox.builder.ClientTokenBuilder;
import com.galriria.sdk.webox.builder.ConnectPayCreateBuilder;
import com.galriria.sdk.webox.builder.ConnectPayQueryBuilder;
import com.galriria.sdk.webox.builder.ConnectPaySubmitBuilder;
import com.galriria.sdk.webox.builder.MerchantRechargeBatchBuilder;
import com.galriria.sdk.webox.builder.MerchantRechargeBuilder;
import com.galriria.sdk.webox.builder.MerchantRechargeQueryBuilder;
import com.galriria.sdk.webox.builder.OnlinePayCreateBuilder;
import com.galriria.sdk.webox.builder.OnlinePayQueryBuilder;
import com.galriria.sdk.webox.builder.OnlinePayRefundBuilder;
import com.galriria.sdk.webox.builder.OnlinePayRefundQueryBuilder;
import com.galriria.sdk.webox.builder.PayPasswordValidateBuilder;
import com.galriria.sdk.webox.builder.RechargeBuilder;
import com.galriria.sdk.webox.builder.RechargeQueryBuilder;
import com.galriria.sdk.webox.builder.RedPacketBillQueryBuilder;
import com.galriria.sdk.webox.builder.RedPacketBuilder;
import com.galriria.sdk.webox.builder.RedPacketGrabBuilder;
import com.galriria.sdk.webox.builder.RedPacketGrabHistoryBuilder;
import com.galriria.sdk.webox.builder.RedPacketQueryBuilder;
import com.galriria.sdk.webox.builder.RedPacketTimeoutReturnBuilder;
import com.galriria.sdk.webox.builder.SilenceRescindBuilder;
import com.galriria.sdk.webox.builder.TradeDeleteBuilder;
import com.galriria.sdk.webox.builder.TradeRecordBuilder;
import com.galriria.sdk.webox.builder.TradeStatBuilder;
import com.galriria.sdk.webox.builder.TradeStatisBuilder;
import com.galriria.sdk.webox.builder.UserQuotaQueryBuilder;
import com.galriria.sdk.webox.builder.WalletBaseInfoQueryBuilder;
import com.galriria.sdk.webox.builder.WalletCreateBuilder;
import com.galriria.sdk.webox.builder.WalletQueryBuilder;
import com.galriria.sdk.webox.builder.WalletQuotaQueryBuilder;
import com.galriria.sdk.webox.builder.WalletSafeBuilder;
import com.galriria.sdk.webox.builder.WalletUpdateMobileBuilder;
import com.galriria.sdk.webox.builder.WalletUpdateWalletInfoBuilder;
import com.galriria.sdk.webox.builder.WithholdingBuilder;
import com.galriria.sdk.webox.builder.WithholdingQueryBuilder;
import com.galriria.sdk.webox.executer.AccountHistoryExecuter;
import com.galriria.sdk.webox.executer.BindCardRecordExecuter;
import com.galriria.sdk.webox.executer.ClientTokenExecuter;
import com.galriria.sdk.webox.executer.ConnectPayExecuter;
import com.galriria.sdk.webox.executer.MerchantRechargeBatchExecuter;
import com.galriria.sdk.webox.executer.MerchantRechargeExecuter;
import com.galriria.sdk.webox.executer.PayPasswordValidateExecuter;
import com.galriria.sdk.webox.executer.RechargeExecuter;
import com.galriria.sdk.webox.executer.RedPacketExecuter;
import com.galriria.sdk.webox.executer.SilenceRescindExecuter;
import com.galriria.sdk.webox.executer.TradeRecordExecuter;
import com.galriria.sdk.webox.executer.WalletExecuter;
import com.galriria.sdk.webox.executer.WalletSafeExecuter;
import com.galriria.sdk.webox.executer.WeboxOnlinePayOrderExecuter;
import com.galriria.sdk.webox.executer.WeboxOnlinePayRefundExecuter;
import com.galriria.sdk.webox.executer.WithholdingExecuter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The webox wallet calls, as a caller of the SDK makes them.
 */
public class WeboxTest {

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
     * Creates a wallet for merchant user U-3003 under a fresh request id and returns the walletId
     * from the answer. The wallet test's assertions on the name 赵敏 and the mobile 13600136000
     * depend on the fixed values given here.
     */
    private static String newWallet() throws Exception {
        return success(o -> new WalletExecuter().bothCreate(new WalletCreateBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("WAL"))
                .setMerchantUserId("U-3003").setName("赵敏").setIdCardNo("110101199001011234").setMobile("13600136000"), o))
                .getString("walletId");
    }

    /**
     * Creates a wallet and checks that the query, the quota query and the base info query return
     * its name, its id and its mobile. It then updates the mobile and nickname and queries the
     * user quota, all checked only for success.
     */
    @Test
    public void walletIsCreatedQueriedAndUpdated() throws Exception {
        WalletExecuter executer = new WalletExecuter();
        String walletId = newWallet();
        assertEquals("赵敏", success(o -> executer.bothQUery(new WalletQueryBuilder(MERCHANT_ID).setWalletId(walletId), o)).getString("name"));
        assertEquals(walletId, success(o -> executer.bothWalletQuotaQuery(new WalletQuotaQueryBuilder(MERCHANT_ID).setWalletId(walletId)
                .setRequestId(DemoWebApp.newRequestId("QUOTA")), o)).getString("walletId"));
        assertEquals("13600136000", success(o -> executer.bothBaseInfoQuery(new WalletBaseInfoQueryBuilder(MERCHANT_ID)
                .setWalletId(walletId).setRequestId(DemoWebApp.newRequestId("INFO")), o)).getString("mobile"));
        // The mobile changes only after the base info query, so that query still sees 13600136000.
        success(o -> executer.bothUpdateMobile(new WalletUpdateMobileBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("MOB"))
                .setWalletId(walletId).setMobile("13500135000"), o));
        success(o -> executer.bothUpdateWalletInfo(new WalletUpdateWalletInfoBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("UPD"))
                .setWalletId(walletId).setNickName("敏敏"), o));
        success(o -> executer.bothUserQuotaQuery(new UserQuotaQueryBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("UQ"))
                .setUserId("U-3003").setName("赵敏"), o));
    }

    /**
     * On one new wallet, recharges 1000, pays 600, refunds 100 of that payment, then withholds 50
     * and 60. The reads check the recharge amount, the payment amount, the refund's original
     * serial number and the first withholding amount.
     */
    @Test
    public void rechargeOnlinePayRefundAndWithholdingAreQueried() throws Exception {
        String walletId = newWallet();
        String recharge = DemoWebApp.newRequestId("RCG");
        success(o -> new RechargeExecuter().bothRecharge(new RechargeBuilder(MERCHANT_ID).setRequestId(recharge).setWalletId(walletId)
                .setAmount("1000").setCurrency("CNY"), o));
        assertEquals("1000", success(o -> new RechargeExecuter().bothRechargeQuery(new RechargeQueryBuilder(MERCHANT_ID)
                .setRequestId(recharge).setWalletId(walletId), o)).getString("amount"));

        String pay = DemoWebApp.newRequestId("WPAY");
        // The serial number from the payment answer is what the refund names as its original, and
        // the refund query must return that same value.
        String serialNumber = success(o -> new WeboxOnlinePayOrderExecuter().bothCreate(new OnlinePayCreateBuilder(MERCHANT_ID)
                .setRequestId(pay).setWalletId(walletId).setAmount("600").setCurrency("CNY"), o)).getString("serialNumber");
        assertEquals("600", success(o -> new WeboxOnlinePayOrderExecuter().bothQuery(new OnlinePayQueryBuilder(MERCHANT_ID)
                .setRequestId(pay), o)).getString("amount"));
        String refund = DemoWebApp.newRequestId("WRF");
        success(o -> new WeboxOnlinePayRefundExecuter().bothRefund(new OnlinePayRefundBuilder(MERCHANT_ID).setRequestId(refund)
                .setOriSerialNumber(serialNumber).setAmount("100"), o));
        assertEquals(serialNumber, success(o -> new WeboxOnlinePayRefundExecuter().bothQuery(new OnlinePayRefundQueryBuilder(MERCHANT_ID)
                .setRequestId(refund), o)).getString("oriSerialNumber"));

        WithholdingExecuter withholding = new WithholdingExecuter();
        String withhold = DemoWebApp.newRequestId("WWH");
        success(o -> withholding.bothWithholding(new WithholdingBuilder(MERCHANT_ID).setRequestId(withhold).setWalletId(walletId)
                .setAmount("50").setCurrency("CNY"), o));
        // The direct-submit withholding gets a request id of its own, so the query below, keyed by
        // the first withholding's id, must return 50 and not 60.
        success(o -> withholding.bothWithholdingDirectSubmit(new WithholdingBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("WWH"))
                .setWalletId(walletId).setAmount("60").setCurrency("CNY"), o));
        assertEquals("50", success(o -> withholding.bothWithholdingQuery(new WithholdingQueryBuilder(MERCHANT_ID).setRequestId(withhold), o))
                .getString("amount"));
    }

    /**
     * Runs the red packet, trade record, bill, bank card and account history calls against a new
     * wallet. Only the bill query asserts, expecting the query month 2026-12 it was given to come
     * back.
     */
    @Test
    public void redPacketsTradeRecordsBankCardsAndHistory() throws Exception {
        String walletId = newWallet();
        RedPacketExecuter redPackets = new RedPacketExecuter();
        // These red packet builders, like the trade builders below, carry only the merchant id, so
        // success is the only check.
        success(o -> redPackets.bothCreate(new RedPacketBuilder(MERCHANT_ID), o));
        success(o -> redPackets.bothQuery(new RedPacketQueryBuilder(MERCHANT_ID), o));
        success(o -> redPackets.bothGrab(new RedPacketGrabBuilder(MERCHANT_ID), o));
        success(o -> redPackets.bothGrabHistory(new RedPacketGrabHistoryBuilder(MERCHANT_ID), o));
        success(o -> redPackets.bothTimeoutReturn(new RedPacketTimeoutReturnBuilder(MERCHANT_ID), o));

        TradeRecordExecuter trades = new TradeRecordExecuter();
        success(o -> trades.bothQuery(new TradeRecordBuilder(MERCHANT_ID), o));
        success(o -> trades.bothStat(new TradeStatBuilder(MERCHANT_ID), o));
        // bothStatRedpacket is given a TradeStatBuilder, the same builder type bothStat takes.
        success(o -> trades.bothStatRedpacket(new TradeStatBuilder(MERCHANT_ID), o));
        success(o -> trades.bothStatis(new TradeStatisBuilder(MERCHANT_ID), o));
        success(o -> trades.bothDelete(new TradeDeleteBuilder(MERCHANT_ID), o));
        assertEquals("2026-12", success(o -> trades.bothBillQuery(new BillQueryBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("BILL"))
                .setWalletId(walletId).setQueryMonth("2026-12"), o)).getString("queryMonth"));
        // The detail query names a fixed trade record id, TR-1, that this test does not create.
        success(o -> trades.bothDetailQuery(new BillDetailQueryBuilder(MERCHANT_ID).setWalletId(walletId).setTradeRecordId("TR-1"), o));
        success(o -> trades.bothRedPacketQuery(new RedPacketBillQueryBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("RPB"))
                .setWalletId(walletId), o));

        success(o -> new BindCardRecordExecuter().bindCardSync(new BindCardSyncBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("BCS")).setWalletId(walletId), o));
        success(o -> new BindCardRecordExecuter().bindCardList(new BindCardListQueryBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("BCL")).setWalletId(walletId), o));
        success(o -> new AccountHistoryExecuter().bothQuery(new AccountHistoryBuilder(MERCHANT_ID).setWalletId(walletId).setCurrency("CNY"), o));
    }

    /**
     * Recharges 2000 to a new wallet as the merchant and reads the amount back by request id and
     * wallet id. The batch recharge of 300 after it is checked only for success.
     */
    @Test
    public void merchantRechargeIsQueried() throws Exception {
        String walletId = newWallet();
        String requestId = DemoWebApp.newRequestId("MRC");
        success(o -> new MerchantRechargeExecuter().bothMerchantRecharge(new MerchantRechargeBuilder(MERCHANT_ID).setRequestId(requestId)
                .setWalletId(walletId).setAmount("2000").setCurrency("CNY"), o));
        assertEquals("2000", success(o -> new MerchantRechargeExecuter().bothMerchantRechargeQuery(new MerchantRechargeQueryBuilder(MERCHANT_ID)
                .setRequestId(requestId).setWalletId(walletId), o)).getString("amount"));
        success(o -> new MerchantRechargeBatchExecuter().merchantRechargeBatch(new MerchantRechargeBatchBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("MRB")).setWalletId(walletId).setAmount("300").setCurrency("CNY"), o));
    }

    @Test
    public void passwordTokensRescindAndConnectPay() throws Exception {
        String walletId = newWallet();
        // The same validate builder goes to createOrder and then to queryOrder, so the query
        // carries the create's request id and must return PASSWORD as the auth type.
        PayPasswordValidateBuilder validate = new PayPasswordValidateBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("PWD"))
                .setWalletId(walletId).setAuthType("PASSWORD");
        success(o -> new PayPasswordValidateExecuter().createOrder(validate, o));
        assertEquals("PASSWORD", success(o -> new PayPasswordValidateExecuter().queryOrder(validate, o)).getString("authType"));
        success(o -> new ClientTokenExecuter().bothCreate(new ClientTokenBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("TOK"))
                .setWalletId(walletId).setBusinessType("RECHARGE"), o));
        success(o -> new WalletSafeExecuter().createToken(new WalletSafeBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("SAFE"))
                .setWalletId(walletId).setBusinessType("MODIFY_PASSWORD"), o));
        // The rescind builders carry only the merchant id, and both calls are checked only for
        // success.
        success(o -> new SilenceRescindExecuter().createOrder(new SilenceRescindBuilder(MERCHANT_ID), o));
        success(o -> new SilenceRescindExecuter().queryOrder(new SilenceRescindBuilder(MERCHANT_ID), o));

        ConnectPayExecuter connectPay = new ConnectPayExecuter();
        // Connect pay is created from a merchant QR string, then submitted for 88 and queried by
        // the serial number the create returned. The query must return the same QR string.
        String serialNumber = success(o -> connectPay.create(new ConnectPayCreateBuilder(MERCHANT_ID).setWalletId(walletId)
                .setMerchantQR("https://qr.example.cn/m/1"), o)).getString("serialNumber");
        success(o -> connectPay.submit(new ConnectPaySubmitBuilder(MERCHANT_ID).setSerialNumber(serialNumber).setAmount("88"), o));
        assertEquals("https://qr.example.cn/m/1", success(o -> connectPay.query(new ConnectPayQueryBuilder(MERCHANT_ID)
                .setSerialNumber(serialNumber), o)).getString("merchantQR"));
    }
}
