/*
 * Checks the envelope in both directions. In one, CipherWrapper wraps a signed request, and
 * GatewayCipher opens it and verifies the hmac with the merchant's public key. In the other,
 * GatewayCipher seals an answer for the merchant, and CipherWrapper opens it. The third test
 * repeats the round trip through the older com.galriria.sdk.CipherWrapper, whose decrypt returns a
 * fastjson15 JSONObject.
 */
package com.galriria.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.galriria.gateway.stub.GatewayCipher;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.SignPublisher;

import org.junit.Test;

/**
 * The envelope that the SDK and the gateway exchange: data + encryptKey, signed hmac.
 */
public class CipherWrapperTest {

    /**
     * A fresh object is returned on each call, so the hmac source can be computed from a copy that
     * has no hmac field.
     */
    private static JSONObject order() {
        JSONObject json = new JSONObject();
        json.put("merchantId", GatewayKeys.MERCHANT_ID);
        json.put("requestId", "REQ-1001");
        json.put("orderAmount", "1000");
        json.put("orderCurrency", "CNY");
        return json;
    }

    @Test
    public void requestWrappedByTheMerchantOpensWithTheGatewaysKey() throws Exception {
        JSONObject request = order();
        // The hmac is the bytes of the hmac source of a second, untouched order(), in the SDK's
        // default charset. It is computed before the field is added to the request.
        request.put("hmac", SignPublisher.generateHmacSource(order()).getBytes(Environment.DEFAULT_CHARSET));

        JSONObject envelope = CipherWrapper.bothEncryptWrap(GatewayKeys.MERCHANT_ID, request);
        // The requestId can be read straight from the envelope, without opening it.
        assertEquals("REQ-1001", envelope.getString("requestId"));

        GatewayCipher gateway = GatewayKeys.cipher();
        JSONObject opened = gateway.open(envelope);
        assertEquals("1000", opened.getString("orderAmount"));
        // Verification uses the merchant's public key that the gateway holds, which ties the
        // envelope to the wrapping merchant id.
        assertTrue(gateway.verify(opened, gateway.merchantPublicKey(GatewayKeys.MERCHANT_ID)));
    }

    @Test
    public void answerSealedByTheGatewayOpensForTheMerchant() throws Exception {
        GatewayCipher gateway = GatewayKeys.cipher();
        JSONObject answer = order();
        answer.put("status", "SUCCESS");
        // The answer is sealed for the merchant's public key, and bothDecryptWrap is then called
        // without any merchant id.
        JSONObject envelope = gateway.seal(answer, gateway.merchantPublicKey(GatewayKeys.MERCHANT_ID));

        JSONObject opened = CipherWrapper.bothDecryptWrap(envelope);
        assertEquals("SUCCESS", opened.getString("status"));
        assertEquals("REQ-1001", opened.getString("requestId"));
        // The opened answer is expected to carry an hmac, although none was put into the answer
        // before sealing.
        assertNotNull(opened.getString("hmac"));
    }

    @Test
    public void olderCipherWrapperRoundTrip() throws Exception {
        JSONObject request = order();
        request.put("hmac", SignPublisher.generateHmacSource(order()).getBytes(Environment.DEFAULT_CHARSET));
        GatewayCipher gateway = GatewayKeys.cipher();
        JSONObject opened = gateway.open(com.galriria.sdk.CipherWrapper.bothEncryptWrap(GatewayKeys.MERCHANT_ID, request));
        assertTrue(gateway.verify(opened, gateway.merchantPublicKey(GatewayKeys.MERCHANT_ID)));

        // The opened request is reused as the answer with a status added, which is why orderAmount
        // 1000 comes back.
        opened.put("status", "SUCCESS");
        com.alibaba.fastjson15.JSONObject answer = com.galriria.sdk.CipherWrapper.bothDecryptWrap(
                gateway.seal(opened, gateway.merchantPublicKey(GatewayKeys.MERCHANT_ID)));
        assertEquals("SUCCESS", answer.getString("status"));
        assertEquals("1000", answer.getString("orderAmount"));
    }
}
