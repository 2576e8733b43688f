/*
 * Drives the Enjoy executers as a caller would, mostly through Outcome.success. That helper runs
 * the lambda with a fresh Outcome, asserts the listener heard success and nothing else, and
 * returns the answer's JSON. Ids taken from earlier answers, such as bindCardId and bindId, or
 * requestIds generated once, are passed to later calls, so the order of calls within each test
 * matters. Many builders carry only the merchant id, and for those calls the test checks only that
 * the call succeeds.
 */
package com.galriria.sdk.enjoy;

import static com.galriria.sdk.Outcome.success;
import static org.junit.Assert.assertEquals;

import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.enjoy.builder.MerchantAuthBuilder;
import com.galriria.sdk.enjoy.cashier.builder.CashierReceiptGenerateBuilder;
import com.galriria.sdk.enjoy.cashier.builder.CashierTokenCreateBuilder;
import com.galriria.sdk.enjoy.cashier.executer.CashierReceiptExecuter;
import com.galriria.sdk.enjoy.cashier.executer.CashierTokenExecuter;
import com.galriria.sdk.enjoy.executer.MerchantAuthExecuter;
import com.galriria.sdk.enjoy.merchant.builder.MerchantBankCardBuilder;
import com.galriria.sdk.enjoy.merchant.builder.MerchantBankCardSetDefaultBuilder;
import com.galriria.sdk.enjoy.merchant.builder.MerchantBankCardUnbindBuilder;
import com.galriria.sdk.enjoy.merchant.builder.MerchantBuilder;
import com.galriria.sdk.enjoy.merchant.builder.MerchantPayBankCardListQueryBuilder;
import com.galriria.sdk.enjoy.merchant.builder.MerchantWalletQueryBuilder;
import com.galriria.sdk.enjoy.merchant.builder.MerchantWithdrawBuilder;
import com.galriria.sdk.enjoy.merchant.builder.MerchantWithdrawQueryBuilder;
import com.galriria.sdk.enjoy.merchant.builder.WalletClientTokenBuilder;
import com.galriria.sdk.enjoy.merchant.builder.WalletPasswordValidateBuilder;
import com.galriria.sdk.enjoy.merchant.builder.WalletPasswordValidateQueryBuilder;
import com.galriria.sdk.enjoy.merchant.executer.MerchantBankCardExecuter;
import com.galriria.sdk.enjoy.merchant.executer.MerchantExecuter;
import com.galriria.sdk.enjoy.merchant.executer.MerchantPayBankCardExecuter;
import com.galriria.sdk.enjoy.merchant.executer.MerchantWalletExecuter;
import com.galriria.sdk.enjoy.merchant.executer.MerchantWithdrawExecuter;
import com.galriria.sdk.enjoy.merchant.executer.WalletClientTokenExecuter;
import com.galriria.sdk.enjoy.merchant.executer.WalletPasswordValidateExecuter;
import com.galriria.sdk.enjoy.shop.builder.PostReviewComplementBuilder;
import com.galriria.sdk.enjoy.shop.builder.ShopDeclareBuilder;
import com.galriria.sdk.enjoy.shop.builder.ShopDeclareQueryBuilder;
import com.galriria.sdk.enjoy.shop.builder.ShopElectronicSignBuilder;
import com.galriria.sdk.enjoy.shop.builder.ShopRateQueryBuilder;
import com.galriria.sdk.enjoy.shop.builder.ShopRateUpdateBuilder;
import com.galriria.sdk.enjoy.shop.builder.ShopReportChannelBuilder;
import com.galriria.sdk.enjoy.shop.builder.ShopReportChannelIntentionBuilder;
import com.galriria.sdk.enjoy.shop.builder.ShopReportChannelQueryBuilder;
import com.galriria.sdk.enjoy.shop.builder.ShopReportChannelUndoIntentionBuilder;
import com.galriria.sdk.enjoy.shop.executer.ShopDeclareExecuter;
import com.galriria.sdk.enjoy.shop.executer.ShopRateExecuter;
import com.galriria.sdk.enjoy.shop.executer.ShopReportChannelExecuter;
import com.galriria.sdk.enjoy.terminal.builder.TerminalBindBuilder;
import com.galriria.sdk.enjoy.terminal.builder.TerminalUnbindBuilder;
import com.galriria.sdk.enjoy.terminal.executer.TerminalBindExecuter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Enjoy merchant, shop, cashier and terminal calls, as a caller of the SDK makes them.
 */
public class EnjoyTest {

    private static final String MERCHANT_ID = GatewayKeys.MERCHANT_ID;

    @BeforeClass
    public static void start() throws Exception {
        DemoWebApp.get();
    }

