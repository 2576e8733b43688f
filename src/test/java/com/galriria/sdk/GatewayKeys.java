package com.galriria.sdk;

import com.alibaba.fastjson.JSONObject;
import com.galriria.gateway.stub.GatewayCipher;

import java.io.File;

/**
 * The gateway's side of the demo merchant's keys, for tests that play the gateway.
 */
public final class GatewayKeys {

    public static final String MERCHANT_ID = "890000593";

    private GatewayKeys() {
    }

    /**
     * Key store paths are relative to the working directory. Each call loads the keys again.
     */
    public static GatewayCipher cipher() throws Exception {
        return new GatewayCipher(new File("stubs/keys/gateway.p12"), "123456", new File("stubs/keys"));
    }

    /** A notice of the given status, sealed by the gateway for the demo merchant as the gateway posts it. */
    public static JSONObject sealedNotice(String requestId, String status) throws Exception {
        JSONObject notice = new JSONObject();
        notice.put("merchantId", MERCHANT_ID);
        notice.put("requestId", requestId);
        notice.put("status", status);
        GatewayCipher gateway = cipher();
        return gateway.seal(notice, gateway.merchantPublicKey(MERCHANT_ID));
    }
}
