package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the servers the app talks to (SDK login/order/anti-addiction/feedback, data collector,
 * voice, HttpDNS, COS, ...): one local HTTP server on 127.0.0.1:{@link #PORT}.
 * The asset setting {@code config.server.redirect} sends every request of the app here, with the
 * original host as the first path segment: {@code https://host/a/b} arrives as {@code /host/a/b}.
 * Each area registers its routes in {@link #start()}.
 */
public final class StandInServer {
    public static final int PORT = 18080;
    private static HttpServer server;

    private StandInServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: port " + PORT, e);
        }
        // each area's routes
        DialogRoutes.register();
        CollectorRoutes.register();
        CommonRoutes.register();
        VoiceRoutes.register();
        ShellRoutes.register();
        LoginPayRoutes.register();
        HttpDnsRoutes.register();
        WebRoutes.register();
        server.start();
    }

    /** Registers a handler for every path starting with {@code prefix} ("/host/path"). */
    public static void route(String prefix, HttpHandler handler) {
        server.createContext(prefix, exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.endsWith(":" + PORT) && !host.startsWith("127.0.0.1")) {
                // its URL named a host on this port: it connected through a name's answer (HttpDNS's first), not this address
                System.out.println("[server] " + exchange.getRequestMethod() + " " + host + exchange.getRequestURI().getPath());
            }
            try {
                handler.handle(exchange);
            } catch (Throwable e) {
                e.printStackTrace();
                reply(exchange, 500, String.valueOf(e));
            }
        });
    }

    public static byte[] bytes(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The query string and a form-encoded body, decoded, in one map. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), map);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(bytes(exchange), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void decode(String s, Map<String, String> map) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    public static void reply(HttpExchange exchange, int code, String body) throws IOException {
        reply(exchange, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (code != 200) {
            System.out.println("[server] " + code + " " + exchange.getRequestURI().getPath());
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
