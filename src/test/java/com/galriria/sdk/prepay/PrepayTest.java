/*
 * Sells two prepaid cards and reads one card's number and password from the response. It checks
 * that the sale query returns the same card first. It then destroys that card with its number and
 * password and finds the destruction by its own request id. It expects a second destruction of the
 * same card, under a new request id, to throw.
 */
package com.galriria.sdk.prepay;

import static com.galriria.sdk.Outcome.success;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.Outcome;
import com.galriria.sdk.prepay.builder.DestroyOrderBuilder;
import com.galriria.sdk.prepay.builder.DestroyQueryBuilder;
import com.galriria.sdk.prepay.builder.SellOrderBuilder;
import com.galriria.sdk.prepay.builder.SellQueryBuilder;
import com.galriria.sdk.prepay.executer.PrepayDestroyOrderExecuter;
import com.galriria.sdk.prepay.executer.PrepayDestroyQueryExecuter;
import com.galriria.sdk.prepay.executer.SellOrderExecuter;
import com.galriria.sdk.prepay.executer.SellQueryExecuter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Prepaid cards: sold with their numbers and passwords encrypted for the merchant, opened with the
 * prepaid keys, and destroyed.
 */
public class PrepayTest {

    /**
     * Every call here is made for this one merchant.
     */
    private static final String MERCHANT_ID = GatewayKeys.MERCHANT_ID;

    @BeforeClass
    public static void start() throws Exception {
        DemoWebApp.get();
    }

    @Test
    public void cardsAreSoldOpenedQueriedAndDestroyedOnce() throws Exception {
        String sale = DemoWebApp.newRequestId("SELL");
        // Number "2" asks for two cards in one sale, which the next line checks.
        JSONObject sold = success(o -> new SellOrderExecuter().order(new SellOrderBuilder(MERCHANT_ID).setRequestId(sale).setAmount("10000")
                .setNumber("2").build(), o));
        assertEquals(2, sold.getJSONArray("card").size());
        JSONObject card = sold.getJSONArray("card").getJSONObject(0);
        String cardNo = card.getString("cardNo");
        String password = card.getString("password");
        // The card number is 8 followed by 15 digits (16 in all), and the password is six digits.
        assertTrue(cardNo, cardNo.matches("8\\d{15}") && password.matches("\\d{6}"));
        // The sale query by the same request id lists this card first as well.
        assertEquals(cardNo, success(o -> new SellQueryExecuter().query(new SellQueryBuilder(MERCHANT_ID).setRequestId(sale).build(), o))
                .getJSONArray("card").getJSONObject(0).getString("cardNo"));

        String destroy = DemoWebApp.newRequestId("DSTR");
        // Destroying needs both the number and the password, and the reply echoes the card number.
        assertEquals(cardNo, success(o -> new PrepayDestroyOrderExecuter().order(new DestroyOrderBuilder(MERCHANT_ID).setRequestId(destroy)
                .setCardNo(cardNo).setPassword(password).build(), o)).getString("cardNo"));
        // The destruction is found again by its own request id.
        assertEquals(cardNo, success(o -> new PrepayDestroyQueryExecuter().order(new DestroyQueryBuilder(MERCHANT_ID)
                .setRequestId(destroy).build(), o)).getString("cardNo"));
        try {
            // A new request id is used, so the refusal comes from the card already being destroyed
            // and not from a repeated id. The catch takes any Exception and relies on the message
            // alone.
            new PrepayDestroyOrderExecuter().order(new DestroyOrderBuilder(MERCHANT_ID).setRequestId(DemoWebApp.newRequestId("DSTR"))
                    .setCardNo(cardNo).setPassword(password).build(), new Outcome());
            fail("a destroyed card was destroyed again");
        } catch (Exception expected) {
            assertTrue(expected.toString(), expected.toString().contains("no prepaid card of this cardNo and password"));
        }
    }
}
