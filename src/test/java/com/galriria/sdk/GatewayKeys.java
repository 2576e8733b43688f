package com.galriria.sdk;

import com.galriria.gateway.stub.GatewayCipher;

import java.io.File;

/**
 * The gateway's side of the demo merchant's keys, for tests that play the gateway.
 */
public final class GatewayKeys {

    public static final String MERCHANT_ID = "890000593";

    private GatewayKeys() {
    }

    public static GatewayCipher cipher() throws Exception {
        return new GatewayCipher(new File("stubs/keys/gateway.p12"), "123456", new File("stubs/keys"));
    }
}
