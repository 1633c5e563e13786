/*
 * Runs EXNetManager and EXHttpManager against a JDK HttpServer on a free local port. Handles
 * prefix the server address and add a token header, and the server echoes method, URI, body and
 * token, so assertions see exactly what went out. Results and errors land in the result and error
 * fields, which the helpers clear before each request.
 */
package com.caldemex.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldemex.common.EXTestBase;
import com.caldemex.common.network.common.EXNetConfig;
import com.caldemex.common.network.common.EXNetConstant;
import com.caldemex.common.network.common.EXNetError;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** EXNetManager and EXHttpManager against an HTTP server on this machine. */
public class EXNetworkTest extends EXTestBase {
    private HttpServer server;
    private String base;
    private String result;
    private EXNetError error;
    /**
     * Read by httpHandle; setting it false makes the response headers be refused.
     */
    private boolean headersOk = true;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for a free port, and the real port is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // answers "METHOD URI BODY|X-Token" with the header X-Sign: s1, after ?ms=N milliseconds; /missing is a 404;
        // /cut sends half a body, then nothing for 1.5 s
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            if (query != null && query.startsWith("ms=")) {
                // Delays the reply so the read timeout can be exercised.
                try { Thread.sleep(Long.parseLong(query.substring(3))); } catch (InterruptedException ignored) { }
            }
            // An empty body leaves only the space before the bar, as in "GET /course?id=1 |t1".
            byte[] out = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "|"
                    + exchange.getRequestHeaders().getFirst("X-Token")).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Sign", "s1");
            if (exchange.getRequestURI().getPath().equals("/cut")) {
                // A length of 0 means chunked with no known length, so the client keeps waiting
                // for more after the four bytes.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(out, 0, 4);
                exchange.getResponseBody().flush();
                // 1.5 s outlasts the 1 s read timeout that the cut test sets.
                try { Thread.sleep(1500); } catch (InterruptedException ignored) { }
                exchange.close();
                return;
            }
            // The 404 reply still carries the echo body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length);
            try (OutputStream body = exchange.getResponseBody()) { body.write(out); }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops without waiting for exchanges still running, such as a /cut sleep.
        server.stop(0);
    }

    /** A handle as a caller writes one: prefix the host, add a token, hand the text on. */
    private final IEXNetHandle netHandle = new IEXNetHandle() {
        // Relative paths get the server address, while full URLs, including the closed-port ones,
        // pass through unchanged.
        public String handleUrl(String url) { return url.startsWith("/") ? base + url : url; }
        public Object handleRequestBody(String url, Object obj) { return obj; }
        public void handleRequestParams(URLConnection c) { c.setRequestProperty("X-Token", "t1"); }
        public void handleRespondseParams(URLConnection c) { }
        public String handleRespondse(String text, IEXNetCompleteListener listener) {
            // The handle, not the manager, calls the listener here, which is how a successful text
            // reaches result.
            listener.onSuccess(text, null);
            return text;
        }
    };

    private final IEXNetCompleteListener<Object> listener = new IEXNetCompleteListener<Object>() {
        public void onFail(EXNetError e) { error = e; }
        public void onSuccess(String text, Object obj) { result = text; }
    };

    private final IEXHttpHandle httpHandle = new IEXHttpHandle() {
        public String handleUrl(String url) { return url.startsWith("/") ? base + url : url; }
        public Object handleRequestBody(int method, String url, Object obj) { return obj; }
        public Map<String, String> handleRequestHeaders(Map<String, String> head) { return head; }
        // Accepts the response only when headersOk is true and X-Sign is s1, with the header name
        // compared without case.
        public boolean handleResponseHeaders(Header[] head) {
            return headersOk && Arrays.stream(head).anyMatch(h -> h.getName().equalsIgnoreCase("X-Sign") && h.getValue().equals("s1"));
        }
        public String handleRespondse(int state, HttpResponse response, String text) { return result = text; }
        public void handleFail(EXNetError e) { error = e; }
        public SSLSocketFactory getSSLSocketFactory() { return null; }
    };

    private void net(String url, Object body, String method) {
        result = null;
        error = null;
        new EXNetManager(netHandle).sendRequest(url, body, method, null, String.class, listener);
        // Idled so anything the manager posted to the main looper, such as the listener call, runs
        // before the assertions.
        idleMain();
    }

    private void http(String url, Object body, String method) {
        result = null;
        error = null;
        // No idling here, because the assertions right after rely on the handle having been called
        // by the time sendRequest returns.
        new EXHttpManager(httpHandle).sendRequest(1, "test", url, body, method,
                Collections.singletonMap("X-Token", "t2"), String.class);
    }

    private static String closedAddress() throws Exception {
        // The port is free while the socket is open and closed once it returns, so a request sent
        // there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    @Test
    public void netManagerPostsAndGets() {
        net("/login", "{\"phone\":\"138\"}", "POST");
        // The string body is sent as it is, and the token t1 comes from netHandle.
        assertEquals("POST /login {\"phone\":\"138\"}|t1", result);
        net("/course?id=1", null, "GET");
        assertEquals("GET /course?id=1 |t1", result);
    }

    /** Failures reach the listener: 001 for a bad address, 002 for I/O. */
    @Test
    public void netManagerFailures() throws Exception {
        net("no address", null, "GET");
        assertEquals("001", error.getCode());

        net(closedAddress(), null, "GET");
        assertEquals("002", error.getCode());
        assertNull(result);

        // a status other than 200 reaches the handle with an empty text
        net("/missing", null, "GET");
        // Empty text rather than an error, since the listener's onSuccess ran with it.
        assertEquals("", result);
    }

    /** The timeouts are set in seconds. */
    @Test
    public void netManagerTimeoutIsInSeconds() {
        EXNetConfig.getInstance().setmSoTime(1);
        try {
            // Were 1 read as milliseconds, this 300 ms reply would fail too; it passes, so the
            // unit is seconds.
            net("/slow?ms=300", null, "GET");
            assertEquals("GET /slow?ms=300 |t1", result);
            net("/slow?ms=1500", null, "GET");
            assertEquals("002", error.getCode());
        } finally {
            // EXNetConfig is one shared instance, so the default is restored even when an
            // assertion fails.
            EXNetConfig.getInstance().setmSoTime(EXNetConstant.NET_SO_TIME_DEFAULT);
        }
    }

    @Test
    public void httpManagerPostsJsonAndGets() {
        http("/login", Collections.singletonMap("phone", "138"), "POST");
        // The map body arrives as JSON, and the header map supplies token t2.
        assertEquals("POST /login {\"phone\":\"138\"}|t2", result);
        http("/course?id=1", null, "GET");
        assertEquals("GET /course?id=1 |t2", result);
    }

    /** 100: not 200, with the code; 101: headers refused; 102: no connection, or a body cut off. */
    @Test
    public void httpManagerFailures() throws Exception {
        http("/missing", null, "GET");
        assertEquals("100", error.getCode());
        // The info text ends with the status code.
        assertTrue(error.getInfo().endsWith("code:404"));

        EXNetConfig.getInstance().setmSoTime(1);
        try {
            // The body stops after four bytes and stays silent past the 1 s timeout.
            http("/cut", null, "GET");
            assertEquals("102", error.getCode());
            assertNull(result);
        } finally {
            EXNetConfig.getInstance().setmSoTime(EXNetConstant.NET_SO_TIME_DEFAULT);
        }

        // Not reset afterwards, because JUnit makes a new instance for each test, so the flag
        // cannot leak.
        headersOk = false;
        http("/course", null, "GET");
        assertEquals("101", error.getCode());
        assertNull(result);

        http(closedAddress(), null, "GET");
        // A refused connection shares code 102 with a cut-off body.
        assertEquals("102", error.getCode());
    }
}
