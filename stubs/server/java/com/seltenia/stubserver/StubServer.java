/*
 * Stand-in for the app's own backend and the classroom cloud: an HTTP server on
 * 127.0.0.1 that answers the app's calls from the data in stubs/server/data.json. Written from the
 * app's calls only.
 */
package com.seltenia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The stand-in server. Each path prefix is one context: the backend's /bookplay/{m}/{a} and
 * /seltenia/... calls and its files (/download/, /files/); the classroom cloud (/scene/...) and the
 * backend's classroom calls (course/group, course/entranceLeftRoom, user/postUserStreamId) are
 * {@link ClassroomApi}'s, over the same {@link StubData}.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 18090;
    static final String DEFAULT_DATA = "stubs/server/data.json";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Loads the data file (system property stub.data, else stubs/server/data.json under the
     * working directory) and serves it on 127.0.0.1:port.
     */
    public static StubServer start(int port) {
        Path file = Paths.get(System.getProperty("stub.data", DEFAULT_DATA));
        StubData data = StubData.load(file);
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BackendApi backend = new BackendApi(data);
            server.createContext("/bookplay/", exchange -> serve(exchange, backend::bookplay));
            server.createContext("/seltenia/", exchange -> serve(exchange, backend::seltenia));
            ClassroomApi classroom = new ClassroomApi(data);
            server.createContext("/scene/", exchange -> serve(exchange, classroom::scene));
            server.createContext("/bookplay/course/group", exchange -> serve(exchange, classroom::group));
            server.createContext("/bookplay/course/entranceLeftRoom", exchange -> serve(exchange, classroom::entranceLeftRoom));
            server.createContext("/seltenia/user/postUserStreamId", exchange -> serve(exchange, classroom::postUserStreamId));
            ClassroomTeachingApi teaching = new ClassroomTeachingApi(data, classroom);
            server.createContext("/teaching/", exchange -> serve(exchange, teaching::teacher));
            server.createContext("/bookplay/course/postUserAnswerTeacherProblemRecord", exchange -> serve(exchange, teaching::answer));
            server.createContext("/bookplay/course/postUserUseCard", exchange -> serve(exchange, teaching::useCard));
            server.createContext("/download/", exchange -> serve(exchange, backend::file));
            server.createContext("/files/", exchange -> serve(exchange, backend::file));
            server.createContext("/", exchange -> serve(exchange, request -> request.replyText(404, "not found")));
            server.start();
            log("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/ with data " + file.toAbsolutePath());
            return new StubServer(server);
        } catch (IOException e) {
            throw new UncheckedIOException("stub server: cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        log("stopped");
    }

    /** Port from args[0] (default 18090); runs until the process is killed. */
    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    static synchronized void log(String line) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [stub-server] " + line);
    }

    private static void serve(HttpExchange exchange, Route route) {
        Request request = new Request(exchange);
        try {
            route.handle(request);
        } catch (Exception e) {
            request.note = e.toString();
            try {
                request.replyText(500, "stub server error: " + e);
            } catch (IOException ignored) {
                // the answer could not be written; the client sees the connection close
            }
        } finally {
            log(request.method + " " + exchange.getRequestURI() + (request.bodyText.isEmpty() ? "" : " " + abbreviate(request.bodyText))
                    + " -> " + request.status + (request.note == null ? "" : " " + request.note));
            exchange.close();
        }
    }

    private static String abbreviate(String text) {
        return text.length() <= 400 ? text : text.substring(0, 400) + "…";
    }

    interface Route {
        void handle(Request request) throws IOException;
    }

    /** One request: method, path, headers, body, and its answer. */
    static final class Request {
        final HttpExchange exchange;
        final String method;
        final String path;
        final String bodyText;
        int status;
        /** A short word on the outcome for the log line. */
        String note;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.bodyText = readBody(exchange);
        }

        private static String readBody(HttpExchange exchange) {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            } catch (IOException e) {
                return "";
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The body as a JSON object; an empty body is an empty object, null when it is no object. */
        JsonObject json() {
            if (bodyText.isBlank()) {
                return new JsonObject();
            }
            try {
                JsonElement element = GSON.fromJson(bodyText, JsonElement.class);
                return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
            } catch (JsonSyntaxException e) {
                return null;
            }
        }

        /** http://host:port of this server as the client reached it. */
        String baseUrl() {
            String host = header("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        }

        /** A path on this server made absolute; other values are left as they are. */
        String absolute(String pathOrUrl) {
            return pathOrUrl != null && pathOrUrl.startsWith("/") ? baseUrl() + pathOrUrl : pathOrUrl;
        }

        void replyJson(int status, JsonElement json) throws IOException {
            reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        void replyText(int status, String text) throws IOException {
            reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        void reply(int status, String contentType, byte[] body) throws IOException {
            this.status = status;
            exchange.getResponseHeaders().set("Content-Type", contentType);
            if ("HEAD".equals(method)) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
