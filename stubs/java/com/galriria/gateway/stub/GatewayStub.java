// Stand-in for the 5upay payment gateway, written from the SDK's own code (not the real gateway).
package com.galriria.gateway.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.Constants;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.core.Environment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A small HTTP server that answers the gateway URLs of {@code 5upay-config.properties} the way the
 * SDK's executers expect: it opens the request with the gateway's key, checks the merchant's
 * signature, answers from the request's own fields and the orders it has taken, signed and encrypted
 * for the merchant, and posts the notice to the request's notify URL.
 * <p>
 * Start: {@code mvn -q test-compile exec:java} (see the README); the port is the one of the
 * configured gateway URLs.
 */
public class GatewayStub {

    /** What the gateway does at a URL. */
    enum Kind {
        /** takes an order */
        ORDER,
        /** takes an order and sends the payer to its cashier */
        CASHIER,
        /** answers an order by its requestId */
        QUERY,
        /** acts on a taken order (delivery, pre-authorisation, shipping details) */
        ORDER_ACTION,
        /** refunds (part of) an order */
        REFUND,
        /** answers a refund by its requestId */
        REFUND_QUERY
    }

    /** The configuration keys of the gateway URLs that the stand-in answers. */
    static final Map<String, Kind> URL_KEYS = new HashMap<String, Kind>();

    static {
        URL_KEYS.put("icc.order.api.url", Kind.ORDER);
        URL_KEYS.put("icc.order.api.token.url", Kind.ORDER);
        URL_KEYS.put("icc.order.cashier.url", Kind.CASHIER);
        URL_KEYS.put("icc.order.query.url", Kind.QUERY);
        URL_KEYS.put("icc.order.preauthconfirm.url", Kind.ORDER_ACTION);
        URL_KEYS.put("icc.order.delivery.url", Kind.ORDER_ACTION);
        URL_KEYS.put("icc.browse.backfill.url", Kind.ORDER_ACTION);
        URL_KEYS.put("icc.order.refund.url", Kind.REFUND);
        URL_KEYS.put("icc.refund.query.url", Kind.REFUND_QUERY);
    }

    private static final String CASHIER_PATH = "/cashier";

    private final GatewayCipher cipher;

    private final HttpServer server;

    private final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();

    private final Map<String, JSONObject> refunds = new ConcurrentHashMap<String, JSONObject>();

    private final List<String> deliveredNotices = Collections.synchronizedList(new ArrayList<String>());

    private final ExecutorService notifier = Executors.newSingleThreadExecutor();

    private long serialNumber = System.currentTimeMillis();

    /**
     * @param port  0 for a free port
     * @param paths URL path of each configured gateway URL, with what the gateway does there
     */
    public GatewayStub(GatewayCipher cipher, int port, Map<String, Kind> paths) throws IOException {
        this.cipher = cipher;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (final Map.Entry<String, Kind> path : paths.entrySet()) {
            server.createContext(path.getKey(), exchange -> answer(exchange, path.getValue()));
        }
        server.createContext(CASHIER_PATH, exchange -> reply(exchange, "text/html; charset=UTF-8",
                "<html><body>cashier stand-in: " + exchange.getRequestURI().getQuery() + "</body></html>"));
    }

    /** The paths of the gateway URLs configured in the SDK's configuration, and the port they name. */
    public static Map<String, Kind> configuredPaths() {
        Map<String, Kind> paths = new HashMap<String, Kind>();
        for (Map.Entry<String, Kind> key : URL_KEYS.entrySet()) {
            String url = ConfigurationUtils.getValue(key.getKey());
            if (StringUtils.isNotBlank(url)) {
                paths.put(URI.create(url).getPath(), key.getValue());
            }
        }
        return paths;
    }

    /** Points the SDK's configured gateway URLs at this stand-in's port. */
    public void pointConfigurationHere() {
        for (String key : URL_KEYS.keySet()) {
            String url = ConfigurationUtils.getValue(key);
            if (StringUtils.isNotBlank(url)) {
                URI uri = URI.create(url);
                ConfigurationUtils.setProperty(key, "http://127.0.0.1:" + getPort() + uri.getPath());
            }
        }
    }

