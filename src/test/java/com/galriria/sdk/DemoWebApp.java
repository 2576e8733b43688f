/*
 * Starts a GatewayStub and a Jetty server hosting the web application's filters and servlets as
 * listed in web.xml, then lets callers post to the server and inspect what it wrote to System.err.
 * The constructor starts the gateway and calls pointConfigurationHere before Jetty starts, and
 * only then mirrors System.err into an in-memory buffer. get() creates the single instance lazily
 * under a lock. postForm and postBody send UTF-8 bodies and return the response text, while log
 * and awaitLogLine read the buffer.
 */
package com.galriria.sdk;

import com.galriria.gateway.stub.GatewayStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.DispatcherType;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The demo web application in Jetty, with its servlets and filters mapped as web.xml maps them, and
 * the gateway stand-in on a free loopback port, the configuration pointed at it. Started once.
 */
public final class DemoWebApp {

    /**
     * Shared across calls so that two ids made in the same millisecond still differ.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private static DemoWebApp instance;

    private final GatewayStub gateway;

    private final int port;

    /**
     * Receives every byte written to System.err after construction. Writers and readers lock on it
     * because they can run on different threads.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    private DemoWebApp() throws Exception {
        gateway = new GatewayStub(GatewayKeys.cipher(), 0, GatewayStub.configuredPaths()).start();
        gateway.pointConfigurationHere();

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/web.xml"));
        NodeList filters = webXml.getElementsByTagName("filter");
        for (int i = 0; i < filters.getLength(); i++) {
            context.addFilter(text((Element) filters.item(i), "filter-class"), "/*", EnumSet.of(DispatcherType.REQUEST));
        }
        // First pass maps servlet-name to servlet-class, because the mappings below name servlets
        // only by name.
        Map<String, String> servlets = new HashMap<String, String>();
        NodeList servletElements = webXml.getElementsByTagName("servlet");
        for (int i = 0; i < servletElements.getLength(); i++) {
            servlets.put(text((Element) servletElements.item(i), "servlet-name"), text((Element) servletElements.item(i), "servlet-class"));
        }
        NodeList mappings = webXml.getElementsByTagName("servlet-mapping");
        for (int i = 0; i < mappings.getLength(); i++) {
            Element mapping = (Element) mappings.item(i);
            // text() reads only the first url-pattern of a mapping, so each mapping registers its
            // servlet under one pattern.
            context.addServlet(servlets.get(text(mapping, "servlet-name")), text(mapping, "url-pattern"));
        }
        // Port 0 lets the operating system choose a free port. The real port is read back after
        // start and used by url().
        Server server = new Server(0);
        server.setHandler(context);
        server.start();
        port = server.getURI().getPort();

        // The original stream is kept so that each byte still reaches the console as well as the
        // buffer. The replacement stream flushes automatically and encodes as UTF-8.
        final PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                err.write(b);
                synchronized (log) {
                    log.write(b);
                }
            }
        }, true, "UTF-8"));
    }

    /**
     * Synchronized so concurrent first calls build one instance. If construction throws, instance
     * stays null and the next call tries again.
     */
    public static synchronized DemoWebApp get() throws Exception {
        if (instance == null) {
            instance = new DemoWebApp();
        }
        return instance;
    }

    /** A requestId that no other request of the run uses. */
    public static String newRequestId(String prefix) {
        // With prefix "pay", the first call yields "pay-" plus the current millis plus "-1", and
        // the next call ends in "-2".
        return prefix + "-" + System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
    }

    private static String text(Element element, String tag) {
        // Takes the first descendant with the tag and trims its text. If the tag is absent,
        // item(0) returns null and this throws NullPointerException.
        return element.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    public GatewayStub gateway() {
        return gateway;
    }

    /** URL of a path of the web application. */
    public String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    /** Posts a form (name, value, name, value, ...) and returns the page. */
    public String postForm(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // form must hold name-value pairs: an odd length makes form[i + 1] throw
        // ArrayIndexOutOfBoundsException. Only values are URL-encoded, so ("a", "x y", "b", "1")
        // becomes "a=x+y&b=1".
        for (int i = 0; i < form.length; i += 2) {
            body.append(body.length() == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        return postBody(path, "application/x-www-form-urlencoded", body.toString());
    }

    /** Posts a body and returns the page. */
    public static String postBody(String url, String contentType, String body, String... headers) throws Exception {
        // A url starting with "http" is used as given. Any other value is treated as a path of
        // this application, which also starts it through get() if needed.
        HttpURLConnection connection = (HttpURLConnection) new URL(url.startsWith("http") ? url : get().url(url)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        // headers alternate name and value in the same way as form in postForm.
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // For a 4xx or 5xx status, getInputStream throws IOException, so error pages are thrown
        // rather than returned.
        try (InputStream in = connection.getInputStream()) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }

    /** What the web application has logged so far. */
    public String log() {
        synchronized (log) {
            // Decoded as UTF-8 to match the PrintStream that encodes into the buffer.
            return new String(log.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Waits (at most ten seconds) until a line of the log holds all the parts. */
    public boolean awaitLogLine(String... parts) throws InterruptedException {
        // 100 tries spaced 100 ms apart give the ten-second bound. Each try rereads the whole log,
        // and with no parts the first line matches at once.
        for (int i = 0; i < 100; i++) {
            for (String line : log().split("\n")) {
                boolean all = true;
                for (String part : parts) {
                    all &= line.contains(part);
                }
                if (all) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
