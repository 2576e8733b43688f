/*
 * Binds a bank card with the cashier BindCardExecuter and confirms it with the code the app's
 * gateway reports as sent. It then unbinds the card twice to check that the second unbind is
 * refused. The bindCardId from the bind answer feeds the confirm and both unbinds, so the steps
 * must run in this order.
 */
package com.galriria.sdk.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.cashier.bindcard.builder.BindCardBuilder;
import com.galriria.sdk.cashier.bindcard.builder.BindCardConfirmBuilder;
import com.galriria.sdk.cashier.bindcard.builder.UnBindCardBuilder;
import com.galriria.sdk.cashier.bindcard.executer.BindCardExecuter;
import com.galriria.sdk.exception.UnknownException;

import org.junit.Test;

/**
 * Unbinding a bank card, the cashier call that no page makes.
 */
public class BindCardExecuterTest {

    private final BindCardExecuter executer = new BindCardExecuter();

    @Test
    public void boundCardIsUnboundOnce() throws Exception {
        DemoWebApp app = DemoWebApp.get();
        Outcome bound = new Outcome();
        executer.bothBindCard(new BindCardBuilder(GatewayKeys.MERCHANT_ID).setMerchantUserId("U-2002")
                .setBankCardNumber("6217000010001234").setPhoneNumber("13900139000").setName("王芳"), bound);
        String bindCardId = bound.json.getString("bindCardId");
        // The confirmation code is read back from the gateway with sentCode for this merchant and
        // bindCardId, so it exists only after the bind above. The confirm Outcome is never
        // checked.
        executer.bothBindCardConfirm(new BindCardConfirmBuilder(GatewayKeys.MERCHANT_ID).setBindCardId(bindCardId)
                .setMerchantUserId("U-2002").setKaptchaCode(app.gateway().sentCode(GatewayKeys.MERCHANT_ID, bindCardId)), new Outcome());

        UnBindCardBuilder unbind = new UnBindCardBuilder(GatewayKeys.MERCHANT_ID).setBindCardId(bindCardId).setMerchantUserId("U-2002");
        Outcome unbound = new Outcome();
        // The first unbind must reach the listener as success only, with bindStatus UNBIND in the
        // answer.
        executer.bothUnbindCard(unbind, unbound);
        assertEquals("[success]", unbound.calls.toString());
        assertEquals("UNBIND", unbound.json.getString("bindStatus"));
        // The same builder is reused. The second unbind is expected to throw UnknownException
        // naming the card's current status, instead of reporting to the listener.
        try {
            executer.bothUnbindCard(unbind, new Outcome());
            fail("a card was unbound twice");
        } catch (UnknownException expected) {
            assertTrue(expected.toString(), expected.toString().contains("bank card is not bound: UNBIND"));
        }
    }
}