    public GatewayStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        notifier.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The notices posted so far, each {@code <notify url> -> <the merchant's reply>}. */
    public List<String> getDeliveredNotices() {
        return deliveredNotices;
    }

    private void answer(HttpExchange exchange, Kind kind) throws IOException {
        String body;
        try {
            body = handle(JSON.parseObject(IOUtils.toString(exchange.getRequestBody(), Environment.DEFAULT_CHARSET)), kind);
        } catch (Exception e) {
            JSONObject error = new JSONObject();
            error.put(Constants.STATUS, Constants.ERROR);
            error.put(Constants.ERROR_MSG, "bad request: " + e.getMessage());
            body = error.toJSONString();
        }
        reply(exchange, "application/json; charset=UTF-8", body);
    }

    private String handle(JSONObject envelope, Kind kind) throws Exception {
        String merchantId = envelope.getString(Constants.MERCHANT_ID);
        String publicKey = cipher.merchantPublicKey(StringUtils.defaultIfBlank(envelope.getString(Constants.PARTNER_ID), merchantId));
        if (publicKey == null) {
            // no key to seal the answer with: the answer goes in clear
            return error(envelope, "unknown merchant: " + merchantId).toJSONString();
        }
        JSONObject request = cipher.open(envelope);
        JSONObject answer;
        if (!merchantId.equals(request.getString(Constants.MERCHANT_ID))) {
            answer = error(request, "merchantId of the data and of the request differ");
        } else if (!cipher.verify(request, publicKey)) {
            answer = error(request, "hmac verify failed");
        } else {
            answer = act(request, kind);
        }
        JSONObject sealed = cipher.seal(answer, publicKey);
        String notifyUrl = request.getString(Constants.NOTIFY_URL);
        if (StringUtils.isNotBlank(notifyUrl) && !Constants.ERROR.equals(answer.getString(Constants.STATUS))) {
            notify(notifyUrl, cipher.seal(JSON.parseObject(answer.toJSONString()), publicKey));
        }
        return sealed.toJSONString();
    }

    private JSONObject act(JSONObject request, Kind kind) {
        String merchantId = request.getString(Constants.MERCHANT_ID);
        String requestId = request.getString(Constants.REQUEST_ID);
        JSONObject answer = new JSONObject();
        answer.put(Constants.MERCHANT_ID, merchantId);
        answer.put(Constants.REQUEST_ID, requestId);
        switch (kind) {
            case ORDER:
            case CASHIER:
                if (orders.containsKey(merchantId + "/" + requestId)) {
                    return error(request, "requestId already used: " + requestId);
                }
                answer.put(Constants.SERIAL_NUMBER, nextSerialNumber());
                answer.put(Constants.ORDER_AMOUNT, request.getString(Constants.ORDER_AMOUNT));
                answer.put(Constants.ORDER_CURRENCY, request.getString(Constants.ORDER_CURRENCY));
                answer.put(Constants.STATUS, Constants.SUCCESS);
                answer.put("completeDateTime", now());
                answer.put("refundedAmount", "0");
                orders.put(merchantId + "/" + requestId, answer);
                answer = JSON.parseObject(answer.toJSONString());
                answer.remove("refundedAmount");
                if (kind == Kind.CASHIER) {
                    answer.put("redirectUrl", "http://127.0.0.1:" + getPort() + CASHIER_PATH + "?serialNumber="
                            + answer.getString(Constants.SERIAL_NUMBER));
                }
                return answer;
            case QUERY:
            case ORDER_ACTION:
                JSONObject order = orders.get(merchantId + "/" + requestId);
                if (order == null) {
                    return error(request, "order not found: " + requestId);
                }
                answer.putAll(order);
                if (kind == Kind.ORDER_ACTION) {
                    for (String key : request.keySet()) {
                        if (!Constants.HMAC.equals(key) && !answer.containsKey(key)) {
                            answer.put(key, request.get(key));
                        }
                    }
                }
                return answer;
            case REFUND:
                String orderRequestId = request.getString("orderRequestId");
                JSONObject refunded = orders.get(merchantId + "/" + orderRequestId);
                if (refunded == null) {
                    return error(request, "order not found: " + orderRequestId);
                }
                synchronized (refunded) {
                    long amount = Long.parseLong(request.getString("amount"));
                    long total = Long.parseLong(refunded.getString("refundedAmount")) + amount;
                    if (amount <= 0 || total > Long.parseLong(refunded.getString(Constants.ORDER_AMOUNT))) {
                        return error(request, "refund amount exceeds the order amount");
                    }
                    refunded.put("refundedAmount", String.valueOf(total));
                }
                answer.put("orderRequestId", orderRequestId);
                answer.put("amount", request.getString("amount"));
                answer.put(Constants.SERIAL_NUMBER, nextSerialNumber());
                answer.put(Constants.STATUS, Constants.SUCCESS);
                answer.put("completeDateTime", now());
                refunds.put(merchantId + "/" + requestId, answer);
                return JSON.parseObject(answer.toJSONString());
            case REFUND_QUERY:
                JSONObject refund = refunds.get(merchantId + "/" + requestId);
                return refund == null ? error(request, "refund not found: " + requestId) : JSON.parseObject(refund.toJSONString());
            default:
                throw new IllegalStateException(kind.name());
        }
    }

    private static JSONObject error(JSONObject request, String message) {
        JSONObject error = new JSONObject();
        error.put(Constants.MERCHANT_ID, request.getString(Constants.MERCHANT_ID));
        error.put(Constants.REQUEST_ID, request.getString(Constants.REQUEST_ID));
        error.put(Constants.STATUS, Constants.ERROR);
        error.put(Constants.ERROR_MSG, message);
        return error;
    }

    /** Posts the notice as the gateway does: body with data, headers encryptKey and merchantId. */
    private void notify(final String notifyUrl, final JSONObject sealed) {
        notifier.submit(() -> {
            String reply;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setRequestProperty("encryptKey", sealed.getString("encryptKey"));
                connection.setRequestProperty(Constants.MERCHANT_ID, sealed.getString(Constants.MERCHANT_ID));
                JSONObject body = new JSONObject();
                body.put("data", sealed.getString("data"));
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toJSONString().getBytes(Environment.DEFAULT_CHARSET));
                }
                try (InputStream in = connection.getInputStream()) {
                    reply = IOUtils.toString(in, Environment.DEFAULT_CHARSET).trim();
                }
            } catch (IOException e) {
                reply = "not delivered: " + e;
            }
            deliveredNotices.add(notifyUrl + " -> " + reply);
            System.out.println("notice posted to " + notifyUrl + " -> " + reply);
        });
    }

    private synchronized String nextSerialNumber() {
        return String.valueOf(++serialNumber);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void reply(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(Environment.DEFAULT_CHARSET);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the stand-in on the port of the configured gateway URLs, with the keys of stubs/keys. */
    public static void main(String[] args) throws Exception {
        int port = URI.create(ConfigurationUtils.getValue("icc.order.api.url")).getPort();
        GatewayCipher cipher = new GatewayCipher(new File("stubs/keys/gateway.p12"), "123456", new File("stubs/keys"));
        new GatewayStub(cipher, port, configuredPaths()).start();
        System.out.println("gateway stand-in listening on 127.0.0.1:" + port);
    }
}
