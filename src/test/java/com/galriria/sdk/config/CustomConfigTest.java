/*
 * Starts a second GatewayStub on port 8091 with the configured paths and records a paid order in
 * it. It then runs CustomConfig as a separate JVM, using this JVM's java binary and classpath, and
 * checks the program's printed output for that order.
 */
package com.galriria.sdk.config;

import static org.junit.Assert.assertTrue;

import com.galriria.gateway.stub.GatewayStub;
import com.galriria.sdk.DemoWebApp;
import com.galriria.sdk.GatewayKeys;
import com.galriria.sdk.onlinepay.OnlinePayExecuterTest;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * The CustomConfig program, run as its own process against a stand-in on the port its settings name.
 */
public class CustomConfigTest {

    @Test
    public void printsTheVerifiedAnswerToItsOrderQuery() throws Exception {
        DemoWebApp app = DemoWebApp.get();
        GatewayStub gateway = new GatewayStub(GatewayKeys.cipher(), 8091, GatewayStub.configuredPaths()).start();
        try {
            // Configuration points at the new stub only while paidOrder runs. The inner finally
            // points it back at the app's gateway even if paidOrder throws, so later tests do not
            // talk to this stub.
            gateway.pointConfigurationHere();
            try {
                // the order that the program queries
                OnlinePayExecuterTest.paidOrder("1695515483149", "1250", "CNY");
            } finally {
                app.gateway().pointConfigurationHere();
            }
            Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("java.class.path"), CustomConfig.class.getName()).start();
            // All of the child's standard output is read before waitFor. This way the child cannot
            // stall on a full output pipe while the test waits for it to exit.
            String out = IOUtils.toString(program.getInputStream(), StandardCharsets.UTF_8);
            program.waitFor();
            // The output must begin with the program's expected leading text and must include the
            // requestId and amount of the order recorded above.
            assertTrue(out, out.startsWith("处理成功！<br/>"));
            assertTrue(out, out.contains("\"requestId\":\"1695515483149\"") && out.contains("\"orderAmount\":\"1250\""));
        } finally {
            // Stopping the stub in finally frees port 8091 even when an assertion fails.
            gateway.stop();
        }
    }
}
