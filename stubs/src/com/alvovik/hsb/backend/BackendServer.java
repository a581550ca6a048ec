// Stand-in for the app's backend server: the HTTP server on 127.0.0.1 that the app's remote calls reach.
package com.alvovik.hsb.backend;

import com.bratania.newmedia.core.util.DescPassUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Serves every address of res/raw/config (and res/raw/yp_config) on the host and port of its
 * url_api_server. A request posts the form field "param" (DescPassUtils-encoded JSON), form-urlencoded
 * or multipart with file parts; the path selects the config key and so the handler (see Routes).
 * Replies are JSON in the app's protocol; yellow-page replies are encoded, as the client decodes them.
 * <p>
 * System properties: backend.config (default src/main/res/raw/config), backend.ypconfig (default
 * yp_config beside it), backend.data (default stubs/data); paths are relative to the working
 * directory, the project root.
 */
public final class BackendServer {

    /** Where a running server is kept across class loaders (Robolectric loads this class per sandbox). */
    private static final String RUNNING = "com.alvovik.hsb.backend.running";

    private static BackendServer instance;

    private final HttpServer server;

    private final ExecutorService executor;

    private final Router router;

    private final State state;

    private final Data data;

    /** The map service's reverse geocoder stand-in (MapGeocoder), or null when its port was taken. */
    private HttpServer geocoder;

    private BackendServer(Router router, Data data, State state) throws IOException {
        this.router = router;
        this.data = data;
        this.state = state;
        HttpServer bound;
        try {
            bound = HttpServer.create(new InetSocketAddress(router.host, router.port), 0);
        } catch (BindException e) {
            // A server of another class loader still holds the port: stop it and bind again.
            Object other = System.getProperties().get(RUNNING);
            if (!(other instanceof HttpServer)) {
                throw e;
            }
            ((HttpServer) other).stop(0);
            bound = HttpServer.create(new InetSocketAddress(router.host, router.port), 0);
        }
        server = bound;
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts the server once (later calls return the running one). */
    public static synchronized BackendServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            File config = new File(System.getProperty("backend.config", "src/main/res/raw/config"));
            File ypConfig = new File(System.getProperty("backend.ypconfig",
                    new File(config.getAbsoluteFile().getParentFile(), "yp_config").getPath()));
            Router router = new Router(config, ypConfig);
            Data data = new Data(new File(System.getProperty("backend.data", "stubs/data")),
                    "http://" + router.host + ":" + router.port);
            State state = new State(data);
            for (Handler handler : Routes.all()) {
                handler.register(router);
            }
            BackendServer backend = null;
            // The previous test JVM may still be closing its server on this port.
            for (int tries = 0; backend == null; tries++) {
                try {
                    backend = new BackendServer(router, data, state);
                } catch (java.net.BindException e) {
                    if (tries == 100) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
            backend.server.start();
            backend.geocoder = MapGeocoder.start();
            System.getProperties().put(RUNNING, backend.server);
            instance = backend;
            return backend;
        } catch (Exception e) {
            throw new IllegalStateException("Backend stand-in cannot start", e);
        }
    }

    /** Stops the server if it runs; its state is dropped. */
    public static synchronized void stop() {
        if (instance == null) {
            return;
        }
        instance.server.stop(0);
        if (instance.geocoder != null) {
            instance.geocoder.stop(0);
        }
        instance.executor.shutdownNow();
        if (System.getProperties().get(RUNNING) == instance.server) {
            System.getProperties().remove(RUNNING);
        }
        instance = null;
    }

    /** The state of the running server (starts it when needed). */
    public static State state() {
        return start().state;
    }

    /** The content of the running server (starts it when needed). */
    public static Data data() {
        return start().data;
    }

    /** The port the server listens on. */
    public int port() {
        return router.port;
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = start();
        System.out.println("Backend stand-in listening on http://" + backend.router.host + ":" + backend.port()
                + backend.router.basePath);
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getPath();
        try {
            reply = dispatch(exchange, path);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(Reply.SERVER_ERROR, String.valueOf(e));
        }
        byte[] body;
        String contentType;
        if (reply.isRaw()) {
            body = reply.body;
            contentType = reply.contentType;
        } else {
            String json = reply.toJson();
            if (router.keyOf(path) != null && router.keyOf(path).startsWith(Router.YP)) {
                json = DescPassUtils.encode(json);
            }
            body = json.getBytes(StandardCharsets.UTF_8);
            contentType = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.httpCode, head ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        if (!head) {
            out.write(body);
        }
        out.close();
    }

    private Reply dispatch(HttpExchange exchange, String path) throws Exception {
        String key = router.keyOf(path);
        Handler handler = router.handlerOfKey(key);
        if (handler == null) {
            key = router.prefixOf(path);
            handler = router.handlerOfPrefix(key);
        }
        byte[] body = readAll(exchange.getRequestBody());
        if (handler == null) {
            System.err.println("Backend stand-in: no endpoint for " + path
                    + (router.keyOf(path) != null ? " (config key " + router.keyOf(path) + ")" : ""));
            return Reply.notFound(path);
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        List<Upload> files = new ArrayList<Upload>();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), fields);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String lower = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/form-data")) {
            parseMultipart(body, boundaryOf(contentType), fields, files);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), fields);
        }
        JSONObject param = null;
        String encoded = fields.remove("param");
        if (encoded != null && encoded.length() > 0) {
            param = new JSONObject(DescPassUtils.decode(encoded));
        }
        Request request = new Request(key, path, param, fields, files, state, data);
        synchronized (state) {
            try {
                return handler.handle(request);
            } catch (Reply.Failure failure) {
                return failure.reply;
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Map<String, String> fields) throws IOException {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String boundary = p.substring(9);
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                return boundary;
            }
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    /** Text parts become fields, parts with a file name become uploads. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, List<Upload> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int contentStart = headerEnd + 4;
            if (headerEnd < 0 || headerEnd > end) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                contentStart = headerEnd + 2;
            }
            if (headerEnd >= 0 && headerEnd <= end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                String name = null;
                String fileName = null;
                String type = null;
                for (String line : headers.split("\r?\n")) {
                    String lowerLine = line.toLowerCase(Locale.ROOT);
                    if (lowerLine.startsWith("content-disposition:")) {
                        name = headerParam(line, "name");
                        fileName = headerParam(line, "filename");
                    } else if (lowerLine.startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                byte[] content = new byte[Math.max(0, end - contentStart)];
                System.arraycopy(body, contentStart, content, 0, content.length);
                if (name != null) {
                    if (fileName == null) {
                        fields.put(name, new String(content, StandardCharsets.UTF_8));
                    } else {
                        files.add(new Upload(name, fileName, type, content));
                    }
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String line, String param) {
        for (String part : line.split(";")) {
            String p = part.trim();
            if (p.startsWith(param + "=")) {
                String value = p.substring(param.length() + 1);
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] body, int pos) {
        if (pos < body.length && body[pos] == '\r') {
            pos++;
        }
        if (pos < body.length && body[pos] == '\n') {
            pos++;
        }
        return pos;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
