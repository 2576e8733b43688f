/*
 * Tests the answer checks that Executer provides, using one fixed sample answer. verifyHmacOrder
 * takes a plain answer carrying an MD5 hmac, and bothVerifyHmacOrder takes one that the gateway
 * stub sealed for the merchant and CipherWrapper opened. Each check passes on the untouched
 * answer, throws HmacVerifyException once orderAmount is changed, and turns a status of ERROR into
 * a RequestException.
 */
package com.galriria.sdk.executer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galriria.gateway.stub.GatewayCipher;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.SignPublisher;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.exception.HmacVerifyException;
import com.galriria.sdk.exception.RequestException;

import org.junit.Test;

/**
 * The hmac checks that every executer makes on the gateway's answer.
 */
public class ExecuterTest {

    /**
     * An anonymous subclass with no overrides, so the checks run exactly as Executer defines them.
     */
    private final Executer executer = new Executer() {
    };

    /**
     * The sample holds one nested object inside a list, so the hmac source must take in nested
     * values as well as top-level ones.
     */
    private static JSONObject answer() {
        JSONObject json = new JSONObject();
        json.put("merchantId", GatewayKeys.MERCHANT_ID);
        json.put("requestId", "REQ-2001");
        json.put("status", "SUCCESS");
        json.put("orderAmount", "1000");
        json.put("remark", "");
        JSONObject item = new JSONObject();
        item.put("name", "ticket");
        JSONArray items = new JSONArray();
        items.add(item);
        json.put("items", items);
        return json;
    }

    /** An answer signed by the gateway and opened by the merchant, as an executer gets it. */
    private static JSONObject signedAnswer(JSONObject answer) throws Exception {
        // The stub seals the answer with the merchant's public key, and bothDecryptWrap opens it
        // into the form an executer receives.
        GatewayCipher gateway = GatewayKeys.cipher();
        return CipherWrapper.bothDecryptWrap(gateway.seal(answer, gateway.merchantPublicKey(GatewayKeys.MERCHANT_ID)));
    }

    @Test
    public void md5HmacOverSortedFields() throws Exception {
        JSONObject json = answer();
        // The expected source lists the values in the order of their keys (items, merchantId,
        // orderAmount, requestId, status), each followed by '#'. The list item's name stands in
        // for items.
        String source = SignPublisher.generateHmacSource(json);
        assertEquals("ticket#890000593#1000#REQ-2001#SUCCESS#", source);
        // The hmac is the MD5 of that source under the merchant's hmac key, put back into the
        // answer before it is checked.
        json.put("hmac", SignUtils.signMd5(source, ConfigurationUtils.getHmacKey(GatewayKeys.MERCHANT_ID)));
        executer.verifyHmacOrder(json);

        // Changing a field after signing must fail, and the exception carries the source rebuilt
        // from the changed answer, with 9000 where 1000 was.
        json.put("orderAmount", "9000");
        try {
            executer.verifyHmacOrder(json);
            fail("a changed field passed the hmac check");
        } catch (HmacVerifyException expected) {
            assertEquals("ticket#890000593#9000#REQ-2001#SUCCESS#", expected.getSource());
        }
    }

    @Test
    public void signatureOfTheGateway() throws Exception {
        JSONObject json = signedAnswer(answer());
        executer.bothVerifyHmacOrder(json);

        // This change comes after the sealed answer was opened, so the check must catch it against
        // the gateway's signature.
        json.put("orderAmount", "9000");
        try {
            executer.bothVerifyHmacOrder(json);
            fail("a changed field passed the signature check");
        } catch (HmacVerifyException expected) {
        }
    }

    @Test
    public void answerWithAListOfPlainValuesIsVerified() throws Exception {
        JSONObject answer = answer();
        // A list of strings rather than objects, to check that plain values inside an array still
        // verify.
        JSONArray cardNos = new JSONArray();
        cardNos.add("6222020202020202");
        cardNos.add("6222020202020203");
        answer.put("cardNos", cardNos);
        executer.bothVerifyHmacOrder(signedAnswer(answer));
    }

    @Test
    public void errorStatusIsARequestException() throws Exception {
        JSONObject error = answer();
        error.put("status", "ERROR");
        error.put("errorMsg", "unknown merchant");
        // Pass 0 uses the plain check and pass 1 the sealed one. Both must throw a
        // RequestException whose response data still holds the gateway's errorMsg.
        for (int i = 0; i < 2; i++) {
            try {
                if (i == 0) {
                    executer.verifyHmacOrder(error);
                } else {
                    executer.bothVerifyHmacOrder(signedAnswer(error));
                }
                fail("status ERROR passed");
            } catch (RequestException expected) {
                assertEquals("unknown merchant", expected.getResponseData().getString("errorMsg"));
            }
        }
    }
}