    @Test
    public void merchantBankCardsWalletAndWithdraw() throws Exception {
        MerchantAuthBuilder auth = new MerchantAuthBuilder(MERCHANT_ID).setTimeout("30").setRemark("授权");
        auth.setUsername("enjoy-user");
        // o is the Outcome that success() creates. The lambda must hand it to the executer, or the
        // recorded calls stay empty and the "[success]" check fails.
        success(o -> new MerchantAuthExecuter().bothAuth(auth, o));
        success(o -> new MerchantExecuter().bothCreate(new MerchantBuilder(MERCHANT_ID), o));

        MerchantBankCardExecuter cards = new MerchantBankCardExecuter();
        // The bindCardId from the submit answer is used by both setDefault and unbind below.
        String bindCardId = success(o -> cards.submit(new MerchantBankCardBuilder(MERCHANT_ID).setBankCardNum("6222020202020202")
                .setBankPhoneNumber("13800138000"), o)).getString("bindCardId");
        // setDefault must answer with the card number submitted above.
        assertEquals("6222020202020202", success(o -> cards.setDefault(new MerchantBankCardSetDefaultBuilder(MERCHANT_ID)
                .setBindCardId(bindCardId), o)).getString("bankCardNum"));
        success(o -> cards.unbind(new MerchantBankCardUnbindBuilder(MERCHANT_ID).setBindCardId(bindCardId), o));
        // success() is not used here because a failure is expected. An unknown bindCardId is
        // reported to the listener as failure and not thrown, unlike the thrown UnknownException
        // in the cashier and ERT tests.
        Outcome unknown = new Outcome();
        cards.unbind(new MerchantBankCardUnbindBuilder(MERCHANT_ID).setBindCardId("BC-NONE"), unknown);
        assertEquals("[failure]", unknown.calls.toString());
        success(o -> new MerchantPayBankCardExecuter().queryList(new MerchantPayBankCardListQueryBuilder(MERCHANT_ID), o));
        success(o -> new MerchantWalletExecuter().query(new MerchantWalletQueryBuilder(MERCHANT_ID), o));

        MerchantWithdrawExecuter withdraws = new MerchantWithdrawExecuter();
        // The same requestId is used to create the withdraw and then to query it, and the query
        // must echo the amount 150.
        String requestId = DemoWebApp.newRequestId("EWD");
        success(o -> withdraws.create(new MerchantWithdrawBuilder(MERCHANT_ID).setRequestId(requestId).setAmount("150"), o));
        assertEquals("150", success(o -> withdraws.query(new MerchantWithdrawQueryBuilder(MERCHANT_ID).setRequestId(requestId), o))
                .getString("amount"));
        success(o -> new WalletClientTokenExecuter().create(new WalletClientTokenBuilder(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("ETK")).setBusinessType("WITHDRAW"), o));
        WalletPasswordValidateExecuter passwords = new WalletPasswordValidateExecuter();
        // The validation id is shared by create and query, and the query must return the authType
        // PASSWORD that was set.
        String validation = DemoWebApp.newRequestId("EPW");
        success(o -> passwords.create(new WalletPasswordValidateBuilder(MERCHANT_ID).setRequestId(validation).setAuthType("PASSWORD"), o));
        assertEquals("PASSWORD", success(o -> passwords.query(new WalletPasswordValidateQueryBuilder(MERCHANT_ID)
                .setRequestId(validation), o)).getString("authType"));
    }

    @Test
    public void shopDeclarationRatesAndReportChannels() throws Exception {
        ShopDeclareExecuter declarations = new ShopDeclareExecuter();
        // One executer is reused for the four declaration calls, each built from the merchant id
        // alone.
        success(o -> declarations.bothCreate(new ShopDeclareBuilder(MERCHANT_ID), o));
        success(o -> declarations.queryDeclare(new ShopDeclareQueryBuilder(MERCHANT_ID), o));
        success(o -> declarations.electronicSign(new ShopElectronicSignBuilder(MERCHANT_ID), o));
        success(o -> declarations.postReviewComplement(new PostReviewComplementBuilder(MERCHANT_ID), o));
        success(o -> new ShopRateExecuter().update(new ShopRateUpdateBuilder(MERCHANT_ID), o));
        success(o -> new ShopRateExecuter().query(new ShopRateQueryBuilder(MERCHANT_ID), o));
        // The report-channel calls run in the order report, intention, query, undo intention, all
        // on one executer.
        ShopReportChannelExecuter channels = new ShopReportChannelExecuter();
        success(o -> channels.report(new ShopReportChannelBuilder(MERCHANT_ID), o));
        success(o -> channels.reportIntention(new ShopReportChannelIntentionBuilder(MERCHANT_ID), o));
        success(o -> channels.queryReport(new ShopReportChannelQueryBuilder(MERCHANT_ID), o));
        success(o -> channels.reportUndoIntention(new ShopReportChannelUndoIntentionBuilder(MERCHANT_ID), o));
    }

    @Test
    public void cashierReceiptTokenAndTerminalBinding() throws Exception {
        // The cashier and terminal builders take the merchant id through setMerchantId and not
        // through the constructor.
        success(o -> new CashierReceiptExecuter().generate(new CashierReceiptGenerateBuilder().setMerchantId(MERCHANT_ID).setShopId("SHOP-1"), o));
        success(o -> new CashierTokenExecuter().create(new CashierTokenCreateBuilder().setMerchantId(MERCHANT_ID)
                .setRequestId(DemoWebApp.newRequestId("CTK")), o));
        TerminalBindExecuter terminals = new TerminalBindExecuter();
        // The bindId from the bind answer is passed to unbind with the same shop and code, and the
        // unbind answer must echo the code POS-0001.
        String bindId = success(o -> terminals.bind(new TerminalBindBuilder().setMerchantId(MERCHANT_ID).setShopId("SHOP-1")
                .setCode("POS-0001"), o)).getString("bindId");
        assertEquals("POS-0001", success(o -> terminals.unbind(new TerminalUnbindBuilder().setMerchantId(MERCHANT_ID).setShopId("SHOP-1")
                .setCode("POS-0001").setBindId(bindId), o)).getString("code"));
    }
}
