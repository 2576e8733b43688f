/*
 * Exercises the SDK's generic request, SDKUtils.request, and the settings reload that
 * ConfigFileListener performs. The request tests build their parameters with SDKUtils.buildParams
 * and post them to the create-order URL from ConfigurationUtils, after calling DemoWebApp.get() so
 * the setup those calls rely on exists. The reload test registers the listener with a commons-io
 * monitor on the dynamic config folder. It then writes settings files into that folder and expects
 * ConfigurationUtils and PrepayConfigurationUtils to return the new values.
 */
package com.galriria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson15.JSONObject;
import com.galriria.sdk.exception.ResponseException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.junit.Test;

/**
 * The SDK's own root calls: the generic request, and the settings reload that a caller registers.
 */
public class SdkRootTest {

    /**
     * Each call yields the same amount and product for a given requestId, so the second request in
     * the first test differs from the first only in being a repeat.
     */
    private static JSONObject params(String requestId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("merchantId", GatewayKeys.MERCHANT_ID);
        params.put("requestId", requestId);
        params.put("amount", "321");
        params.put("productName", "通用请求");
        return SDKUtils.buildParams(params);
    }

    @Test
    public void genericRequestIsAnsweredAndVerified() throws Exception {
        DemoWebApp.get();
        String requestId = DemoWebApp.newRequestId("SDK");
        // The answer is expected to be SUCCESS and to echo the amount 321 that was sent.
        JSONObject answer = SDKUtils.request(params(requestId), ConfigurationUtils.getEasePayCreateOrderUrl());
        assertEquals("SUCCESS", answer.getString("status"));
        assertEquals("321", answer.getString("amount"));
        // The same requestId is sent again. The call must throw a ResponseException whose text
        // names the reuse, so a second call that returns normally fails the test.
        try {
            SDKUtils.request(params(requestId), ConfigurationUtils.getEasePayCreateOrderUrl());
            fail("a reused requestId was answered");
        } catch (ResponseException expected) {
            assertTrue(expected.toString(), expected.toString().contains("requestId already used"));
        }
    }

    @Test
    public void parameterLeftEmptyIsLeftOutOfTheSignatureOnly() throws Exception {
        DemoWebApp.get();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("merchantId", GatewayKeys.MERCHANT_ID);
        params.put("requestId", DemoWebApp.newRequestId("SDK"));
        params.put("amount", "321");
        // The null remark is the case under test. The call passes only if the gateway still
        // answers SUCCESS while the map holds a key with no value.
        params.put("remark", null);
        assertEquals("SUCCESS", SDKUtils.request(SDKUtils.buildParams(params), ConfigurationUtils.getEasePayCreateOrderUrl())
                .getString("status"));
    }

    @Test
    public void changedSettingsFilesOfTheWatchedFolderAreLoaded() throws Exception {
        // The folder comes from CommonConfigUtils and is created if it is absent. The finally
        // block deletes it together with everything in it.
        File folder = new File(CommonConfigUtils.getDynaConfigPath());
        folder.mkdirs();
        FileAlterationObserver observer = new FileAlterationObserver(folder);
        // The listener is given the folder path through init before it is registered with the
        // observer.
        observer.addListener(new ConfigFileListener().init(folder.getPath()));
        // The monitor checks the folder every 50 ms on its own thread until stop is called.
        FileAlterationMonitor monitor = new FileAlterationMonitor(50, observer);
        monitor.start();
        try {
            // The file names are looked up through CommonConfigUtils keys, so they are the names
            // the listener loads. The third file, other.properties, is not one of them.
            FileUtils.write(new File(folder, CommonConfigUtils.get("ehking.config.properties")),
                    "appDemo.onlinepay.order.merchantId = 890000777\n", StandardCharsets.UTF_8);
            FileUtils.write(new File(folder, CommonConfigUtils.get("prepay.config.properties")),
                    "890000999privateKey = reloaded\n", StandardCharsets.UTF_8);
            FileUtils.write(new File(folder, "other.properties"), "appDemo.onlinepay.order.appid = ignored\n", StandardCharsets.UTF_8);
            // Waits up to 100 rounds of 50 ms, about 5 seconds, and stops early once the prepay
            // key is non-null. Only the prepay file is waited for, so the merchantId check assumes
            // the other file was loaded by then too.
            for (int i = 0; i < 100 && PrepayConfigurationUtils.getPrivateKey("890000999") == null; i++) {
                Thread.sleep(50);
            }
            assertEquals("890000777", ConfigurationUtils.getAppDemoOnlinePayOrderMerchantId());
            assertEquals("reloaded", PrepayConfigurationUtils.getPrivateKey("890000999"));
            // The appid written into other.properties must not be picked up, so the getter still
            // returns null.
            assertEquals(null, ConfigurationUtils.getAppDemoOnlinePayOrderAppid());
        } finally {
            // The monitor is stopped before the folder is removed so that no scan runs while the
            // folder is being deleted.
            monitor.stop();
            FileUtils.deleteDirectory(folder);
        }
    }
}
