package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the web side of the SDK: the web pages it opens (policy pages, captcha), the Athena
 * resource server (resource list and packages) and the Athena log collector.
 * Pages are plain HTML naming the path asked for and referencing the resources of their host under
 * the URLs res_map.json gives them; the resource packages are zipped from the table below
 * (res_map.json maps each page resource URL to its file), with their real md5.
 */
public final class WebRoutes {
    static final String[] PAGE_HOSTS = {"www.privacy-portal.example", "www.gamesite.example", "captcha.example"};
    static final String RES_HOST = "res-update.vendor.example";
    static final String LOG_HOST = "log-collect.vendor.example";
    /** act id -> (file name -> content); every act also gets a res_map.json. */
    static final Map<String, Map<String, String>> ACTS = new LinkedHashMap<>();
    /** file name -> the URL the page asks for it under. */
    static final Map<String, String> RES_URLS = new LinkedHashMap<>();
    /** The query maps of the log uploads received. */
    public static final List<Map<String, String>> LOGS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The next this many package downloads are answered 503, as by a resource server down for a moment. */
    public static final AtomicInteger PACKAGE_FAILURES = new AtomicInteger();
    private static final Map<String, byte[]> ZIPS = new LinkedHashMap<>();

    static {
        Map<String, String> files = new LinkedHashMap<>();
        files.put("app.js", "window.athenaReady = true;\n");
        files.put("app.css", "body { background: transparent; }\n");
        ACTS.put("1001", files);
        RES_URLS.put("app.js", "https://captcha.example/static/verify2023/app.js");
        RES_URLS.put("app.css", "https://captcha.example/static/verify2023/app.css");
    }

    private WebRoutes() {
    }

    public static void register() {
        for (String host : PAGE_HOSTS) {
            StandInServer.route("/" + host + "/", WebRoutes::page);
        }
        StandInServer.route("/" + RES_HOST + "/upload/prod/", WebRoutes::resources);
        StandInServer.route("/" + LOG_HOST + "/collect", exchange -> {
            LOGS.add(StandInServer.params(exchange));
            StandInServer.reply(exchange, 200, "{\"code\":0,\"error\":\"\"}");
        });
    }

    private static void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // the page's resources, under the URLs the resource packages' res_map.json give them
        StringBuilder head = new StringBuilder();
        for (String url : RES_URLS.values()) {
            if (url.startsWith("https:/" + path.substring(0, path.indexOf('/', 1) + 1))) {
                head.append(url.endsWith(".css") ? "<link rel=\"stylesheet\" href=\"" + url + "\">"
                        : "<script src=\"" + url + "\"></script>");
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title>" + head + "</head>"
                + "<body><h1>" + path + "</h1></body></html>";
        StandInServer.reply(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** /res-update.vendor.example/upload/prod/{gameId}/base_res/resources.json and .../act/{actId}.zip */
    private static void resources(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // "", host, upload, prod, gameId, ...
        if (parts.length == 7 && "base_res".equals(parts[5]) && "resources.json".equals(parts[6])) {
            StringBuilder list = new StringBuilder();
            for (String actId : ACTS.keySet()) {
                byte[] zip = zip(actId);
                if (list.length() > 0) {
                    list.append(',');
                }
                list.append("{\"act_id\":\"").append(actId).append("\",\"config_id\":\"1\",\"url\":\"https://")
                        .append(RES_HOST).append("/upload/prod/").append(parts[4]).append("/act/").append(actId)
                        .append(".zip\",\"md5\":\"").append(md5(zip)).append("\",\"size\":").append(zip.length).append('}');
            }
            StandInServer.reply(exchange, 200, "{\"code\":0,\"data\":{\"count\":" + ACTS.size() + ",\"list\":[" + list + "]}}");
            return;
        }
        if (parts.length == 7 && "act".equals(parts[5]) && parts[6].endsWith(".zip")) {
            String actId = parts[6].substring(0, parts[6].length() - 4);
            if (PACKAGE_FAILURES.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
                StandInServer.reply(exchange, 503, "{\"code\":503}");
                return;
            }
            if (ACTS.containsKey(actId)) {
                StandInServer.reply(exchange, 200, "application/zip", zip(actId));
                return;
            }
        }
        StandInServer.reply(exchange, 404, "{\"code\":404}");
    }

    static synchronized byte[] zip(String actId) throws IOException {
        byte[] zip = ZIPS.get(actId);
        if (zip != null) {
            return zip;
        }
        Map<String, String> files = ACTS.get(actId);
        StringBuilder resMap = new StringBuilder("{");
        for (String name : files.keySet()) {
            if (resMap.length() > 1) {
                resMap.append(',');
            }
            resMap.append('"').append(RES_URLS.get(name)).append("\":\"").append(name).append('"');
        }
        resMap.append('}');
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            put(zos, "res_map.json", resMap.toString());
            for (Map.Entry<String, String> file : files.entrySet()) {
                put(zos, file.getKey(), file.getValue());
            }
        }
        zip = out.toByteArray();
        ZIPS.put(actId, zip);
        return zip;
    }

    private static void put(ZipOutputStream zos, String name, String content) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zos.putNextEntry(entry);
        zos.write(content.getBytes(StandardCharsets.UTF_8));
        zos.closeEntry();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
