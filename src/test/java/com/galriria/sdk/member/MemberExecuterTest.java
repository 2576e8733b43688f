package com.galriria.sdk.member;

import static org.junit.Assert.assertEquals;

import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.member.v_2.builder.BalanceBuilder;
import com.galriria.sdk.member.v_2.executer.MemberExecuter;
import com.galriria.sdk.onlinepay.OnlinePayExecuterTest;

import org.junit.Test;

/**
 * The balance query in the single-certificate (cipher) form, which no page makes.
 */
public class MemberExecuterTest {

    @Test
    public void cipherBalanceQuery() throws Exception {
        // Called before any request is sent. The instance itself is not needed here.
        DemoWebApp.get();
        // a currency that no other test pays in
        OnlinePayExecuterTest.paidOrder(DemoWebApp.newRequestId("ORD"), "1234", "SGD");
        Outcome outcome = new Outcome();
        new MemberExecuter().balanceQuery(new BalanceBuilder(GatewayKeys.MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("BAL"))
                .setCurrency("SGD"), outcome);
        assertEquals("[success]", outcome.calls.toString());
        // The balance is exactly the one SGD order of 1234 paid above. Any other payment in SGD
        // would change this figure.
        assertEquals("1234", outcome.json.getString("balance"));
    }
}
