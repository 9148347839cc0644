package standin;

import com.quadania.mobileappsdk.datasdk.internal.GADCAESUtils;
import com.quadania.mobileappsdk.datasdk.internal.GADCMd5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the data collector (host collector.example). It decrypts each upload with the
 * protocol's own code (GADCAESUtils, GADCMd5), checks the record's sign and keeps the record:
 * single events from /dm/collectV31, and every line of each zipped file from /dm/multiCollect.
 * Both answer {"code":0}, or {"code":1,...} when the upload cannot be read or its sign is wrong.
 * /dataapi/loginSearchV31 answers result code 1 for the first search of an openid in a game and
 * 0 afterwards; /dataapi/mpayRecommV31 answers the openid's page type (see {@link #setPageType},
 * "1" when none is set).
 */
public final class CollectorRoutes {
    private static final String HOST = "/collector.example";

    /** One record the collector holds. */
    public static final class Record {
        public final String eventType;
        public final JSONObject baseData;
        public final String extraData;
        /** The name of the uploaded zip it came in, or null for a single upload. */
        public final String zipName;

        Record(String eventType, JSONObject baseData, String extraData, String zipName) {
            this.eventType = eventType;
            this.baseData = baseData;
            this.extraData = extraData;
            this.zipName = zipName;
        }

        @Override
        public String toString() {
            return eventType + (zipName != null ? " (" + zipName + ") " : " ") + extraData;
        }
    }

    private static final List<Record> RECORDS = new ArrayList<>();
    private static final Set<String> SEARCHED = new HashSet<>();
    private static final Map<String, String> PAGE_TYPES = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> QUERIES = new ArrayList<>();

    private CollectorRoutes() {
    }

