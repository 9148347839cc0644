package standin;

import com.quadania.mobileappsdk.common.ZTConsts;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the HttpDNS server: {@code GET /httpdns/{account}/resolve?host=h1,h2&query=4|6|4,6}
 * (path from the setting config.httpdns.path) answers each host from its own table (the stand-in
 * hosts -> 127.0.0.1) in the JSON the client parses; a host not in the table gets no address.
 * Any account is accepted.
 */
public final class HttpDnsRoutes {
    public static final String PATH = "/httpdns/";
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    private HttpDnsRoutes() {
    }

    public static void register() {
        StandInServer.route(PATH, exchange -> {
            REQUESTS.incrementAndGet();
            Map<String, String> p = StandInServer.params(exchange);
            String hosts = p.get("host");
            if (!exchange.getRequestURI().getPath().endsWith("/resolve") || hosts == null || hosts.isEmpty()) {
                StandInServer.reply(exchange, 400, "{\"code\":\"InvalidHost\"}");
                return;
            }
            String query = p.containsKey("query") ? p.get("query") : "4";
            Map<String, String> table = table();
            StringBuilder dns = new StringBuilder();
            for (String host : hosts.split(",")) {
                String ip = table.get(host);
                System.out.println("[httpdns] " + host + " -> " + ip);
                if (query.contains("4")) {
                    entry(dns, host, 1, ip == null ? "" : "\"" + ip + "\"");
                }
                if (query.contains("6")) {
                    entry(dns, host, 28, "");
                }
            }
            StandInServer.reply(exchange, 200, "{\"dns\":[" + dns + "],\"client_ip\":\"127.0.0.1\"}");
        });
    }

    private static void entry(StringBuilder dns, String host, int type, String ips) {
        if (dns.length() > 0) {
            dns.append(',');
        }
        dns.append("{\"host\":\"").append(host).append("\",\"type\":").append(type)
                .append(",\"ttl\":600,\"ips\":[").append(ips).append("]}");
    }

    /** The names the stand-in server answers for, read at each request (the SDK hosts may change). */
    static Map<String, String> table() {
        Map<String, String> table = new LinkedHashMap<>();
        for (String host : new String[]{ZTConsts.Config.CONFIG_V4_LOGIN_HOST, ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST,
                ZTConsts.Config.CONFIG_SDK_APIS_HOST, ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST, "stats.sdk.example", "localhost"}) {
            if (host != null) {
                table.put(host, "127.0.0.1");
            }
        }
        return table;
    }

    /** Resolve requests received so far. */
    public static int requests() {
        return REQUESTS.get();
    }
}
