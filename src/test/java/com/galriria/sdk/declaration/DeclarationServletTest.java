/*
 * Posts forms to the demo web app's declaration servlets and checks the text of each page that
 * comes back. start() fetches the app once for the whole class, and postForm takes alternating
 * field names and values. In the billing test, one generated subMerchantId links the billing
 * order, the settlement order and the settlement-rule query, so those calls must run in order.
 */
package com.galriria.sdk.declaration;

import static org.junit.Assert.assertTrue;

import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;

import org.apache.commons.lang3.StringUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The declaration pages of the demo web application against the gateway stand-in.
 */
public class DeclarationServletTest {

    /**
     * Shared by all tests in the class and set once in start().
     */
    private static DemoWebApp app;

    @BeforeClass
    public static void start() throws Exception {
        app = DemoWebApp.get();
    }

    @Test
    public void subMerchantIsDeclaredOnceForARequestId() throws Exception {
        String requestId = DemoWebApp.newRequestId("DECL");
        // Names and values alternate. The upper-case names are expected back as docCode entries,
        // as the STAFF_SIZE check below shows.
        String[] form = {"merchantId", GatewayKeys.MERCHANT_ID, "requestId", requestId, "operationType", "CREATE",
                "signedName", "上海示例商贸有限公司", "email", "ops@example.cn", "phone", "13800138000", "businessScope", "日用百货",
                "registerRole", "ENTERPRISE", "name", "上海示例商贸有限公司", "idType", "LICENSE", "idNo", "91310000MA1FL0001X",
                "REGISTER_AMOUNT", "1000000", "STAFF_SIZE", "20", "OFFICE_SPACE", "200"};
        // The first post must give a success page that holds a subMerchantId beginning with SM and
        // echoes the idNo.
        String page = app.postForm("/declaration/SubMerchantDeclareServlet", form);
        assertTrue(page, page.startsWith("请求成功") && page.contains("\"subMerchantId\":\"SM"));
        assertTrue(page, page.contains("\"idNo\":\"91310000MA1FL0001X\"") && page.contains("\"docCode\":\"STAFF_SIZE\""));

        // Posting the same form, and so the same requestId, again must give an error page that
        // names that requestId.
        page = app.postForm("/declaration/SubMerchantDeclareServlet", form);
        assertTrue(page, page.startsWith("未知异常") && page.contains("requestId already used: " + requestId));
    }

    @Test
    public void billingAndSettlementOrdersAndTheSettlementRule() throws Exception {
        // A freshly generated subMerchantId means the rule query only finds what this test
        // submitted.
        String subMerchantId = "SM-" + DemoWebApp.newRequestId("BILL");
        String page = app.postForm("/declaration/BillingOrderServlet", "merchantId", GatewayKeys.MERCHANT_ID,
                "requestId", DemoWebApp.newRequestId("BILL"), "subMerchantId", subMerchantId, "billingMode", "RATE",
                "feeType", "ONLINEPAY", "feeValue", "0.006", "minFeeAmount", "1", "maxFeeAmount", "5000");
        assertTrue(page, page.startsWith("提交成功") && page.contains("\"feeValue\":\"0.006\""));

        page = app.postForm("/declaration/SettlementOrderServlet", "merchantId", GatewayKeys.MERCHANT_ID,
                "requestId", DemoWebApp.newRequestId("SETL"), "subMerchantId", subMerchantId, "settleMode", "AUTO",
                "cycleType", "T", "cycleData", "1", "minAmount", "100", "recBankAccountNo", "6222020202020202", "recName", "李雷");
        assertTrue(page, page.startsWith("提交成功"));

        // The rule query must return the cycleType T and settleMode AUTO sent in the settlement
        // order above.
        page = app.postForm("/declaration/SettlementRuleQueryServlet", "merchantId", GatewayKeys.MERCHANT_ID,
                "subMerchantId", subMerchantId);
        assertTrue(page, page.startsWith("提交成功") && page.contains("\"cycleType\":\"T\"") && page.contains("\"settleMode\":\"AUTO\""));
    }

    @Test
    public void serviceProviderDeclaration() throws Exception {
        String page = app.postForm("/declaration/DeclarationServlet", "merchantId", GatewayKeys.MERCHANT_ID,
                "requestId", DemoWebApp.newRequestId("SPDECL"), "operationType", "CREATE", "signedType", "ENTERPRISE",
                "signedName", "杭州示例科技有限公司", "bankName", "ICBC", "bankCardNo", "6222020202020202", "accountName", "杭州示例科技有限公司",
                "legalPersonName", "韩梅梅", "receiverName", "李雷", "paymentMode1", "WECHAT", "feeType1", "RATE", "feeAmount1", "0.0038");
        assertTrue(page, page.startsWith("请求成功") && page.contains("\"subMerchantId\":\"SM"));
        assertTrue(page, page.contains("\"bankCode\":\"ICBC\"") && page.contains("\"paymentMode\":\"WECHAT\""));
        // Exactly one status of SUCCESS is required, so a page that repeats the status fails this
        // check.
        assertTrue(StringUtils.countMatches(page, "\"status\":\"SUCCESS\"") == 1);
    }
}