    public static void register() {
        StandInServer.route(HOST + "/dm/collectV31", handler(exchange -> {
            String query = GADCAESUtils.decrypt(dataField(new String(StandInServer.bytes(exchange), StandardCharsets.UTF_8)));
            Map<String, String> map = decodeQuery(query, false);
            answer(exchange, keep(map, null));
        }));
        StandInServer.route(HOST + "/dm/multiCollect", handler(exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] zip = filePart(StandInServer.bytes(exchange), type.substring(type.indexOf("boundary=") + 9));
            boolean ok = zip != null;
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip == null ? new byte[0] : zip))) {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    for (String line; (line = reader.readLine()) != null; ) {
                        if (line.isEmpty()) {
                            continue;
                        }
                        JSONObject json = new JSONObject(GADCAESUtils.decrypt(dataField(line)));
                        Map<String, String> map = new LinkedHashMap<>();
                        for (String key : new String[]{"base_data", "event_type", "extra_data", "sign"}) {
                            if (json.has(key)) {
                                map.put(key, json.getString(key));
                            }
                        }
                        ok &= keep(map, entry.getName() + ".zip");
                    }
                }
            }
            answer(exchange, ok);
        }));
        StandInServer.route(HOST + "/dataapi/loginSearchV31", handler(exchange -> {
            Map<String, String> map = signedQuery(exchange);
            if (map == null) {
                answer(exchange, false);
                return;
            }
            boolean first;
            synchronized (CollectorRoutes.class) {
                first = SEARCHED.add(map.get("gameid") + "/" + map.get("openid"));
            }
            JSONObject result = new JSONObject().put("code", first ? 1 : 0).put("openid", map.get("openid"));
            StandInServer.reply(exchange, 200, new JSONObject().put("code", 0).put("result", result).toString());
        }));
        StandInServer.route(HOST + "/dataapi/mpayRecommV31", handler(exchange -> {
            Map<String, String> map = signedQuery(exchange);
            if (map == null) {
                answer(exchange, false);
                return;
            }
            String openid = map.get("openid");
            String pageType = PAGE_TYPES.get(openid == null ? "" : openid);
            JSONObject result = new JSONObject().put("openid", openid).put("page_type", pageType == null ? "1" : pageType);
            StandInServer.reply(exchange, 200, new JSONObject().put("code", 0).put("result", result).toString());
        }));
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    private static HttpHandler handler(Handler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (IOException | RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        };
    }

    /** Every record held, in arrival order. */
    public static synchronized List<Record> records() {
        return new ArrayList<>(RECORDS);
    }

    /** The records of one event type. */
    public static synchronized List<Record> find(String eventType) {
        List<Record> found = new ArrayList<>();
        for (Record record : RECORDS) {
            if (record.eventType.equals(eventType)) {
                found.add(record);
            }
        }
        return found;
    }

    /** The first record of the event type, waiting up to timeoutMs for it to arrive; null if none. */
    public static Record await(String eventType, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            List<Record> found = find(eventType);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The decrypted login-search and pay-recommendation queries, in arrival order. */
    public static synchronized List<Map<String, String>> queries() {
        return new ArrayList<>(QUERIES);
    }

    /** The page type the pay recommendation answers for the openid. */
    public static void setPageType(String openid, String pageType) {
        PAGE_TYPES.put(openid, pageType);
    }

    public static synchronized void clear() {
        RECORDS.clear();
        SEARCHED.clear();
        PAGE_TYPES.clear();
        QUERIES.clear();
    }

    /** Keeps the record when its sign matches; false when it does not. */
    private static boolean keep(Map<String, String> map, String zipName) throws Exception {
        String sign = map.remove("sign");
        if (sign == null || !sign.equals(GADCMd5.md5(map)) || !map.containsKey("event_type")) {
            return false;
        }
        String base = map.get("base_data");
        Record record = new Record(map.get("event_type"), base == null ? new JSONObject() : new JSONObject(base),
                map.get("extra_data"), zipName);
        synchronized (CollectorRoutes.class) {
            RECORDS.add(record);
        }
        System.out.println("[collector] " + record.eventType + " " + base);
        return true;
    }

    /** The decrypted query of a data API call, or null when its sign is wrong. */
    private static Map<String, String> signedQuery(HttpExchange exchange) throws Exception {
        String query = GADCAESUtils.decrypt(dataField(new String(StandInServer.bytes(exchange), StandardCharsets.UTF_8)));
        Map<String, String> map = decodeQuery(query, true);
        String sign = map.remove("sign");
        if (sign == null || !sign.equals(GADCMd5.sign(map))) {
            return null;
        }
        synchronized (CollectorRoutes.class) {
            QUERIES.add(map);
        }
        return map;
    }

    private static void answer(HttpExchange exchange, boolean ok) throws Exception {
        StandInServer.reply(exchange, 200, ok ? "{\"code\":0}" : "{\"code\":1,\"msg\":\"bad upload\"}");
    }

    /** The ciphertext of a "data=<url-encoded>" body or line. */
    private static String dataField(String text) throws Exception {
        text = text.trim();
        return URLDecoder.decode(text.startsWith("data=") ? text.substring(5) : text, "UTF-8");
    }

    /**
     * "k=v&k=v" of a record (only base_data and extra_data are URL-encoded) or of a data API
     * query (every value is).
     */
    private static Map<String, String> decodeQuery(String query, boolean allEncoded) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) {
                continue;
            }
            String key = pair.substring(0, i);
            String value = pair.substring(i + 1);
            if (allEncoded || key.equals("base_data") || key.equals("extra_data")) {
                value = URLDecoder.decode(value, "UTF-8");
            }
            map.put(key, value);
        }
        return map;
    }

    /** The bytes of the multipart part named "dmfile", or null. */
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf("\r\n" + delimiter, headersEnd < 0 ? at : headersEnd);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            if (text.substring(at, headersEnd).contains("name=\"dmfile\"")) {
                byte[] part = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, part, 0, part.length);
                return part;
            }
            at = next + 2;
        }
        return null;
    }
}
